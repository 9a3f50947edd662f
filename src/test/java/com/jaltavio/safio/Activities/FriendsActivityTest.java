/*
 * Drives the friends screen against seeded data and checks both what it shows and what it writes.
 * The setup signs in as uid1 and seeds one friend (uid3) and one received request (uid4), so each
 * test starts with a friend and a pending request already in place. Requests are sent by PIN
 * through the add panel, which the floating button opens. The received and sent lists are checked
 * for row content, list heights and recycled rows. Accepting, rejecting and withdrawing are
 * checked on both users' paths, and a final pair of tests covers list updates after the screen is
 * destroyed and the panel opened from an invite.
 */
package com.jaltavio.safio.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavio.safio.AppTest;
import com.jaltavio.safio.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Friend requests by PIN, the received and sent lists, accept, reject, withdraw. */
public class FriendsActivityTest extends AppTest {
    private FriendsActivity friends;

    /**
     * Builds a request entry as stored under received_requests or sent_requests; only name, pin
     * and message vary, and a single-space message is shown as no message in the received list.
     */
    static Map<String, Object> request(String name, String pin, String message) {
        Map<String, Object> r = new HashMap<>();
        r.put("name", name);
        r.put("pin", pin);
        r.put("message", message);
        r.put("profileImageURL", "");
        r.put("timestamp", 1L);
        r.put("pushsent", "true");
        return r;
    }

    @Before
    public void signedIn() {
        // uid1 with PIN ALICE12345 is the signed-in user; uid2 (Bob) exists only as a user, not as
        // a friend or requester, so he is the one PIN a new request can succeed on.
        signIn("uid1", "ALICE12345", "Alice Smith");
        put("users/uid1/safiopin", "ALICE12345");
        put("users/uid2/name", "Bob Brown");
        put("users/uid2/safiopin", "BOB1234567");
        put("users/uid2/profileImageURL", "https://example.com/bob.png");
        // These two entries make CY12345678 a current friend and DI12345678 a pending sender,
        // which the refusal checks rely on.
        put("friends/uid1/current_friends/uid3/pin", "CY12345678");
        put("friends/uid1/received_requests/uid4", request("Di Ray", "DI12345678", "hi"));
    }

    /**
     * Runs main-looper work scheduled up to two seconds ahead, so delayed work posted by the
     * screen has run before anything is asserted.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void openPanel() {
        friends = start(FriendsActivity.class);
        // The add panel is closed on start; tapping the floating button opens it.
        friends.findViewById(R.id.fab_add).performClick();
        settle();
    }

    /**
     * Fills the PIN and message fields, taps send and returns the toast text; whether the attempt
     * succeeds or is refused, the latest dialog must no longer be showing once it has settled.
     */
    private String send(String pin) {
        ((EditText) friends.findViewById(R.id.etxt_pin)).setText(pin);
        ((EditText) friends.findViewById(R.id.etxt_msg)).setText("let's chat");
        friends.findViewById(R.id.btn_send).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendsARequestByPin() {
        openPanel();
        // The PIN is typed in lower case yet matches Bob, and the stored sent entry carries his
        // upper-case PIN and the profile image from users/uid2.
        assertEquals("Request Sent Successfully", send("bob1234567"));
        Map<?, ?> received = (Map<?, ?>) get("friends/uid2/received_requests/uid1");
        // The receiver's entry carries the signed-in user's name and PIN.
        assertEquals("Alice Smith", received.get("name"));
        assertEquals("ALICE12345", received.get("pin"));
        assertEquals("let's chat", received.get("message"));
        Map<?, ?> sent = (Map<?, ?>) get("friends/uid1/sent_requests/uid2");
        assertEquals("Bob Brown", sent.get("name"));
        assertEquals("BOB1234567", sent.get("pin"));
        assertEquals("https://example.com/bob.png", sent.get("profileImageURL"));
        // On success the PIN field is cleared and the panel hidden.
        assertEquals("", ((EditText) friends.findViewById(R.id.etxt_pin)).getText().toString());
        assertEquals(View.GONE, friends.findViewById(R.id.ll_addfriend).getVisibility());
    }

    @Test
    public void requestChecks() {
        openPanel();
        // Each send meets a different refusal: the user's own PIN in lower case, a five-character
        // PIN, a current friend, a user who already sent a request, and a ten-character PIN no
        // user has.
        assertEquals("You are always your friend.", send("alice12345"));
        assertEquals("Please enter correct PIN", send("BOB12"));
        assertEquals("Already Friends", send("CY12345678"));
        assertEquals("Already recieved request from User", send("DI12345678"));
        assertEquals("No user found", send("NOBODY1234"));
        // None of the refused sends may write anything under sent_requests.
        assertNull(get("friends/uid1/sent_requests"));
    }

    @Test
    public void listsAcceptAndReject() {
        // Ed's request is seeded on both sides so that rejecting it can be checked on both paths;
        // its message is a single space.
        put("friends/uid1/received_requests/uid5", request("Ed Fox", "ED12345678", " "));
        put("friends/uid5/sent_requests/uid1", request("Alice Smith", "ALICE12345", " "));
        friends = start(FriendsActivity.class);
        ListView received = friends.findViewById(R.id.lv_received);
        shadowOf(received).populateItems();
        int row = friends.getResources().getDimensionPixelSize(R.dimen.request_height);
        // Two received requests, Di from setup and Ed here, size the list to exactly two rows.
        assertEquals(2 * row, received.getLayoutParams().height);
        // The panel is hidden: the content takes the two headers and the lists (an empty one a row).
        assertEquals(2 * friends.getResources().getDimensionPixelSize(R.dimen.header_height) + 3 * row,
                friends.findViewById(R.id.rl_content).getLayoutParams().height);
        View di = received.getChildAt(0);
        assertEquals("(DI12345678)", ((TextView) di.findViewById(R.id.txt_pin)).getText().toString());
        assertEquals("hi", ((TextView) di.findViewById(R.id.txt_message)).getText().toString());
        // Ed's single-space message hides the message view in his row.
        assertEquals(View.GONE, received.getChildAt(1).findViewById(R.id.txt_message).getVisibility());
        // Rebinding Ed's row to Di's position must make the message visible again, so a recycled
        // row never keeps a hidden message.
        View reused = received.getAdapter().getView(0, received.getChildAt(1), received);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.txt_message).getVisibility());
        // Repopulates so the second child shows Ed again after being rebound to Di.
        shadowOf(received).populateItems();
        // Nothing was sent, so the sent list shows its empty view.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ll_empty_sent).getVisibility());

        // Accepting writes a friend entry on each side with one shared chatId and removes the
        // request.
        di.findViewById(R.id.imgbtn_accept).performClick();
        idle();
        Map<?, ?> mine = (Map<?, ?>) get("friends/uid1/current_friends/uid4");
        Map<?, ?> theirs = (Map<?, ?>) get("friends/uid4/current_friends/uid1");
        assertEquals("Di Ray", mine.get("name"));
        assertEquals("ALICE12345", theirs.get("pin"));
        assertNotNull(mine.get("chatId"));
        assertEquals(mine.get("chatId"), theirs.get("chatId"));
        assertNull(get("friends/uid1/received_requests/uid4"));
        assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast());

        shadowOf(received).populateItems();
        // With Di accepted, Ed is the first row.
        received.getChildAt(0).findViewById(R.id.imgbtn_reject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling the confirmation leaves the request in place.
        dialog.findViewById(R.id.btn_negative).performClick();
        assertNotNull(get("friends/uid1/received_requests/uid5"));
        received.getChildAt(0).findViewById(R.id.imgbtn_reject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();
        // With Ed's request gone from both sides no request remains, so the received list shows
        // its empty view.
        assertNull(get("friends/uid1/received_requests"));
        assertNull(get("friends/uid5/sent_requests"));
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ll_empty_recieved).getVisibility());
    }

    @Test
    public void withdrawsASentRequest() {
        // Bob's request is seeded on both sides; Ed's has an empty message and only a sent entry.
        put("friends/uid1/sent_requests/uid2", request("Bob Brown", "BOB1234567", "hi"));
        put("friends/uid2/received_requests/uid1", request("Alice Smith", "ALICE12345", "hi"));
        put("friends/uid1/sent_requests/uid5", request("Ed Fox", "ED12345678", ""));
        friends = start(FriendsActivity.class);
        ListView sent = friends.findViewById(R.id.lv_sent);
        shadowOf(sent).populateItems();
        // Rebinding the second row to the first position must show Bob's message again.
        View reused = sent.getAdapter().getView(0, sent.getChildAt(1), sent);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.txt_message).getVisibility());
        shadowOf(sent).populateItems();
        // Withdrawing the first row, Bob's, removes his request from both paths.
        sent.getChildAt(0).findViewById(R.id.imgbtn_reject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();
        assertNull(get("friends/uid1/sent_requests/uid2"));
        assertNull(get("friends/uid2/received_requests/uid1"));
    }

    @Test
    public void leavingStopsWatchingTheLists() {
        // setup runs the screen through create, start and resume, so the list watchers are in
        // place before the height is read.
        ActivityController<FriendsActivity> screen = Robolectric.buildActivity(FriendsActivity.class).setup();
        idle();
        ListView received = screen.get().findViewById(R.id.lv_received);
        int height = received.getLayoutParams().height;
        screen.pause().stop().destroy();
        // A request written after destroy must leave the height unchanged, so nothing still reacts
        // to the list.
        put("friends/uid1/received_requests/uid5", request("Ed Fox", "ED12345678", "hi"));
        assertEquals(height, received.getLayoutParams().height);
    }

    @Test
    public void panelOpensAndClosesAndAnInviteFillsThePin() {
        // Launching with action addfriend and an invitee PIN opens the panel at start with the PIN
        // filled in, and the floating button turns invisible rather than gone.
        Intent add = new Intent(app, FriendsActivity.class);
        add.putExtra("action", "addfriend");
        add.putExtra("invitee_safiopin", "BOB1234567");
        friends = start(FriendsActivity.class, add);
        settle();
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ll_addfriend).getVisibility());
        assertEquals(View.INVISIBLE, friends.findViewById(R.id.fab_add).getVisibility());
        assertEquals("BOB1234567", ((EditText) friends.findViewById(R.id.etxt_pin)).getText().toString());

        // Hiding the panel brings the floating button back.
        friends.findViewById(R.id.imgbtn_hide).performClick();
        settle();
        assertEquals(View.GONE, friends.findViewById(R.id.ll_addfriend).getVisibility());
        assertEquals(View.VISIBLE, friends.findViewById(R.id.fab_add).getVisibility());
    }
}
