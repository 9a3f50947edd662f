/*
 * Robolectric checks of the about screen: once signed in, it shows the founder's text and quote
 * from the database, offers adding the founder as a friend through a confirm dialog, and opens the
 * profile links; before the founder data arrives, the logo does nothing.
 */
package com.jaltavio.safio.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jaltavio.safio.AppTest;
import com.jaltavio.safio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The founder's text and quote, links, and adding the founder as a friend. */
public class AboutUsActivityTest extends AppTest {

    @Test
    public void showsTheFounderAndAddsThemAsFriend() {
        signIn("uid1", "ALICE12345", "Alice Smith");
        Map<?, ?> founder = (Map<?, ?>) get("founder");
        AboutUsActivity about = start(AboutUsActivity.class);
        assertEquals(founder.get("about_us"), ((TextView) about.findViewById(R.id.txt_about_us)).getText().toString());
        assertEquals(founder.get("quote"), ((TextView) about.findViewById(R.id.txt_quote)).getText().toString());
        // Child 1 of the switcher is expected once the founder data has loaded.
        assertEquals(1, ((ViewSwitcher) about.findViewById(R.id.view_switcher)).getDisplayedChild());

        about.findViewById(R.id.img_safio).performClick();
        // Confirming the dialog starts the add-friend screen with the founder's pin as the
        // invitee.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent add = shadowOf(about).getNextStartedActivity();
        assertEquals("addfriend", add.getStringExtra("action"));
        assertEquals(founder.get("founder_safiopin"), add.getStringExtra("invitee_safiopin"));

        about.findViewById(R.id.img_linkedin).performClick();
        assertEquals("in.linkedin.com", shadowOf(about).getNextStartedActivity().getData().getHost());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/ExampleUser"));
        // Only this https web intent is registered as resolvable, and with activity checking on,
        // starting an unresolvable intent would throw, so the click must end on the web link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.img_twitter).performClick();
        assertEquals("https", shadowOf(about).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void theLogoWaitsForTheFounder() {
        // Built with create() alone and without signIn, so no founder data is there when the logo
        // is clicked.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).create().get();
        about.findViewById(R.id.img_safio).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
