package com.bralalin.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Starts the stand-in server and waits for the app's background tasks. */
final class Support {

    static void startServer() throws Exception {
        StubServer.start();
    }

    /** Fails where any of the pages was asked for without TLS. */
    static void assertSentOverTls(String... pages) {
        for (String page : pages) {
            assertFalse(page + " went in clear", StubServer.CLEARTEXT.contains(page));
        }
    }

    /** The app's "details" preferences. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("details", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the latest dialog, the "Please wait..." of a task, is dismissed. */
    static void settle() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The next activity the given one started, waiting for it. */
    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the venue list as splashscreen does and waits for HomeFragment to store the venues. */
    static vendorlisting loadVenues() throws Exception {
        startServer();
        final vendorlisting listing = Robolectric.buildActivity(vendorlisting.class).setup().visible().get();
        final ListView list = (ListView) listing.findViewById(com.velrira.user.R.id.listView1);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return listing;
    }
}
