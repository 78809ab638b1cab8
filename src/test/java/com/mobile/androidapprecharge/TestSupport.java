/*
 * Helpers the Robolectric tests share: starting and stopping the backend, putting credentials into
 * the app's preferences, running the main looper until an asynchronous answer lands, and reading
 * back what a screen shows as one newline-joined string. Tests call startBackend and signIn in
 * setUp and stopBackend in tearDown. Work the app's worker threads post back runs only inside
 * waitFor, so checks on texts, toasts or dialogs come after it.
 */
package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.mybestpay.R;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the tests share: the backend stand-in, a signed-in user, waiting for the app's network answers. */
public final class TestSupport {
    /**
     * Uses the same property and default as BackendServer.start(), so both sides agree on the port
     * when only the default is used.
     */
    public static final int PORT = Integer.parseInt(System.getProperty("backend.port", "8086"));

    private TestSupport() {
    }

    /** A fresh backend store for each test, and the host's part that Robolectric leaves out (Picasso's provider). */
    public static BackendServer startBackend() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.mobile.mybestpay.com.squareup.picasso");
        return BackendServer.start(PORT);
    }

    /** Stops the backend; the app sent no password in a url (the backend's access log, proxies and histories keep urls). */
    public static void stopBackend(BackendServer backend) {
        // The server is stopped first, so no request can be added while the urls are checked.
        backend.stop();
        for (String uri : backend.getRequestUris()) {
            // The url itself is the failure message, so the offending request is shown.
            org.junit.Assert.assertFalse(uri, uri.contains("Password"));
        }
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** Stores the credentials as Login does, so screens behind the sign-in can be opened by their intent. */
    public static void signIn(String user, String password) {
        // commit() writes before it returns, so a screen built right after sees the values.
        prefs().edit().putString("Username", user).putString("Password", password).putString("Remember", "yes").commit();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        // A 15-second deadline: a condition that is still false then fails with an AssertionError
        // instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs whatever the worker threads posted back, before the condition is
            // tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // A short pause between rounds gives the worker threads time to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** All texts shown under a view, joined by newlines. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden rows and
        // hidden parts add nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts add no line, and every text ends in a newline, so a match can be anchored on
        // that newline, as the history-row lookups do.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first in child order, so the texts follow the layout's
            // order.
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The backend's answer to a page called directly (as the user's other device or the test's own setup), as the app sends it. */
    public static String call(String pageAndQuery) throws Exception {
        // Splits at the first ? only; with no ? the query is null.
        String[] parts = pageAndQuery.split("\\?", 2);
        // complaintOnAPaymentIsRegistered passes Password through here, and stopBackend fails on
        // any request url holding it, so the query must travel apart from the url.
        return HttpRequestTask.request(ApiConfig.baseUrl + parts[0], parts.length > 1 ? parts[1] : null);
    }

    /** Signs in through the launcher as a user does and returns the home screen it opens, filled by its own sign-in. */
    public static MainActivity home(String user, String password) {
        // Any stored credentials are removed first, so the sign-in goes through the form fields
        // filled below.
        prefs().edit().clear().commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bttnLogin).performClick();
        // Login starts the home screen only after the sign-in request is answered, hence the wait.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // nextStarted takes the intent off Robolectric's queue, so it is read once, here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        // img_syncH turning visible is the sign that the home screen has finished its own sign-in
        // request.
        waitFor(() -> main.findViewById(R.id.img_syncH).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Builds the Activity that an intent names. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The Activity that the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns from its queue, so a second call moves on to
        // the next one.
        return shadowOf(activity).getNextStartedActivity();
    }
}
