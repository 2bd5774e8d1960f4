package com.bralalin.activity;

import static com.bralalin.activity.Support.nextStarted;
import static com.bralalin.activity.Support.settle;
import static com.bralalin.activity.Support.startServer;
import static com.bralalin.activity.Support.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrira.user.R;

import database.DatabaseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utilities.CustomHttpClient;

/** Venue side: login, walk-in booking, viewing and deleting bookings, analytics. */
@RunWith(RobolectricTestRunner.class)
public class VenueTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        startServer();
        prefs = Support.prefs();
    }

    /** Logs in as syncactivity does and returns the MainActivity it opens. */
    static MainActivity login(String user, String pass) throws Exception {
        syncactivity form = Robolectric.buildActivity(syncactivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edname)).setText(user);
        ((EditText) form.findViewById(R.id.edpass)).setText(pass);
        form.findViewById(R.id.bulogin).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(form)).setup().get();
    }

    @Test
    public void loginOverHttpsStoresTheVenueAndItsSports() throws Exception {
        syncactivity form = Robolectric.buildActivity(syncactivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edname)).setText("greenturf");
        ((EditText) form.findViewById(R.id.edpass)).setText("wrong");
        form.findViewById(R.id.bulogin).performClick();
        waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-1", prefs.getString("vendorid", "-1"));

        login("greenturf", "turf123");
        assertEquals("1", prefs.getString("vendorid", ""));
        assertEquals(6, prefs.getInt("start", 0));
        assertEquals(23, prefs.getInt("end", 0));
        assertEquals(2, new DatabaseHandler(RuntimeEnvironment.getApplication()).getsportsCount());

        syncactivity again = Robolectric.buildActivity(syncactivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void walkInBookingTakesNameAndPhoneAndShowsTheCourt() throws Exception {
        MainActivity main = login("cityhub", "hub123");
        settle();
        assertEquals(15, main.timeslotlist.size());
        main.findViewById(R.id.nexttime).performClick();
        settle();
        GridView grid = (GridView) main.findViewById(R.id.gridtime);
        grid.performItemClick(null, 3, 0);
        grid.performItemClick(null, 4, 0);
        assertEquals(View.VISIBLE, main.bubook.getVisibility());
        main.bubook.performClick();

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.ednamepopup)).setText("Walk In");
        ((EditText) form.findViewById(R.id.edphonepopup)).setText("98765");
        form.findViewById(R.id.buokinfo).performClick();
        assertEquals("Please enter a valid Mobile Number", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edphonepopup)).setText("9876500021");
        form.findViewById(R.id.buokinfo).performClick();
        settle();
        TextView court = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            court = court != null ? court : (TextView) shown.findViewById(R.id.tvcourtnum);
        }
        assertEquals("Court: Court 1", court.getText().toString());
        assertEquals(3, main.timeslotlist.get(3).getTotalfields());
        assertEquals(4, main.timeslotlist.get(5).getTotalfields());
        Support.assertSentOverTls("velrira.php");

        MainActivity.getbookedfields failed = main.new getbookedfields();
        failed.onPreExecute();
        failed.onPostExecute("<html>Server error</html>");
        assertEquals("Failed To retrive data check your Internet connection Or try Again!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, main.timeslotlist.get(3).getTotalfields());
    }

    @Test
    public void viewListsTheBookingsOfASlotAndDeletesThem() throws Exception {
        MainActivity main = login("lakeside", "nets123");
        settle();
        main.findViewById(R.id.nexttime).performClick();
        settle();
        ((GridView) main.findViewById(R.id.gridtime)).performItemClick(null, 2, 0);
        main.bubook.performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.ednamepopup)).setText("Meera");
        ((EditText) form.findViewById(R.id.edphonepopup)).setText("9876500031");
        form.findViewById(R.id.buokinfo).performClick();
        settle();

        main.findViewById(R.id.menu_view).performClick();
        Intent toView = nextStarted(main);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Intent slot = null;
        for (Class<? extends Activity> screen : Arrays.asList(view.class, viewUser.class)) {
            Activity grid = Robolectric.buildActivity(screen, toView).setup().get();
            settle();
            grid.findViewById(R.id.pickDate).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            settle();
            GridView slots = (GridView) grid.findViewById(R.id.gridtime);
            assertEquals("2", CustomerBookingTest.text(slots, 2, R.id.tvcounter));
            if (grid instanceof viewUser) {
                viewUser.getbookedfields failed = ((viewUser) grid).new getbookedfields();
                failed.onPreExecute();
                failed.onPostExecute("<html>Server error</html>");
                assertEquals("2", CustomerBookingTest.text(slots, 2, R.id.tvcounter));
            }
            slots.performItemClick(null, 2, 0);
            slot = nextStarted(grid);
            assertEquals("8", slot.getStringExtra("times"));
        }
        viewActivity bookings = Robolectric.buildActivity(viewActivity.class, slot).setup().get();
        settle();
        ListView list = (ListView) bookings.findViewById(R.id.listView1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Meera.", ((TextView) row.findViewById(R.id.tvnameview)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imgpaid).getVisibility());
        viewActivity.getbookedattime reload = bookings.new getbookedattime();
        reload.onPreExecute();
        assertEquals(list.getCount(), list.getAdapter().getCount());
        reload.prgDialog.dismiss();
        row.findViewById(R.id.budel).performClick();
        settle();
        assertEquals(View.VISIBLE, bookings.findViewById(R.id.textView1).getVisibility());
        Support.assertSentOverTls("viewfields.php", "deletebooking.php");
    }

    @Test
    public void analyticsCountsTodaysBookingsPerSport() throws Exception {
        MainActivity main = login("greenturf", "turf123");
        settle();
        Calendar today = Calendar.getInstance();
        ArrayList<NameValuePair> walkIn = new ArrayList<NameValuePair>();
        for (String[] field : new String[][]{{"vendorid", "1"}, {"sportid", "2"}, {"times", "20"}, {"name", "Dev"},
                {"phone", "9876500041"}, {"ispaid", "paid"}, {"day", "" + today.get(Calendar.DAY_OF_MONTH)},
                {"month", "" + (today.get(Calendar.MONTH) + 1)}, {"year", "" + today.get(Calendar.YEAR)}}) {
            walkIn.add(new BasicNameValuePair(field[0], field[1]));
        }
        CustomHttpClient.executeHttpPost("https://bookings.example/android/velrira.php", walkIn);
        main.findViewById(R.id.menu_analytics).performClick();
        analytics counts = Robolectric.buildActivity(analytics.class, nextStarted(main)).setup().get();
        settle();
        ListView rows = (ListView) counts.findViewById(R.id.lvanalytics);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("FOOTBALL: 0 bookings today", rows.getAdapter().getItem(0));
        assertEquals("CRICKET: 1 bookings today", rows.getAdapter().getItem(1));
    }
}
