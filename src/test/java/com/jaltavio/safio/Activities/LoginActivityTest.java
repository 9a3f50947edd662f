/*
 * Signs in through the Facebook button by answering the login activity it starts for a result,
 * then checks the stored values, the user record and the next screen. answerLogin sends back a
 * result code and, unless the token is null, a JSON token and a user id as extras. A new account
 * gets a generated PIN and a returning one keeps the PIN in its user record. A cancelled login or
 * an unreadable token leaves no uid stored and the button still shown.
 */
package com.jaltavio.safio.Activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaltavio.safio.AppTest;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook sign-in through the provider's answer to the started login. */
public class LoginActivityTest extends AppTest {
    /**
     * The token is plain JSON with sub, name, email and picture fields, sent as the access_token
     * extra.
     */
    static final String TOKEN = "{\"sub\":\"fb-100\",\"name\":\"Al Li\",\"email\":\"al@example.com\",\"picture\":\"https://example.com/al.png\"}";

    private LoginActivity login;

    /**
     * Each call starts a fresh login screen, so a test can sign in twice.
     */
    private void answerLogin(int result, String token) {
        login = start(LoginActivity.class);
        login.findViewById(R.id.login_with_facebook).performClick();
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        Intent answer = new Intent();
        if (token != null) {
            answer.putExtra("access_token", token);
            answer.putExtra("user_id", "100");
        }
        shadowOf(login).receiveResult(asked, result, answer);
        idle();
    }

    @Test
    public void newAccountSignsInAndOpensMainScreen() {
        answerLogin(Activity.RESULT_OK, TOKEN);
        Utils u = Utils.getInstance(app);
        String uid = u.getvalue("uid"), pin = u.getvalue("safiopin");
        assertTrue(pin, pin.matches("ALLIZ\\d{5}"));
        assertEquals("Al Li", u.getvalue("name"));
        assertEquals("al@example.com", u.getvalue("email"));
        // The locally stored image URL is built from the user_id extra, 100, while the user record
        // gets the token's picture.
        assertEquals("https://graph.facebook.com/100/picture?type=large", u.getvalue("profileimageurl"));
        assertEquals("facebook.com", u.getvalue("provider"));
        // The splash keeps a stored sign-in only while newappsignedin is true, so a new sign-in
        // sets it.
        assertTrue(u.getBoolValue("newappsignedin"));

        Map<?, ?> user = (Map<?, ?>) get("users/" + uid);
        assertEquals("Al Li", user.get("name"));
        assertEquals(pin, user.get("safiopin"));
        assertEquals("https://example.com/al.png", user.get("profileImageURL"));
        assertEquals(Boolean.TRUE, user.get("isonline"));
        assertTrue(String.valueOf(user.get("cachedUserProfile")).contains("facebook.com"));
        // timestampJoined is a map whose timestamp value is a Long.
        assertTrue(((Map<?, ?>) user.get("timestampJoined")).get("timestamp") instanceof Long);
        // uidMappings maps the new uid to its PIN.
        assertEquals(pin, get("uidMappings/" + uid));
        assertEquals(".Activities.MainActivity", nextStarted(login));
    }

    @Test
    public void pinLeavesOutWhatADatabasePathCannotHold() {
        // For J.R. Ewing the dots and space are left out, giving JREWI before the digits.
        answerLogin(Activity.RESULT_OK, TOKEN.replace("Al Li", "J.R. Ewing"));
        String pin = Utils.getInstance(app).getvalue("safiopin");
        assertTrue(pin, pin.matches("JREWI\\d{5}"));
        assertEquals(".Activities.MainActivity", nextStarted(login));
    }

    @Test
    public void returningAccountKeepsItsPin() {
        answerLogin(Activity.RESULT_OK, TOKEN);
        String uid = Utils.getInstance(app).getvalue("uid");
        // Changing the record's PIN between logins shows that the second login reads it back
        // instead of making a new one.
        put("users/" + uid + "/safiopin", "KEPTPIN123");
        answerLogin(Activity.RESULT_OK, TOKEN);
        assertEquals(uid, Utils.getInstance(app).getvalue("uid"));
        assertEquals("KEPTPIN123", Utils.getInstance(app).getvalue("safiopin"));
    }

    @Test
    public void cancelOrBadTokenKeepsTheButton() {
        answerLogin(Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_with_facebook).getVisibility());

        // A token that is not JSON fails sign-in with a toast and stores no uid.
        answerLogin(Activity.RESULT_OK, "not a token");
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_with_facebook).getVisibility());
        assertEquals(null, Utils.getInstance(app).getvalue("uid"));
    }
}
