/*
 * Robolectric tests of the customer booking path: sign-in through loginnew, mobilenumberenter and
 * verifycode, then the splash screen, the venue list, venue details, the hourly and half-hourly
 * slot grids, the confirmation screen and the payment web view. setUp calls Support.startServer
 * and takes the shared preferences, which tests seed with name, mobile or location before building
 * a screen. Each step builds the next activity from the intent the previous one started
 * (nextStarted), so extras flow as they would on a device. Two helpers support this.
 * confirmation() builds a booking intent directly, so confirmation rules can be tested without the
 * grid. text() reads a view from an adapter row inflated on demand.
 */
package com.bralalin.activity;

import static com.bralalin.activity.Support.loadVenues;
import static com.bralalin.activity.Support.nextStarted;
import static com.bralalin.activity.Support.settle;
import static com.bralalin.activity.Support.startServer;
import static com.bralalin.activity.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.velrira.user.R;

import database.DatabaseHandlerVendorDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Customer side: sign in, splash, venues, details, hourly and half-hourly booking, payment. */
@RunWith(RobolectricTestRunner.class)
public class CustomerBookingTest {

    /**
     * Seeded with commit() before each activity is built, so values are in place when the screen
     * reads them.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        startServer();
        prefs = Support.prefs();
    }

    @Test
    public void signInTakesNameEmailMobileAndTheSmsCode() throws Exception {
        // The one-letter name with no email is rejected with the shared validation toast before
        // the full details pass.
        loginnew login = Robolectric.buildActivity(loginnew.class).setup().get();
        ((EditText) login.findViewById(R.id.edname)).setText("A");
        login.findViewById(R.id.button1).performClick();
        assertEquals("Please Enter valid details", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edname)).setText("Asha");
        ((EditText) login.findViewById(R.id.edemail)).setText("asha@example.com");
        login.findViewById(R.id.button1).performClick();

        mobilenumberenter mobile = Robolectric.buildActivity(mobilenumberenter.class, nextStarted(login)).setup().get();
        ((EditText) mobile.findViewById(R.id.edmobile)).setText("987654321");
        mobile.findViewById(R.id.button1).performClick();
        assertEquals("Please Enter 10 digit mobile Number", ShadowToast.getTextOfLatestToast());
        ((EditText) mobile.findViewById(R.id.edmobile)).setText("9876500001");
        mobile.findViewById(R.id.button1).performClick();
        Intent toCode = nextStarted(mobile);
        assertEquals(verifycode.class.getName(), toCode.getComponent().getClassName());
        assertEquals("9876500001", prefs.getString("mobile", ""));
        assertTrue(prefs.getString("accesscode", "").startsWith("VL"));

        verifycode code = Robolectric.buildActivity(verifycode.class, toCode).setup().get();
        // rand is the stored verification code. The wrong guess is rand + 1, which wraps 9999 to
        // 1000, so it always differs from rand: 4821 gives 4822 and 9999 gives 1000.
        int rand = prefs.getInt("rand", 0);
        ((EditText) code.findViewById(R.id.edcode)).setText("" + (rand == 9999 ? 1000 : rand + 1));
        code.findViewById(R.id.button1).performClick();
        assertEquals("Invalid Code!", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.edcode)).setText("" + rand);
        code.findViewById(R.id.button1).performClick();
        // A correct code stores status "2" and moves on to the splash screen.
        assertEquals("2", prefs.getString("status", ""));
        assertEquals(splashscreen.class.getName(), nextStarted(code).getComponent().getClassName());
        Support.assertSentOverTls("verifymobile.php");

        // A fresh loginnew, built after sign-in was stored, forwards straight to splashscreen
        // instead of showing the form.
        loginnew again = Robolectric.buildActivity(loginnew.class).setup().get();
        assertEquals(splashscreen.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void splashStoresTheLocationRegistersAndOpensTheVenues() throws Exception {
        prefs.edit().putString("mobile", "9876500002").commit();
        // The shadow LocationManager reports GPS as enabled, with a last known fix at 12.93, 77.62
        // stamped with the current time.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.93);
        here.setLongitude(77.62);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
        assertEquals(vendorlisting.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The coordinates are stored as the strings "12.93" and "77.62", and the key "lang" holds
        // the longitude.
        assertEquals("12.93", prefs.getString("lat", ""));
        assertEquals("77.62", prefs.getString("lang", ""));
        // The stored registration id must start with "stub-", and the coordinates and registration
        // are sent to uploadlaglatreg.php.
        assertTrue(prefs.getString("regid", "").startsWith("stub-"));
        Support.assertSentOverTls("uploadlaglatreg.php");
    }

    @Test
    public void venuesFilterBySportTheHeartMarksAFavouriteAndARowOpensDetails() throws Exception {
        // Coordinates are seeded before loadVenues so the listing has a location to work from.
        prefs.edit().putString("lat", "12.93").putString("lang", "77.62").commit();
        vendorlisting listing = loadVenues();
        ListView list = (ListView) listing.findViewById(R.id.listView1);
        // The sport selected at start shows one venue.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Green Turf Arena", text(list, 0, R.id.tvvendorname));

        HorizontalListView sports = (HorizontalListView) listing.findViewById(R.id.hlistview);
        // The strip holds four sports. Position 2 shows three venues, with Shuttle Court Centre
        // first and City Sports Hub third.
        assertEquals(4, sports.getAdapter().getCount());
        sports.performItemClick(sports.getChildAt(2), 2, 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Shuttle Court Centre", text(list, 0, R.id.tvvendorname));
        assertEquals("City Sports Hub", text(list, 2, R.id.tvvendorname));

        // Hearting row 1 writes exactly one favourite, which is read back through a new
        // DatabaseHandlerVendorDetails on the same context.
        list.getAdapter().getView(1, null, list).findViewById(R.id.imagefavicon).performClick();
        assertEquals(1, new DatabaseHandlerVendorDetails(listing).getAllFavvendors().size());

        // Row 0 opens vendordetails with vendorid 9 and sportsid 3, so strip position 2 is sport
        // id 3.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = nextStarted(listing);
        assertEquals(vendordetails.class.getName(), details.getComponent().getClassName());
        assertEquals(9, details.getIntExtra("vendorid", 0));
        assertEquals(3, details.getIntExtra("sportsid", 0));
    }

    @Test
    public void venueDetailsShowTheVenueAndBookOpensTheHourlyOrHalfHourlyGrid() throws Exception {
        loadVenues();
        vendordetails details = Robolectric.buildActivity(vendordetails.class,
                new Intent().putExtra("vendorid", 1).putExtra("sportsid", 1)).setup().visible().get();
        // Venue 1 with sport 1 shows its opening hours and its two-rate price text.
        assertEquals("6:00 AM to 11:00 PM", ((TextView) details.findViewById(R.id.tvvendortimings)).getText().toString());
        assertEquals("Rs. 1200 an hour, Rs. 1500 from 6 PM", ((TextView) details.findViewById(R.id.tvvendorpriceetails)).getText().toString());
        final HorizontalListView photos = (HorizontalListView) details.findViewById(R.id.hlistviewphotos);
        // The photo strip's adapter is set asynchronously. Tapping photo 1 shows a dialog, and
        // bubook then opens the hourly grid, MainActivityUser.
        waitUntil(() -> photos.getAdapter() != null);
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(photos.getChildAt(1), 1, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        details.findViewById(R.id.bubook).performClick();
        assertEquals(MainActivityUser.class.getName(), nextStarted(details).getComponent().getClassName());

        vendordetails half = Robolectric.buildActivity(vendordetails.class,
                new Intent().putExtra("vendorid", 9).putExtra("sportsid", 3)).setup().get();
        half.findViewById(R.id.bubook).performClick();
        assertEquals(MainActivityUserhalhHourly.class.getName(), nextStarted(half).getComponent().getClassName());

        viewpagerpopup pager = Robolectric.buildActivity(viewpagerpopup.class, new Intent().putExtra("vendorid", 1)).setup().get();
        final android.support.v4.view.ViewPager viewPager = (android.support.v4.view.ViewPager) pager.findViewById(R.id.myviewpager);
        // The popup pager shows the same two photos of venue 1 as the strip, and its adapter also
        // arrives asynchronously.
        waitUntil(() -> viewPager.getAdapter() != null);
        assertEquals(2, viewPager.getAdapter().getCount());
    }

    @Test
    public void hourlyGridSellsFreeCourtsAtTheirHourlyCostAndBooksThroughTheConfirmation() throws Exception {
        loadVenues();
        MainActivityUser grid = Robolectric.buildActivity(MainActivityUser.class,
                new Intent().putExtra("vendorid", 2).putExtra("currentsportid", 4)).setup().get();
        settle();
        // Booking before any slot is picked gives "Invalid Total".
        grid.bubook.performClick();
        assertEquals("Invalid Total", ShadowToast.getTextOfLatestToast());

        // The counter text of slot 0 is "2" for the starting sport and "4" after strip position 0,
        // so the free-court count follows the selected sport.
        grid.findViewById(R.id.nexttime).performClick();
        settle();
        GridView slots = (GridView) grid.findViewById(R.id.gridtime);
        assertEquals("2", text(slots, 0, R.id.tvcounter));
        HorizontalListView sports = (HorizontalListView) grid.findViewById(R.id.hlistview);
        sports.performItemClick(sports.getChildAt(0), 0, 0);
        settle();
        assertEquals("4", text(slots, 0, R.id.tvcounter));
        sports.performItemClick(sports.getChildAt(1), 1, 0);
        settle();
        // With the sport at position 1, slots 2 and 10 become hours 9 and 17 in the times extra,
        // so position p is hour p + 7 here. The two are charged together at 1300.
        slots.performItemClick(null, 2, 0);
        slots.performItemClick(null, 10, 0);
        assertEquals("Your Total: 1300", grid.tvactionbar.getText().toString());
        grid.bubook.performClick();

        Intent confirm = nextStarted(grid);
        assertEquals(bookingconfirmation.class.getName(), confirm.getComponent().getClassName());
        assertEquals("9,17", confirm.getStringExtra("times"));
        assertEquals(1300, confirm.getIntExtra("cost", 0));
        prefs.edit().putString("name", "Asha").putString("mobile", "9876500003").commit();
        bookingconfirmation confirmation = Robolectric.buildActivity(bookingconfirmation.class, confirm).setup().get();
        assertEquals("TENNIS", ((TextView) confirmation.findViewById(R.id.tvsportname)).getText().toString());
        // The confirmation shows the cost with a trailing space, and the sport name in upper case.
        assertEquals("1300 ", ((TextView) confirmation.findViewById(R.id.tvcost)).getText().toString());
        confirmation.findViewById(R.id.buttonbookitnow).performClick();
        Intent payment = nextStarted(confirmation);
        assertEquals(bookwebview.class.getName(), payment.getComponent().getClassName());
        // The payment page url contains /android/pay/b, the booking payment path.
        assertTrue(payment.getStringExtra("url").contains("/android/pay/b"));

        MainActivityUser again = Robolectric.buildActivity(MainActivityUser.class,
                new Intent().putExtra("vendorid", 2).putExtra("currentsportid", 4)).setup().get();
        again.findViewById(R.id.nexttime).performClick();
        settle();
        // A new grid built while the payment is pending shows one court left at slot 2, so
        // starting payment already holds a court.
        assertEquals(1, again.timeslotlist.get(2).getTotalfields());

        bookwebview web = Robolectric.buildActivity(bookwebview.class, payment).setup().get();
        // Backing out of payment and confirming returns to vendorlisting. Moving the grid back
        // then forward reloads it, and slot 2 shows two courts again because the pending booking
        // was removed through deletebooking.php.
        web.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(vendorlisting.class.getName(), nextStarted(web).getComponent().getClassName());
        again.findViewById(R.id.prevtime).performClick();
        again.findViewById(R.id.nexttime).performClick();
        settle();
        assertEquals(2, again.timeslotlist.get(2).getTotalfields());
        Support.assertSentOverTls("venueinstamojowithhour.php", "deletebooking.php");
    }

    @Test
    public void halfHourlyGridSellsHalfHoursAfterTheVenuesInfo() throws Exception {
        loadVenues();
        MainActivityUserhalhHourly grid = Robolectric.buildActivity(MainActivityUserhalhHourly.class,
                new Intent().putExtra("vendorid", 9).putExtra("currentsportid", 3)).setup().get();
        grid.findViewById(R.id.nexttime).performClick();
        settle();
        // The half-hourly grid has 32 slots, starting at 06:00-06:30 AM.
        assertEquals(32, grid.timeslotlist.size());
        GridView slots = (GridView) grid.findViewById(R.id.gridtime);
        assertEquals("06:00-06:30 AM", text(slots, 0, R.id.timeslottext));
        // Slots 2 and 3 are sent as "7.0,7.5", decimal hours from 6 + p / 2 (2 gives 7.0, 3 gives
        // 7.5). Together they cost 300.
        slots.performItemClick(null, 2, 0);
        slots.performItemClick(null, 3, 0);
        assertEquals("Your Total: 300", grid.tvactionbar.getText().toString());
        grid.bubook.performClick();
        // Booking first shows the venue's info dialog, and only its okinfo button starts the
        // confirmation.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.okinfo).performClick();
        Intent confirm = nextStarted(grid);
        assertEquals("7.0,7.5", confirm.getStringExtra("times"));
        assertEquals(300, confirm.getIntExtra("cost", 0));
    }

    @Test
    public void confirmationRefusesAFullSlotAndAShortBooking() throws Exception {
        loadVenues();
        prefs.edit().putString("name", "Ravi").putString("mobile", "9876500004").commit();
        // Lakeside Cricket Nets (venue 5) takes bookings of 2 hours at least and has 3 nets.
        Intent oneHour = confirmation(5, 2, "10");
        // A single hour, "10", at venue 5 is refused. The toast, including its trailing space, is
        // waited for because the check completes asynchronously.
        bookingconfirmation shortBooking = Robolectric.buildActivity(bookingconfirmation.class, oneHour).setup().get();
        shortBooking.findViewById(R.id.buttonbookitnow).performClick();
        waitUntil(() -> "Minimum Booking is 2 hours at this venue ".equals(ShadowToast.getTextOfLatestToast()));

        // Three confirmations of hours 11 and 12 each reach the payment page, using up every net
        // for those hours.
        for (int i = 0; i < 3; i++) {
            bookingconfirmation booking = Robolectric.buildActivity(bookingconfirmation.class, confirmation(5, 2, "11,12")).setup().get();
            booking.findViewById(R.id.buttonbookitnow).performClick();
            assertEquals(bookwebview.class.getName(), nextStarted(booking).getComponent().getClassName());
        }
        // The fourth confirmation of the same hours gets "No Booking Available" and starts no
        // activity.
        bookingconfirmation full = Robolectric.buildActivity(bookingconfirmation.class, confirmation(5, 2, "11,12")).setup().get();
        full.findViewById(R.id.buttonbookitnow).performClick();
        waitUntil(() -> "No Booking Available".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    /**
     * Builds a confirmation intent without the grid. The formatted times repeat the raw times, the
     * cost is 1 and the date is fixed, so only the venue, sport and hours vary between calls.
     */
    static Intent confirmation(int vendorid, int sportid, String times) {
        return new Intent().putExtra("vendorid", vendorid).putExtra("sportid", sportid).putExtra("times", times)
                .putExtra("timeformated", times).putExtra("cost", 1).putExtra("day", 1).putExtra("month", 0).putExtra("year", 2031);
    }

    /**
     * Inflates a fresh row with a null convertView and returns the text of one view. Taking
     * AdapterView<?> lets the same helper read both ListView and GridView rows.
     */
    static String text(android.widget.AdapterView<?> list, int position, int id) {
        return ((TextView) ((android.widget.Adapter) list.getAdapter()).getView(position, null, list).findViewById(id)).getText().toString();
    }
}
