/*
 * A Robolectric entry point that starts the app through its own launcher intent, waits until the
 * home screen's secondary session list shows rows, then prints every text on the screen and
 * renders the window into a PNG. Native graphics mode is needed so that drawing the window
 * produces real pixels.
 */
package com.renletro.app;

import static com.renletro.app.TestSupport.advance;
import static com.renletro.app.TestSupport.texts;
import static com.renletro.app.TestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in Robolectric as Android would. It launches the
 * manifest's launcher activity, waits for the home screen to load, prints the texts it shows and
 * saves a picture of it as target/home-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.holdFrames();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest, not a hard-coded class; if the manifest
        // has no launcher, launch is null and the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, as a real launch
        // would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView sessions = activity.findViewById(R.id.rv_secondary_sessions);
        // Waits for rows both in the adapter and laid out as child views, since the sessions
        // arrive from the database asynchronously.
        waitFor("the home screen", () -> sessions.getAdapter() != null
                && sessions.getAdapter().getItemCount() > 0 && sessions.getChildCount() > 0);
        // Moves the clock on two seconds after loading, so work scheduled after the first layout
        // runs before the picture is taken.
        advance(Duration.ofSeconds(2));

        View screen = activity.getWindow().getDecorView();
        System.out.println("Home screen of " + context.getString(R.string.app_name) + ":");
        for (String text : texts(screen)) System.out.println("  " + text);

        // Sized to the decor view, which must already be laid out: a width or height of 0 makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, resolved against the working directory; if the target folder is
        // missing, the stream fails to open.
        File file = new File("target/home-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
