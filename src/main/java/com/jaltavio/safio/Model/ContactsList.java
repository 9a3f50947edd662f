/*
 * Keeps one process-wide list of contacts, shared through a static field.
 */
package com.jaltavio.safio.Model;

import java.util.ArrayList;

public class ContactsList {

    public static final ArrayList<ContactObject> phoneList = new ArrayList<>();
}
