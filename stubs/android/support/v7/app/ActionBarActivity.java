/*
 * Stand-in for appcompat's ActionBarActivity, which no registry serves here. The app's screens
 * call only Activity's own members on it, so it is a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
