/*
 * Mutable holder for one phone contact's name, number and selection flag, all set through setters.
 */
package com.jaltavio.safio.Model;

/**
 * It has only the default constructor, so name and number start null and selected starts false.
 */
public class ContactObject {

    private String contactName;
    private String contactNo;
    private boolean selected;

    public String getName() {
        return contactName;
    }

    public String getNumber() {
        return contactNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        contactName = name;
    }

    public void setNumber(String number) {
        contactNo = number;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
