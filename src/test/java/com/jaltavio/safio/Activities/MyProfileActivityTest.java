/*
 * Starts MyProfileActivity under Robolectric after seeding everything it reads. The @Before step
 * signs Alice in, saves a generated PNG as her image URL, and writes two friends, a friend request
 * and a push mapping to the database. Only then does it call start, which idles the looper so the
 * screen's reads have landed. The tests check the shown details, the toolbar name's fade as the
 * app bar is scrolled away, and both buttons of the logout dialog.
 */
package com.jaltavio.safio.Activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltavio.safio.AppTest;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Counts, photo, name, e-mail, PIN, fading title and logout. */
public class MyProfileActivityTest extends AppTest {
    private MyProfileActivity profile;

    @Before
    public void openProfile() throws Exception {
        signIn("uid1", "ALICE12345", "Alice Smith");
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Utils.getInstance(app).addvalue("profileimageurl", "file://" + photo.getAbsolutePath());
        // Two current friends and one received request give the "2" and "1" counts asserted in
        // showsTheProfile.
        put("friends/uid1/current_friends/uid2/name", "Bob");
        put("friends/uid1/current_friends/uid3/name", "Cy");
        put("friends/uid1/received_requests/uid4/name", "Di");
        put("pushMappings/ALICE12345", "token");
        profile = start(MyProfileActivity.class);
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfile() {
        assertEquals("2\nFRIENDS", text(R.id.txt_friends));
        assertEquals("1\nFRIEND REQUESTS", text(R.id.txt_pending_requests));
        assertEquals("Alice Smith", text(R.id.txt_midname));
        // signIn stores an empty e-mail, which the screen shows as "Not Available".
        assertEquals("Not Available", text(R.id.txt_email));
        assertEquals("ALICE12345", text(R.id.txt_safiopin));
        assertTrue(((android.widget.ImageView) profile.findViewById(R.id.riv_profile)).getDrawable() != null);
    }

    /**
     * Runs the view's animation from 0 to 10 s and returns the alpha left at the end; a view with
     * no animation set makes this throw.
     */
    private static float endAlpha(View view) {
        Animation animation = view.getAnimation();
        Transformation t = new Transformation();
        animation.getTransformation(0, t);
        animation.getTransformation(10_000, t);
        return t.getAlpha();
    }

    @Test
    @Config(qualifiers = "land") // a screen short enough for the content to scroll the bar away
    public void toolbarNameFadesInAsTheAppBarCollapses() {
        View name = profile.findViewById(R.id.txt_name);
        assertEquals(0f, endAlpha(name), 0.01);
        View appBar = profile.findViewById(R.id.main_appbar);
        ViewGroup parent = (ViewGroup) appBar.getParent();
        while (!(parent instanceof ScrollView)) parent = (ViewGroup) parent.getParent();
        parent.scrollTo(0, 10_000);
        idle();
        assertEquals(1f, endAlpha(name), 0.01);
    }

    @Test
    public void logoutAsksAndSignsOut() {
        profile.findViewById(R.id.cv_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling must leave the stored uid untouched.
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals("uid1", Utils.getInstance(app).getvalue("uid"));

        profile.findViewById(R.id.cv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();
        // Confirming removes the push mapping, sets isonline to false, clears the stored uid and
        // PIN, and opens LoginActivity.
        assertNull(get("pushMappings/ALICE12345"));
        assertEquals(Boolean.FALSE, get("users/uid1/isonline"));
        assertNull(Utils.getInstance(app).getvalue("uid"));
        assertNull(Utils.getInstance(app).getvalue("safiopin"));
        assertEquals(".Activities.LoginActivity", nextStarted(profile));
    }
}
