/*
 * Starts the backend server on this machine, builds Login under Robolectric and, when -Dusername
 * and -Dpassword are set, signs in by typing and tapping as a user would. The screen Login starts
 * is then built from that same intent. After letting background requests and posted work run for a
 * few seconds, it prints the screen's texts and any toast, then draws the window into a PNG under
 * target.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.TestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mobile.mybestpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start (README): the backend stand-in on this machine, then the launcher under Robolectric, doing only the
 * host's part. With -Dusername and -Dpassword it signs in as a user does and shows the home screen.
 * Prints the texts on the screen and saves target/screen-*.png. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendServer backend = TestSupport.startBackend();
        // The finally stops the backend even when a step throws.
        try {
            Activity screen = Robolectric.buildActivity(Login.class).setup().get();
            String user = System.getProperty("username"), password = System.getProperty("password");
            if (user != null && password != null) {
                ((EditText) screen.findViewById(R.id.etUsername)).setText(user);
                ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
                screen.findViewById(R.id.bttnLogin).performClick();
                final Activity login = screen;
                // A failed sign-in shows a toast and starts nothing, so waiting on either one ends
                // the wait in both cases.
                TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                        || ShadowToast.getLatestToast() != null);
                // getNextStartedActivity takes the intent off the queue. The next screen is built
                // from that same intent, so it gets the extras Login put there, whichever screen
                // Login chose.
                Intent next = shadowOf(login).getNextStartedActivity();
                if (next != null) {
                    screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                }
            }
            settle(3000);
            show(screen);
        } finally {
            backend.stop();
        }
    }

    /** Lets the screen's requests answer and its images load. */
    private static void settle(long millis) throws InterruptedException {
        // Each round moves the paused main looper 50 ms and sleeps 50 ms of real time, letting
        // background responses arrive and their posted callbacks run. 3000 ms gives about 30
        // rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("=== " + name + ": " + screen.getTitle() + " ===");
        System.out.print(texts(screen));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        View root = screen.getWindow().getDecorView();
        // Bitmap.createBitmap refuses a zero width or height, so a window never measured still
        // yields a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the screen's simple class, for example target/screen-MainActivity.png, so a
        // later run of the same screen overwrites it.
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
