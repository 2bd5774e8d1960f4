/*
 * Robolectric tests that drive the customer account screens: the favourites view of vendorlisting,
 * the profile fragment, notifications, tournaments, logout and BookNames. setUp calls
 * Support.startServer before each test and then takes the shared preferences that the tests seed
 * before building activities. After each menu click the test calls settle() before reading views,
 * and it waits with waitUntil on adapters that fill asynchronously. Rows are checked by calling
 * the adapter's getView directly. Each activity that a click launches is read with nextStarted
 * and, where a test goes further, built from that same intent so its extras carry over.
 */
package com.bralalin.activity;

import static com.bralalin.activity.Support.loadVenues;
import static com.bralalin.activity.Support.nextStarted;
import static com.bralalin.activity.Support.settle;
import static com.bralalin.activity.Support.startServer;
import static com.bralalin.activity.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.velrira.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Customer side: favourites, profile, notifications, tournaments, logout, BookNames. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAccountTest {

    /**
     * Taken again in each setUp, so a test's writes stay within that test. Values are committed
     * before an activity is built so that the activity reads them at creation.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Runs before prefs is taken, so every test starts after Support's server setup; the later
        // assertSentOverTls checks name requests made during the test.
        startServer();
        prefs = Support.prefs();
    }

    @Test
    public void favouritesListTheHeartedVenuesOfTheSportPicked() throws Exception {
        // The returned listing is already populated, so the favourites menu below is opened on a
        // working activity.
        vendorlisting listing = loadVenues();
        shadowOf(listing).clickMenuItem(R.id.menu_favourites);
        settle();
        // With no favourites yet, imvlon is VISIBLE and the list is empty; the test later pairs
        // INVISIBLE with one row.
        assertEquals(View.VISIBLE, listing.findViewById(R.id.imvlon).getVisibility());
        assertEquals(0, ((ListView) listing.findViewById(R.id.listView1)).getAdapter().getCount());

        shadowOf(listing).clickMenuItem(R.id.menu_home);
        settle();
        ListView home = (ListView) listing.findViewById(R.id.listView1);
        // The home list fills asynchronously, so getView(0) below would otherwise index an empty
        // adapter.
        waitUntil(() -> home.getAdapter().getCount() > 0);
        // A null convertView makes the adapter inflate a fresh row for position 0, and clicking
        // its heart icon stores that venue as a favourite.
        home.getAdapter().getView(0, null, home).findViewById(R.id.imagefavicon).performClick();

        shadowOf(listing).clickMenuItem(R.id.menu_favourites);
        settle();
        // The list view is looked up again after the menu switch instead of reusing home.
        ListView favourites = (ListView) listing.findViewById(R.id.listView1);
        View row = favourites.getAdapter().getView(0, null, favourites);
        assertEquals("Green Turf Arena", ((TextView) row.findViewById(R.id.tvvendorname)).getText().toString());
        assertEquals("10% off before noon", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals(View.INVISIBLE, listing.findViewById(R.id.imvlon).getVisibility());
        row.findViewById(R.id.imagelocation).performClick();
        Intent map = nextStarted(listing);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI repeats the coordinates as the query point, and the venue name in the
        // parentheses is percent-encoded, so its spaces become %20.
        assertEquals("geo:12.9352,77.6245?q=12.9352,77.6245(Green%20Turf%20Arena)", map.getData().toString());

        HorizontalListView sports = (HorizontalListView) listing.findViewById(R.id.hlistview);
        // Sport position 2 leaves no favourites and brings back imvlon. Position 1 then shows the
        // one favourite again, so the filter runs on the same favourites adapter without a menu
        // reload.
        sports.performItemClick(sports.getChildAt(2), 2, 0);
        assertEquals(0, favourites.getAdapter().getCount());
        assertEquals(View.VISIBLE, listing.findViewById(R.id.imvlon).getVisibility());
        sports.performItemClick(sports.getChildAt(1), 1, 0);
        assertEquals(1, favourites.getAdapter().getCount());
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.bubookvendor).performClick();
        Intent book = nextStarted(listing);
        assertEquals(1, book.getIntExtra("vendorid", 0));
        // The booking intent carries sport id 2 for strip position 1, so a position is not an id.
        assertEquals(2, book.getIntExtra("currentsportid", 0));
    }

    @Test
    public void profileShowsAndSavesNameAndEmail() throws Exception {
        // commit() writes synchronously, so the profile screen sees these values as soon as the
        // activity is built.
        prefs.edit().putString("name", "Asha").putString("email", "asha@example.com")
                .putString("mobile", "9876500011").putString("accesscode", "VL1001").commit();
        vendorlisting listing = Robolectric.buildActivity(vendorlisting.class).setup().get();
        shadowOf(listing).clickMenuItem(R.id.menu_profile);
        settle();
        assertEquals("9876500011", ((TextView) listing.findViewById(R.id.tvprofilephone)).getText().toString());
        assertEquals("VL1001", ((TextView) listing.findViewById(R.id.tvaccesscode)).getText().toString());
        ((EditText) listing.findViewById(R.id.tvprofileemail)).setText("a@b");
        listing.findViewById(R.id.busave).performClick();
        assertEquals("Please Enter valid details", ShadowToast.getTextOfLatestToast());

        ((EditText) listing.findViewById(R.id.tvprofilename)).setText("Asha Rao");
        ((EditText) listing.findViewById(R.id.tvprofileemail)).setText("asha.rao@example.com");
        listing.findViewById(R.id.busave).performClick();
        // Saving finishes asynchronously, so the test waits for the stored name before checking
        // the email.
        waitUntil(() -> prefs.getString("name", "").equals("Asha Rao"));
        assertEquals("asha.rao@example.com", prefs.getString("email", ""));
        Support.assertSentOverTls("verifymobile.php");

        // The profile fragment is found in content_frame and its registeruser task is run by hand.
        // onPreExecute then onPostExecute("error") gives the failure path without a network call,
        // and the toast text must match the app's spelling exactly.
        MyProfileFragment profile = (MyProfileFragment) listing.getFragmentManager().findFragmentById(R.id.content_frame);
        MyProfileFragment.registeruser offline = profile.new registeruser();
        offline.onPreExecute();
        offline.onPostExecute("error");
        assertEquals("Failed to conect to server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsListNewestFirst() throws Exception {
        vendorlisting listing = Robolectric.buildActivity(vendorlisting.class).setup().get();
        shadowOf(listing).clickMenuItem(R.id.menu_notifications);
        settle();
        ListView list = (ListView) listing.findViewById(R.id.viewnotificationlv);
        // Three notifications are listed, and row 0 holds the one expected first.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("City Sports Hub opens two new badminton courts.", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void tournamentsOpenTheirDetailsRegisterAndRenameMyTeam() throws Exception {
        // Called only to populate the venue data; the returned activity is not used.
        loadVenues();
        // The mobile number is seeded before Tourneyactivity is built, so the my-tourneys request
        // is made for this user.
        prefs.edit().putString("mobile", "9876543210").commit();
        Tourneyactivity tourneys = Robolectric.buildActivity(Tourneyactivity.class).setup().visible().get();
        final ListView all = (ListView) tourneys.findViewById(R.id.lvalltourney);
        final ListView mine = (ListView) tourneys.findViewById(R.id.lvmytourney);
        // The adapters of both lists are set asynchronously, so counting waits until neither is
        // null.
        waitUntil(() -> all.getAdapter() != null && mine.getAdapter() != null);
        assertEquals(2, all.getAdapter().getCount());
        assertEquals(2, mine.getAdapter().getCount());
        tourneys.findViewById(R.id.bumine).performClick();
        // bumine moves the pager to page 1, the my-tourneys tab.
        assertEquals(1, ((ViewPager) tourneys.findViewById(R.id.pager)).getCurrentItem());

        // A tap on a row of mine opens a dialog whose view is the team-name EditText. Tapping the
        // same row again after the positive button and settle() shows the saved name, so the row
        // itself was updated.
        mine.performItemClick(null, 0, 0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText teamname = (EditText) shadowOf(rename).getView();
        assertEquals("Koramangala Kickers", teamname.getText().toString());
        teamname.setText("Kora Strikers");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        mine.performItemClick(null, 0, 0);
        assertEquals("Kora Strikers", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());

        all.performItemClick(null, 0, 0);
        Intent open = nextStarted(tourneys);
        // TourneyDetails is built from the intent that the list started, so it shows tournament
        // row 0 (fee 2500, prize 20000).
        TourneyDetails details = Robolectric.buildActivity(TourneyDetails.class, open).setup().get();
        assertEquals("2500 Rs.", ((TextView) details.findViewById(R.id.tvregfee)).getText().toString());
        assertEquals("First prize Rs. 20000", ((TextView) details.findViewById(R.id.tvprizemoney)).getText().toString());
        details.findViewById(R.id.registertourney).performClick();
        Intent register = nextStarted(details);
        // The register intent has type 2 and tourneyid passed as the string "1", and its payment
        // url begins with the t1 path and a data_name query.
        assertEquals(2, register.getIntExtra("type", 0));
        assertEquals("1", register.getStringExtra("tourneyid"));
        assertTrue(register.getStringExtra("url").startsWith("http://sportsvenue.example/android/pay/t1?data_name="));

        bookwebview page = Robolectric.buildActivity(bookwebview.class, register).setup().get();
        // Pressing back on the payment page asks for confirmation, and the positive button returns
        // to Tourneyactivity.
        page.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Tourneyactivity.class.getName(), nextStarted(page).getComponent().getClassName());
        Support.assertSentOverTls("getmytourneys.php", "updateteamname.php");

        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // position 1 gives the my-tourneys fragment.
        MyTourneys mineTab = (MyTourneys) tourneys.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        MyTourneys.getMytourney reload = mineTab.new getMytourney();
        reload.onPreExecute();
        // Starting a reload with onPreExecute must leave the ListView's item count equal to the
        // adapter's count.
        assertEquals(mine.getCount(), mine.getAdapter().getCount());
    }

    @Test
    public void logoutStoresStatusThreeAndReturnsToTheLoginWithTheTaskCleared() throws Exception {
        // "2" is the status that verifycode stores after a correct code, so the listing opens as a
        // signed-in user.
        prefs.edit().putString("status", "2").commit();
        vendorlisting listing = Robolectric.buildActivity(vendorlisting.class).setup().get();
        shadowOf(listing).clickMenuItem(R.id.menu_logout);
        settle();
        assertEquals("3", prefs.getString("status", ""));
        Intent login = nextStarted(listing);
        assertEquals(loginnew.class.getName(), login.getComponent().getClassName());
        // Equality with the OR of the two flags means no other flag may be set on the login
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(listing.isFinishing());
        // Building loginnew from that exact intent shows that the login form still comes up.
        loginnew form = Robolectric.buildActivity(loginnew.class, login).setup().get();
        assertNotNull(form.findViewById(R.id.edname));
    }

    @Test
    public void bookNamesShowsItsLayout() {
        BookNames names = Robolectric.buildActivity(BookNames.class).setup().get();
        // The booknames view shows a fixed heading from the layout.
        assertEquals("Names on the booking", ((TextView) names.findViewById(R.id.booknames)).getText().toString());
    }
}
