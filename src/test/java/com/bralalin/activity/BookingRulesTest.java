/*
 * Each test builds screens or stores under Robolectric and checks them against fixed data: the
 * hourly and half-hourly booking grids, the venue and sport stores, the splash screen's location
 * timeouts and the tournament list. The grid tests load venues through Support first and call
 * settle after actions that start background work.
 */
package com.bralalin.activity;

import static com.bralalin.activity.Support.loadVenues;
import static com.bralalin.activity.Support.settle;
import static com.bralalin.activity.Support.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velrira.user.R;

import database.DatabaseHandler;
import database.DatabaseHandlerSports;
import database.DatabaseHandlerVendorDetails;

import java.time.Duration;
import java.util.ArrayList;

import models.bookings;
import models.sport;
import models.timeslot;
import models.vendor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the booking screens rest on: slot states, costs, half-hour times and the local stores. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

    /**
     * Sets only the start time. The first test adds 12 twice so that two courts are taken at that
     * hour.
     */
    static bookings booked(double start) {
        bookings b = new bookings();
        b.setTimestart(start);
        return b;
    }

    @Test
    public void slotsBeforeNowAreGreyedFullSlotsAreBookedAndNeitherCanBeSelected() throws Exception {
        loadVenues();
        MainActivityUser grid = Robolectric.buildActivity(MainActivityUser.class,
                new Intent().putExtra("vendorid", 2).putExtra("currentsportid", 4)).setup().get();
        settle();
        // Fixing the current hour at 10 keeps slot states independent of the clock running the
        // test.
        grid.todaytime = 10;
        ArrayList<bookings> taken = new ArrayList<bookings>();
        // Read together, the expectations put slot i at hour 7 + i with two courts. Slot 2 (hour
        // 9) is before 10 and passed, slot 3 (10) is free, slot 5 (12) is full with two bookings,
        // and slot 6 (13) has one court left.
        taken.add(booked(12));
        taken.add(booked(12));
        taken.add(booked(13));
        grid.updatetimeslots(taken);
        assertEquals(3, grid.timeslotlist.get(2).getState());
        assertEquals(1, grid.timeslotlist.get(3).getState());
        assertEquals(0, grid.timeslotlist.get(5).getState());
        assertEquals(1, grid.timeslotlist.get(6).getTotalfields());

        GridView slots = (GridView) grid.findViewById(R.id.gridtime);
        // Clicks on a passed slot and a booked slot select nothing, so the book button stays
        // hidden.
        slots.performItemClick(null, 2, 0);
        slots.performItemClick(null, 5, 0);
        assertEquals(View.INVISIBLE, grid.bubook.getVisibility());
        // Slots 6 and 11 total 1300 and dropping 6 leaves 700, so slot 6 costs 600 and slot 11
        // costs 700. Dropping the last selection hides the button again.
        slots.performItemClick(null, 6, 0);
        slots.performItemClick(null, 11, 0);
        assertEquals("Your Total: 1300", grid.tvactionbar.getText().toString());
        slots.performItemClick(null, 6, 0);
        assertEquals("Your Total: 700", grid.tvactionbar.getText().toString());
        slots.performItemClick(null, 11, 0);
        assertEquals(View.INVISIBLE, grid.bubook.getVisibility());

        // After a rebuild with end hour 23, a click on slot 15 still leaves the button hidden.
        grid.endtime = 23;
        grid.updatetimeslots(taken);
        slots.performItemClick(null, 15, 0);
        assertEquals(View.INVISIBLE, grid.bubook.getVisibility());

        // On the previous day every slot counts as passed.
        grid.findViewById(R.id.prevtime).performClick();
        settle();
        for (timeslot slot : grid.timeslotlist) {
            assertEquals(3, slot.getState());
        }
    }

    @Test
    public void halfHourSlotsAreLabelledAndPricedByTheHalfHour() throws Exception {
        loadVenues();
        MainActivityUserhalhHourly grid = Robolectric.buildActivity(MainActivityUserhalhHourly.class,
                new Intent().putExtra("vendorid", 10).putExtra("currentsportid", 3)).setup().get();
        // Moves to the next day so that no slot is before the current time.
        grid.findViewById(R.id.nexttime).performClick();
        settle();
        // 28 half-hour slots span 14 hours. Slot 13 starts at 1:30 PM, so with the same spacing
        // slot 21 starts at 5:30 PM and slot 22 at 6 PM, together 400.
        assertEquals(28, grid.timeslotlist.size());
        GridView slots = (GridView) grid.findViewById(R.id.gridtime);
        assertEquals("01:30-02:00 PM", CustomerBookingTest.text(slots, 13, R.id.timeslottext));
        assertEquals("2", CustomerBookingTest.text(slots, 13, R.id.tvcounter));
        slots.performItemClick(null, 21, 0);
        slots.performItemClick(null, 22, 0);
        assertEquals("Your Total: 400", grid.tvactionbar.getText().toString());

        // Drives the task by hand, onPreExecute first as the task itself would, then a body that
        // is not JSON, which must end in the failure toast.
        MainActivityUserhalhHourly.getbookedfields failed = grid.new getbookedfields();
        failed.onPreExecute();
        failed.onPostExecute("<html>Server error</html>");
        assertEquals("Failed To retrive data check your Internet connection Or try Again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void venueStoreKeepsFavouritesAcrossRefreshesAndListsThemNearestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHandlerVendorDetails db = new DatabaseHandlerVendorDetails(context);
        ArrayList<vendor> venues = new ArrayList<vendor>();
        venues.add(venue(1, "Far", 9.5));
        venues.add(venue(2, "Near", 1.5));
        venues.add(venue(3, "Middle", 4.0));
        db.addallvendor(venues);
        // Favourites set between the two loads survive the second load, which renames venue 1. The
        // name updates while the flag stays.
        db.togglevendor(1, "1");
        db.togglevendor(2, "1");
        venues.get(0).setName("Far Renamed");
        db.addallvendor(venues);

        ArrayList<vendor> favourites = db.getAllFavvendors();
        // Favourites come smallest distance first, Near (1.5) before Far Renamed (9.5), and the
        // full list puts Middle (4.0) second.
        assertEquals(2, favourites.size());
        assertEquals("Near", favourites.get(0).getName());
        assertEquals("Far Renamed", favourites.get(1).getName());
        assertEquals("Bengaluru", favourites.get(1).getCity());
        assertEquals("Middle", db.getAllvendors().get(1).getName());
        // Loading the same three ids again leaves three rows, not six.
        assertEquals(3, db.getvendorsCount());
        // For an unknown id, getvendor returns a venue with no name while getvendoraddress returns
        // null.
        assertNull(db.getvendor(42).getName());
        assertNull(db.getvendoraddress(42));
    }

    static vendor venue(int id, String name, double distance) {
        vendor v = new vendor();
        v.setId(id);
        v.setName(name);
        v.setCity("Bengaluru");
        v.setDistance(distance);
        v.setLat(12.9);
        v.setLang(77.6);
        return v;
    }

    @Test
    public void sportStoresReadTheVenuesOwnRowAndDefaultWhereNoneIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHandlerSports sports = new DatabaseHandlerSports(context);
        assertEquals(1, sports.getsportid());
        sports.addsport(sport(1, 3, "badminton", 4, "Rs. 400"));
        sports.addsport(sport(9, 3, "badminton", 3, "Rs. 300"));
        sports.addsport(sport(9, 4, "tennis", 1, "Rs. 500"));
        // getsport takes the sport id first. Sport 3 at venue 9 has 3 courts, not venue 1's 4, and
        // venue 1 has no sport 4, so it gives 0 courts.
        assertEquals(3, sports.getsport(3, 9).getTotalfields());
        assertEquals(0, sports.getsport(4, 1).getTotalfields());
        assertNull(sports.getsport(7).getName());
        // getpricing takes the venue first. Venue 9 with sport 3 gives "Rs. 300", and a venue with
        // no row gets the discount flag "0".
        assertEquals("Rs. 300", sports.getpricing(9, 3).getPricingtext());
        assertEquals("0", sports.getpricing(2, 3).getIsdiscount());
        // Three rows hold two distinct sports. The strip for venue 9 marks its first entry as
        // selected.
        assertEquals(2, sports.getAllsportsunique().size());
        ArrayList<sport> strip = sports.getAllsportsunique(9);
        assertEquals(1, strip.get(0).getState());
        assertNotEquals(0, strip.get(1).getDrawableselected());

        DatabaseHandler venueSports = new DatabaseHandler(context);
        assertEquals(1, venueSports.getsportid());
        // A second row for sport 2 leaves the first in place: two rows in all, with 3 courts
        // rather than 5. Sports list by id, so football (1) comes first even though it was added
        // last.
        venueSports.addsport(sport(0, 2, "cricket", 3, null));
        venueSports.addsport(sport(0, 2, "cricket again", 5, null));
        venueSports.addsport(sport(0, 1, "football", 2, null));
        assertEquals(2, venueSports.getsportsCount());
        assertEquals(3, venueSports.getsport(2).getTotalfields());
        assertNull(venueSports.getsport(7).getName());
        assertEquals(1, venueSports.getAllsports().get(0).getSportid());
    }

    static sport sport(int vendorid, int sportid, String name, int courts, String pricing) {
        sport s = new sport();
        s.setVendorid(vendorid);
        s.setSportid(sportid);
        s.setName(name);
        s.setTotalfields(courts);
        s.setPricingtext(pricing);
        return s;
    }

    @Test
    public void splashStopsAskingForTheLocationAfterBothProvidersTimeOut() throws Exception {
        startServer();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled, so each gets a request and a timeout.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildActivity(splashscreen.class).setup();
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size() > 0);
        // Eleven seconds of main-looper time fire both timeouts, and afterwards neither provider
        // has a request left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(0, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertEquals(0, shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void tournamentsOfASportNotStoredLocallyAreListedWithoutItsImage() throws Exception {
        // No venues are loaded here, so no sport is stored locally, yet the all-tournaments list
        // still shows both entries.
        startServer();
        Tourneyactivity tourneys = Robolectric.buildActivity(Tourneyactivity.class).setup().visible().get();
        settle();
        ListView all = (ListView) tourneys.findViewById(R.id.lvalltourney);
        assertEquals(2, all.getAdapter().getCount());
    }
}
