/*
 * Tests the main screen: the drawer header and request badge, the drawer items, rating and
 * feedback, invitation links, and the chats and friends tabs. The setup signs in as uid1; each
 * test seeds data with put before opening the screen and reads the screen's writes back with get.
 * The badge counts received friend requests and stops changing once the screen is destroyed. Chat
 * rows show an unread message from the friend in bold, and a tinted read mark when the friend has
 * read the user's own last message. Friend rows open the chat named by their chatId or create one
 * shared by both sides.
 */
package com.jaltavio.safio.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavio.safio.AppTest;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, app invites, the chats tab and the friends tab. */
public class MainActivityTest extends AppTest {

    @Before
    public void signedIn() {
        signIn("uid1", "ALICE12345", "Alice Smith");
    }

    /**
     * Builds an active_chats entry named Bob Brown whose last message, "hello there" at timestamp
     * 1000, was sent by the PIN in lastFrom; read sets isread.
     */
    static Map<String, Object> activeChat(String friendUid, String friendPin, String lastFrom, boolean read) {
        Map<String, Object> last = new HashMap<>();
        last.put("message", "hello there");
        last.put("safiopin", lastFrom);
        last.put("timestamp", 1000L);
        last.put("type", "text");
        Map<String, Object> chat = new HashMap<>();
        chat.put("friendname", "Bob Brown");
        chat.put("friendsafiopin", friendPin);
        chat.put("frienduid", friendUid);
        chat.put("friendprofileimageurl", "");
        chat.put("isread", read);
        chat.put("last_message", last);
        return chat;
    }

    /**
     * Builds a current_friends entry; a null chatId leaves the key out, as for a friend never
     * chatted with.
     */
    static Map<String, Object> friend(String name, String pin, String chatId) {
        Map<String, Object> f = new HashMap<>();
        f.put("name", name);
        f.put("pin", pin);
        f.put("profileImageURL", "");
        if (chatId != null) f.put("chatId", chatId);
        return f;
    }

    private MainActivity main;

    private MainActivity open() {
        main = start(MainActivity.class);
        return main;
    }

    private ListView list(int id) {
        ListView list = main.findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Opens the drawer and calls the selection handler directly rather than tapping the menu, then
     * idles so any started activity is recorded.
     */
    private void drawerItem(int id) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(id));
        idle();
    }

    @Test
    public void headerBadgeTabsAndDrawerItems() {
        // Three received requests seeded before opening make the badge read 3.
        for (int i = 0; i < 3; i++) put("friends/uid1/received_requests/u" + i + "/name", "N" + i);
        open();
        NavigationView nav = main.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("Alice Smith", ((TextView) header.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("ALICE12345", ((TextView) header.findViewById(R.id.txt_safiopin)).getText().toString());
        View badge = nav.getMenu().findItem(R.id.nav_friends).getActionView();
        assertEquals("3", ((TextView) badge.findViewById(R.id.txt_count)).getText().toString());
        // No active chats are seeded, so the chats tab shows its empty view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());

        drawerItem(R.id.nav_friends);
        assertEquals(".Activities.FriendsActivity", nextStarted(main));
        drawerItem(R.id.nav_profile);
        assertEquals(".Activities.MyProfileActivity", nextStarted(main));
        drawerItem(R.id.nav_about);
        assertEquals(".Activities.AboutUsActivity", nextStarted(main));
        // Invite shares a text carrying the user's PIN.
        drawerItem(R.id.nav_invite);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ALICE12345"));
    }

    @Test
    public void badgeHidesAtZeroAndCapsAt99() {
        open();
        View badge = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_friends).getActionView();
        // With no requests the badge is hidden.
        assertEquals(View.GONE, badge.getVisibility());
        Map<String, Object> many = new HashMap<>();
        // One hundred requests written as one map push the count past 99, so the badge shows 99+.
        for (int i = 0; i < 100; i++) many.put("u" + i, friend("N", "P", null));
        put("friends/uid1/received_requests", many);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", ((TextView) badge.findViewById(R.id.txt_count)).getText().toString());
    }

    @Test
    public void aResumedScreenWatchesTheBadgeOnceAndNotAfterLeaving() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and resuming again must not leave a second watcher behind: after destroy, a new
        // request still leaves the badge hidden.
        screen.pause().resume();
        idle();
        View badge = ((NavigationView) screen.get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_friends).getActionView();
        screen.pause().stop().destroy();
        put("friends/uid1/received_requests/u1/name", "N1");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void rateFeedbackAndStore() {
        open();
        drawerItem(R.id.nav_rate);
        // Declining the rating opens a feedback dialog, which refuses empty text.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btn_positive).performClick();
        assertEquals("Please enter feedback", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etxt_content)).setText("More colours");
        feedback.findViewById(R.id.btn_positive).performClick();
        Map<?, ?> sent = (Map<?, ?>) get("feedback/uid1");
        // Feedback is stored under a generated key below feedback/uid1, so the first child holds
        // the message.
        assertEquals("More colours", ((Map<?, ?>) sent.values().iterator().next()).get("message"));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

        drawerItem(R.id.nav_rate);
        // Accepting the rating opens the store page for the app's package.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(Uri.parse("market://details?id=com.jaltavio.safio"), shadowOf(main).getNextStartedActivity().getData());
    }

    private MainActivity openInvitation(String query) {
        // The query carries the inviter's PIN and name joined by a double ampersand, the same form
        // the invite screen builds.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://invites.example/appinvite?" + query));
        link.setClass(app, MainActivity.class);
        main = start(MainActivity.class, link);
        return main;
    }

    @Test
    public void invitationLinkOffersToAddTheInviter() {
        openInvitation("safiopin=BOB1234567&&username=Bob_Brown");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The underscore in Bob_Brown comes back as a space in the dialog title.
        assertEquals("Bob Brown", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals("addfriend", add.getStringExtra("action"));
        assertEquals("BOB1234567", add.getStringExtra("invitee_safiopin"));
        // Accepting starts the friends screen with the addfriend action and the PIN, and clears
        // the stored invitee PIN.
        assertNull(Utils.getInstance(app).getvalue("invitee_safiopin"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void ownInvitationLinkIsDropped() {
        openInvitation("safiopin=ALICE12345&&username=Alice_Smith");
        // A link with the user's own PIN shows no dialog and leaves has_invitee false.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(false, Utils.getInstance(app).getBoolValue("has_invitee"));
        // A link without the inviter's name is no invitation either.
        openInvitation("safiopin=BOB1234567");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chatsTabRowsOpenAndDelete() {
        // chat1's last message is from Bob and unread; chat2's is from Alice, and uid3's copy of
        // chat2 is marked read.
        put("active_chats/uid1/chat1", activeChat("uid2", "BOB1234567", "BOB1234567", false));
        put("active_chats/uid1/chat2", activeChat("uid3", "CY12345678", "ALICE12345", true));
        put("active_chats/uid3/chat2/isread", true);
        put("chats/chat1/m1/message", "hello there");
        open();
        ListView chats = list(R.id.lv_chats);
        View row = chats.getChildAt(0);
        assertEquals("Bob Brown", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        TextView message = row.findViewById(R.id.txt_message);
        assertEquals("hello there", message.getText().toString());
        // An unread message from the friend is bold and shows no read mark.
        assertEquals(Typeface.BOLD, message.getTypeface().getStyle());
        assertEquals(View.GONE, row.findViewById(R.id.img_read).getVisibility());
        ImageButton read = chats.getChildAt(1).findViewById(R.id.img_read);
        // chat2's read mark is tinted because the friend has read Alice's last message.
        assertEquals(new PorterDuffColorFilter(Color.argb(255, 57, 0, 111), PorterDuff.Mode.SRC_ATOP), read.getColorFilter());

        // Opening a chat passes its id and the friend's uid and marks it read.
        row.findViewById(R.id.rl_main).performClick();
        idle();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("chat1", chat.getStringExtra("chat_id"));
        assertEquals("uid2", chat.getStringExtra("friendUID"));
        assertEquals(Boolean.TRUE, get("active_chats/uid1/chat1/isread"));

        // A long press and confirm removes both the active chat and its messages, leaving one row.
        row.findViewById(R.id.rl_main).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();
        assertNull(get("active_chats/uid1/chat1"));
        assertNull(get("chats/chat1"));
        assertEquals(1, list(R.id.lv_chats).getAdapter().getCount());
    }

    @Test
    public void aReusedChatRowKeepsNothingOfItsLastChat() {
        put("active_chats/uid1/chat1", activeChat("uid2", "BOB1234567", "BOB1234567", false));
        put("active_chats/uid1/chat2", activeChat("uid3", "CY12345678", "ALICE12345", true));
        open();
        ListView chats = list(R.id.lv_chats);
        ListAdapter adapter = chats.getAdapter();
        // Binds row 0's view to position 1 and back, so the row must carry nothing over from the
        // chat it showed before.
        View row = adapter.getView(0, null, chats);
        adapter.getView(1, row, chats);
        TextView message = row.findViewById(R.id.txt_message);
        // Bound to chat2, whose last message Alice sent, the message uses the secondary text
        // colour.
        assertEquals(main.getResources().getColor(R.color.textSecondary), message.getCurrentTextColor());
        adapter.getView(0, row, chats);
        // Once the row is rebound to chat1, a change to chat2's read state must not show a read
        // mark in it.
        put("active_chats/uid3/chat2/isread", true);
        assertEquals(View.GONE, row.findViewById(R.id.img_read).getVisibility());
    }

    @Test
    public void friendsTabOpensChatsAndDeletesFriends() {
        put("friends/uid1/current_friends/uid2", friend("Bob Brown", "BOB1234567", "chat1"));
        put("friends/uid1/current_friends/uid3", friend("Cy Young", "CY12345678", null));
        put("friends/uid3/current_friends/uid1", friend("Alice Smith", "ALICE12345", null));
        put("friends/uid1/current_friends/uid4", friend("Di Ray", "DI12345678", null));
        open();
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        idle();
        ListView friends = list(R.id.lv_friends);
        assertEquals("BOB1234567", ((TextView) friends.getChildAt(0).findViewById(R.id.txt_pin)).getText().toString());

        // Bob's entry has chatId chat1, so tapping him opens that chat directly.
        friends.getChildAt(0).findViewById(R.id.ll_main).performClick();
        assertEquals("chat1", shadowOf(main).getNextStartedActivity().getStringExtra("chat_id"));
        // Opening marks the chat read then, not each time Bob writes again later.
        put("active_chats/uid1/chat1", activeChat("uid2", "BOB1234567", "ALICE12345", true));
        put("active_chats/uid1/chat1", activeChat("uid2", "BOB1234567", "BOB1234567", false));
        assertEquals(Boolean.FALSE, get("active_chats/uid1/chat1/isread"));

        // Cy has no chatId; tapping him creates one and writes it into both friends' entries.
        friends.getChildAt(1).findViewById(R.id.ll_main).performClick();
        idle();
        String newChat = shadowOf(main).getNextStartedActivity().getStringExtra("chat_id");
        assertNotNull(newChat);
        assertEquals(newChat, get("friends/uid1/current_friends/uid3/chatId"));
        assertEquals(newChat, get("friends/uid3/current_friends/uid1/chatId"));

        // Cy is still the second row; deleting him removes both sides of the friendship and leaves
        // Bob.
        list(R.id.lv_friends).getChildAt(1).findViewById(R.id.ll_main).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();
        assertNull(get("friends/uid1/current_friends/uid3"));
        assertNull(get("friends/uid3/current_friends/uid1"));
        assertNotNull(get("friends/uid1/current_friends/uid2"));
        // A friend never chatted with has no chat to delete.
        list(R.id.lv_friends).getChildAt(1).findViewById(R.id.ll_main).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();
        // Di's entry is removed even though uid4 holds no entry for Alice.
        assertNull(get("friends/uid1/current_friends/uid4"));

        // The invite button on the friends tab opens the invite screen.
        main.findViewById(R.id.btn_invite).performClick();
        assertEquals(".Activities.InviteFriendsActivity", nextStarted(main));
    }
}
