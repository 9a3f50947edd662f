/*
 * Covers the invite screen's three cards and the SMS screen's contact picking. A contacts provider
 * registered under the contacts authority answers every query with five fixed rows, or throws a
 * SecurityException when denied is set. The SMS tests check that those rows come sorted by name
 * with a repeated number shown once, that search filters them, and that sending toasts the chosen
 * numbers and loads a page URL with them appended. The invite test checks that the email card
 * needs an activity to resolve its intent and that its link carries the user's PIN and name.
 */
package com.jaltavio.safio.Activities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jaltavio.safio.AppTest;
import com.jaltavio.safio.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends (app invite, share sheet, SMS) and the SMS page. */
public class InviteAndSmsTest extends AppTest {

    /** The phone's contacts, as the device's contacts provider answers. */
    public static class Contacts extends ContentProvider {
        /** The app may not read the contacts. */
        static boolean denied;

        /**
         * Ignores the URI, projection, selection and order, so every query sees the same rows and
         * any sorting or filtering shown comes from the screen.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (denied) throw new SecurityException("Permission Denial: reading contacts");
            // The rows are out of name order and Amy and Dan share a number, so sorting and
            // de-duplication both show in the result.
            MatrixCursor rows = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            rows.addRow(new Object[]{"Zoe", "+44 7700 900123"});
            rows.addRow(new Object[]{"Amy", "077-0090-0456"});
            rows.addRow(new Object[]{"Bob", "98765"});
            rows.addRow(new Object[]{"Cy", "55555"});
            rows.addRow(new Object[]{"Dan", "077-0090-0456"});
            return rows;
        }

        /**
         * onCreate returns true so the provider registers; the write methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void signedIn() {
        signIn("uid1", "ALICE12345", "Alice Smith");
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // denied is static and outlives a test, so it is reset before each one.
        Contacts.denied = false;
        // The SMS page URL starts with this value and ends with the chosen numbers.
        System.setProperty("sms.url", "http://127.0.0.1/sms.html?numbers=");
    }

    @Test
    public void inviteCards() {
        InviteFriendsActivity invite = start(InviteFriendsActivity.class);
        // With activity checking on, starting an intent nothing resolves fails, and the email card
        // answers with a toast instead.
        shadowOf(app).checkActivities(true);
        invite.findViewById(R.id.cv_email).performClick();
        assertEquals("Google Play services is missing", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        invite.findViewById(R.id.cv_email).performClick();
        // With checking off the intent is recorded; its extras hold an invite link with the user's
        // PIN and the name with its space turned into an underscore, Alice Smith becoming
        // Alice_Smith.
        Intent appInvite = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertTrue(appInvite.getExtras().toString().contains("safiopin=ALICE12345&&username=Alice_Smith"));

        invite.findViewById(R.id.cv_other).performClick();
        // The other card opens a plain share sheet, the SMS card the SMS screen.
        assertEquals(Intent.ACTION_SEND, shadowOf(invite).getNextStartedActivity().getAction());
        invite.findViewById(R.id.cv_sms).performClick();
        assertEquals(".Activities.SendSMSActivity", nextStarted(invite));
    }

    private SendSMSActivity sms;

    private ListView contacts() {
        ListView list = sms.findViewById(R.id.list_contacts);
        shadowOf(list).populateItems();
        return list;
    }

    private String name(int row) {
        return ((TextView) contacts().getChildAt(row).findViewById(R.id.txt_name)).getText().toString();
    }

    @Test
    public void searchingUnreadableContactsFindsNothing() {
        // With reading refused, a search leaves the list without any adapter.
        Contacts.denied = true;
        sms = start(SendSMSActivity.class);
        SearchView search = (SearchView) shadowOf(sms).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("zo", false);
        assertNull(((ListView) sms.findViewById(R.id.list_contacts)).getAdapter());
    }

    @Test
    public void contactsSortedDedupedSearchedAndSent() {
        sms = start(SendSMSActivity.class);
        // Five rows become four: Dan has Amy's number and drops out, and the rest come in name
        // order.
        assertEquals(4, contacts().getAdapter().getCount());
        assertEquals("Amy", name(0));
        assertEquals("Bob", name(1));
        assertEquals("Cy", name(2));
        assertEquals("Zoe", name(3));

        // Sending with nothing selected only toasts; no page is loaded.
        sms.findViewById(R.id.btn_send).performClick();
        assertEquals("Select atleast one Contact", ShadowToast.getTextOfLatestToast());
        ShadowWebView web = shadowOf((android.webkit.WebView) sms.findViewById(R.id.wv));
        assertNull(web.getLastLoadedUrl());

        SearchView search = (SearchView) shadowOf(sms).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Searching "zo" leaves Zoe alone; tapping her card selects her, and the selection
        // survives clearing the search.
        search.setQuery("zo", false);
        assertEquals(1, contacts().getAdapter().getCount());
        contacts().getChildAt(0).findViewById(R.id.cv_contactitem).performClick();
        search.setQuery("", false);
        ((CheckBox) contacts().getChildAt(0).findViewById(R.id.cb_select)).setChecked(true);
        sms.findViewById(R.id.btn_send).performClick();
        // Numbers come in list order, Amy before Zoe, not in the order chosen; each is the last
        // ten digits of the stored number, so +44 7700 900123 gives 7700900123 and 077-0090-0456
        // gives 7700900456.
        assertEquals("Selected Contacts : 7700900456,7700900123", ShadowToast.getTextOfLatestToast());
        assertNotNull(web.getLastLoadedUrl());
        // Every number is followed by a comma, the last one too.
        assertEquals("http://127.0.0.1/sms.html?numbers=7700900456,7700900123,", web.getLastLoadedUrl());
    }
}
