/*
 * Checks that the manifest declares exactly two launcher activities for com.velrira.user, and that
 * the customer and venue launchers each show their login fields. It then inflates every layout in
 * R.layout and looks up the plain and selected drawables for each sport by resource name.
 */
package com.bralalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import com.velrira.user.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {

    @Test
    public void bothLaunchersStartFromTheManifestAndShowTheirForms() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.velrira.user");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Exactly two activities must answer MAIN/LAUNCHER in this package.
        assertEquals(2, launchers.size());

        loginnew customer = Robolectric.buildActivity(loginnew.class).setup().get();
        assertNotNull(customer.findViewById(R.id.edname));
        assertNotNull(customer.findViewById(R.id.edemail));

        syncactivity venue = Robolectric.buildActivity(syncactivity.class).setup().get();
        assertNotNull(venue.findViewById(R.id.edpass));
        assertEquals("Login", ((Button) venue.findViewById(R.id.bulogin)).getText().toString());
    }

    @Test
    public void everyLayoutInflatesAndEverySportImageIsFoundByItsName() throws Exception {
        loginnew activity = null;
        // Each R.layout field is read by reflection and inflated through a newly built loginnew,
        // with the field name as the failure message.
        for (Field layout : R.layout.class.getFields()) {
            activity = Robolectric.buildActivity(loginnew.class).setup().get();
            assertNotNull(layout.getName(), activity.getLayoutInflater().inflate(layout.getInt(null), null));
        }
        // Uses the activity from the last loop pass. getIdentifier returns 0 when a name is
        // missing, so each sport needs both its drawable and its _selected drawable.
        for (String sport : new String[]{"football", "cricket", "badminton", "tennis"}) {
            for (String name : new String[]{"@drawable/" + sport, "@drawable/" + sport + "_selected"}) {
                assertNotEquals(name, 0, activity.getResources().getIdentifier(name, null, activity.getPackageName()));
            }
        }
    }
}
