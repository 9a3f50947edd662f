/*
 * Runs the app from its launcher activity as a device would, then saves a picture of the screen
 * that follows. The launcher intent comes from the package manager. The main looper is then
 * advanced 3 seconds so the splash screen's timer can fire and record the next activity, whose
 * intent is built into the second activity. NATIVE graphics mode lets the decor view draw into a
 * real bitmap, which is written to target/screenshot.png.
 */
package com.jaltavio.safio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The start: launches the manifest's launcher activity, lets the splash timer run, shows the next screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // The splash delay must fit in these three seconds; otherwise getNextStartedActivity gives
        // null and activityClass fails on it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // One more second lets work posted by the second screen run before it is drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Showing: " + screen.getClass().getSimpleName());

        View root = screen.getWindow().getDecorView();
        // An exact 1080×1920 measure and layout fix the size that the bitmap below is drawn at.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        // Creates target/, relative to the working directory, when it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Resolves the intent's explicit component to its class; an intent with no component fails
        // here.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
