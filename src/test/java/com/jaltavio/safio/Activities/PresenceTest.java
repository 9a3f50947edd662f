/*
 * Checks presence against screen lifecycles. With two activities set up, stopping the first keeps
 * users/uid1/isonline true, and stopping the second turns it false. Each idle lets the database
 * writes land before the value is read.
 */
package com.jaltavio.safio.Activities;

import com.jaltavio.safio.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** A started screen marks the user online; once every screen has stopped, offline. */
public class PresenceTest extends AppTest {

    @Test
    public void onlineWhileAScreenIsStarted() {
        signIn("uid1", "ALICE12345", "Alice Smith");
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
        idle();
        assertEquals(Boolean.TRUE, get("users/uid1/isonline"));

        ActivityController<InviteFriendsActivity> invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        about.pause().stop();
        idle();
        assertEquals(Boolean.TRUE, get("users/uid1/isonline"));

        invite.pause().stop();
        idle();
        assertEquals(Boolean.FALSE, get("users/uid1/isonline"));
    }
}
