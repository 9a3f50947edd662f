/*
 * Checks where the splash screen sends the user and how the onboarding pages lead to sign-in. The
 * splash route depends on the stored sign-in: none leads to onboarding, a signed-in user goes to
 * the main screen, and a sign-in whose newappsignedin flag is false is wiped and sent to
 * onboarding. The onboarding test walks the page dots through next and skip to the finish button.
 */
package com.jaltavio.safio.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jaltavio.safio.AppTest;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash routes on the stored PIN; onboarding pages lead to sign-in. */
public class LaunchTest extends AppTest {

    /**
     * Idles three seconds so the splash's delayed routing has run, then returns the started class
     * in its short form.
     */
    private String afterSplash() {
        SplashActivity splash = start(SplashActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return nextStarted(splash);
    }

    @Test
    public void freshInstallOpensOnboarding() {
        assertEquals(".Activities.OnboardingActivity", afterSplash());
    }

    @Test
    public void signedInUserOpensMainScreen() {
        signIn("uid1", "ALICE12345", "Alice Smith");
        assertEquals(".Activities.MainActivity", afterSplash());
    }

    @Test
    public void oldAppSignInIsClearedAndOpensOnboarding() {
        signIn("uid1", "ALICE12345", "Alice Smith");
        // With newappsignedin false, the stored PIN, uid and name are all removed before
        // onboarding opens.
        Utils.getInstance(app).addBoolValue("newappsignedin", false);
        assertEquals(".Activities.OnboardingActivity", afterSplash());
        assertNull(Utils.getInstance(app).getvalue("safiopin"));
        assertNull(Utils.getInstance(app).getvalue("uid"));
        assertNull(Utils.getInstance(app).getvalue("name"));
    }

    @Test
    public void onboardingNextSkipAndFinish() {
        OnboardingActivity intro = start(OnboardingActivity.class);
        ImageView[] dots = {intro.findViewById(R.id.intro_indicator_0), intro.findViewById(R.id.intro_indicator_1),
                intro.findViewById(R.id.intro_indicator_2)};
        Button finish = intro.findViewById(R.id.btn_finish);
        assertEquals(View.GONE, finish.getVisibility());

        // Next moves to the second page: its dot takes the selected drawable and the first dot the
        // unselected one.
        intro.findViewById(R.id.imgbtn_next).performClick();
        idle();
        assertEquals(R.drawable.indicator_selected, shadowOf(dots[1].getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.indicator_unselected, shadowOf(dots[0].getBackground()).getCreatedFromResId());

        // Skip goes straight to the last of the three pages, where finish replaces skip.
        intro.findViewById(R.id.btn_skip).performClick();
        idle();
        assertEquals(R.drawable.indicator_selected, shadowOf(dots[2].getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, finish.getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.btn_skip).getVisibility());

        // Finish opens the sign-in screen.
        finish.performClick();
        assertEquals(".Activities.LoginActivity", nextStarted(intro));
    }
}
