/*
 * Shows the hourly time slots of one sport at one vendor for a chosen date, lets the user pick
 * free hours, and keeps a running cost before moving on to booking. onCreate reads the
 * "currentsportid" and "vendorid" extras, loads the sport's field count and the vendor's opening
 * hours from the local databases, and init captures today's date and binds the views.
 * getbookingfields then posts the vendor, sport and date; getbookedfields fills hourshm with
 * per-hour costs and calls updatetimeslots to rebuild timeslotlist. Taps toggle slots between free
 * and selected, updating currentactive and totalcost. The book button leads, sometimes through an
 * info dialog, to showdialogbook, which opens the confirmation screen.
 */
package com.bralalin.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrira.user.R;
import com.devsmart.android.ui.HorizontalListView;

import database.DatabaseHandlerSports;
import database.DatabaseHandlerVendorDetails;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import models.bookings;
import models.sport;
import models.timeslot;
import models.vendor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.CustomHttpClient;

public class MainActivityUser extends ActionBarActivity {

	/**
	 * The same list object is handed to timeadapter, and updatetimeslots clears and refills it in
	 * place rather than assigning a new list.
	 */
	ArrayList<timeslot> timeslotlist;
	HorizontalListView sportlv;
	/**
	 * Replaced in getsports.onPostExecute; state 1 marks the highlighted sport and 0 the others.
	 */
	ArrayList<sport> sportlist;
	sportsadapter sportadapter;
	String nameG;

	Button bubook;
	Button buview;
	sport currentsportob;
	TextView tvactionbar;
	vendor currentvendor;
	/**
	 * Stays -1 only until onCreate reads it from the intent extras.
	 */
	int vendorid = -1;

	String current = "nothing";
	/**
	 * Slot hours run from starttime inclusive to endtime exclusive; both defaults are overwritten
	 * from the vendor record in onCreate.
	 */
	int starttime = 8;
	int endtime = 24;
	/**
	 * Count of slots in state 2; showhidebookview shows the book button only while it is above
	 * zero.
	 */
	int currentactive = 0;
	/**
	 * Scratch string reused by booktoserver and showdialogbook; its contents are only meaningful
	 * inside one of those calls.
	 */
	String currentselected = "";
	/**
	 * Captured once in init and not refreshed while the screen stays open.
	 */
	int todayday = 0;
	int todaymonth = 0;
	int todayyear = 0;
	int todaytime = 0;
	int currentsportid = 1;
	/**
	 * Number of fields the sport has; each booking at an hour takes one of them in
	 * updatetimeslots.
	 */
	int totalmaxfields = 0;
	String currentsportname = "unnamed";
	String numberG="0";
	/**
	 * Sum of hourshm costs for selected slots; reset to 0 in getbookedfields.onPreExecute and
	 * recomputed in showdialogbook.
	 */
	int totalcost = 0;
	int currentvendorcostdb = -1;

	/**
	 * Keys are start hours as decimal strings such as "18"; values come from the "costs" response.
	 * Entries are only overwritten, never cleared, so an hour missing from a later response keeps
	 * its earlier cost.
	 */
	HashMap<String, Integer> hourshm = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom action bar view holds tvactionbar, which later shows the running total.
		Drawable drawablecolor = getResources().getDrawable(
				R.drawable.greenbook);
		getActionBar().setBackgroundDrawable(drawablecolor);
		Drawable logo = getResources().getDrawable(R.drawable.onepx);
		getActionBar().setLogo(logo);
		getActionBar().setCustomView(R.layout.actionbarbook);
		getActionBar().setDisplayShowCustomEnabled(true);
		tvactionbar = (TextView) getActionBar().getCustomView().findViewById(
				R.id.actionbartv);
		tvactionbar.setText("Time Slots");

		setContentView(R.layout.activity_main_user_hourly);

		// Bundle.getInt returns 0 when a key is absent.
		currentsportid = getIntent().getExtras().getInt("currentsportid");
		vendorid = getIntent().getExtras().getInt("vendorid");

		DatabaseHandlerSports dbs = new DatabaseHandlerSports(this);
		currentsportob = dbs.getsport(currentsportid, vendorid);
		dbs.close();

		// get vendor details
		DatabaseHandlerVendorDetails dbv = new DatabaseHandlerVendorDetails(
				this);
		currentvendor = dbv.getvendor(vendorid);

		// Example: opening hours 8 and 24 give 16 slots starting at hours 8 through 23.
		starttime = currentvendor.getStarttime();
		endtime = currentvendor.getEndtime();
		// Must run before getbookingfields so totalmaxfields is set when free fields are counted.
		setsportvalues(currentsportid);
		// Binds bubook, pPickDate, gridtime, prev and next, which the listeners below use, so it
		// has to come first.
		init();

		ArrayList<NameValuePair> getsport = new ArrayList<NameValuePair>();
		getsport.add(new BasicNameValuePair("vendorid", vendorid + ""));

		new getsports().execute(getsport);

		bubook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// A total of 0 or below stops here, e.g. when every selected hour costs 0.
				if (totalcost>0){
				// some venues show an info dialog before booking
				if (vendorid == 1) {
					// Each info dialog's OK button calls showdialogbook, so every branch ends in
					// the same booking step.
					showdialoginfo("I agree to the terms and conditions of the venue.");
				} else if (vendorid == 9 || vendorid == 10) {
					showdialoginfo("Prices have been changed as per the guidelines given  by the sports venue\nPayment of half the cost will be done here after which your booking will be confirmed and rest of the payement will be done at venue.");
				} else if (vendorid == 5) {
					showdialoginfo("Prices have been changed as per the guidelines given  by the sports venue.\nPayment of one extra hour has to be done which will be refunded as per terms of venue");
				} else {
					showdialogbook();
				}
				
				}else{
					Toast.makeText(MainActivityUser.this, "Invalid Total", Toast.LENGTH_SHORT).show();
				}

			}
		});

		buview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		// Activity.showDialog calls onCreateDialog only the first time for an id and reuses that
		// dialog on later opens.
		pPickDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialog(DATE_DIALOG_ID);
			}
		});

		// Set before any fetch returns, because updatetimeslots calls
		// timeadapter.notifyDataSetChanged.
		timeadapter = new TimeslotadapterUserhourly(this, timeslotlist);

		gridtime.setAdapter(timeadapter);
		gridtime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				timeslot temp = timeslotlist.get(position);

				// Full (0) and past (3) slots ignore taps; only free (1) and selected (2) toggle.
				if (temp.getState() == 1 || temp.getState() == 2) {
					toggleselect(position);
				}

				timeadapter.notifyDataSetChanged();

			}

		});

		// First fetch, for today's date as set in init.
		getbookingfields();

		// Steps the date back one day; GregorianCalendar.add rolls over month and year, so the
		// first of a month moves to the last day of the previous month.
		prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				java.util.Date d = new Date(pYear, pMonth, pDay);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(d);
				gc.add(Calendar.DATE, -1);

				pDay = gc.get(Calendar.DAY_OF_MONTH);
				pMonth = gc.get(Calendar.MONTH);
				// the deprecated Date constructor counts years from 1900
				pYear = gc.get(Calendar.YEAR) - 1900;

				String outputPattern = "MMMM dd";
				SimpleDateFormat outputFormat = new SimpleDateFormat(
						outputPattern);

				String startDate = outputFormat.format(new java.util.Date(pYear, pMonth, pDay));
				String y = pYear+"";
				// The label is the month and day followed by ", " and pYear.
				pPickDate.setText(startDate+", "+y);
				gridtime.setVisibility(View.VISIBLE);
				// Refetching rebuilds the grid, which drops any selection made on the previous
				// day.
				getbookingfields();
			}
		});

		// Mirror of prev, moving forward one day.
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				java.util.Date d = new Date(pYear, pMonth, pDay);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(d);
				gc.add(Calendar.DATE, 1);

				pDay = gc.get(Calendar.DAY_OF_MONTH);
				pMonth = gc.get(Calendar.MONTH);
				// the deprecated Date constructor counts years from 1900
				pYear = gc.get(Calendar.YEAR) - 1900;

				String outputPattern = "MMMM dd";
				SimpleDateFormat outputFormat = new SimpleDateFormat(
						outputPattern);

				String startDate = outputFormat.format(new java.util.Date(pYear, pMonth, pDay));
				String y = pYear+"";
				pPickDate.setText(startDate+", "+y);
				gridtime.setVisibility(View.VISIBLE);
				getbookingfields();
			}
		});

	}

	static final int DATE_DIALOG_ID = 0;
	/**
	 * pMonth is zero based as in Calendar, so requests send pMonth + 1.
	 */
	private Button pPickDate;
	private int pYear;
	private int pMonth;
	private int pDay;
	/**
	 * Only used to seed todaytime.
	 */
	private int pTime;

	/**
	 * Unknown ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picked date replaces the selected date and triggers a refetch for it.
					pYear = year;
					pMonth = monthOfYear;
					pDay = dayOfMonth;

					String outputPattern = "MMMM dd";
					// The year is pasted into the pattern; SimpleDateFormat copies non-letter
					// characters unchanged, so its digits appear literally.
					SimpleDateFormat outputFormat = new SimpleDateFormat(
							outputPattern+", "+year);

					String startDate = outputFormat.format(new java.util.Date(year, monthOfYear, dayOfMonth));
					
					pPickDate.setText(startDate);
					gridtime.setVisibility(View.VISIBLE);
					getbookingfields();
				}
			};
			// Opens on whatever date was selected when the dialog was first created.
			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth,pDay);

		}
		return null;
	}

	/**
	 * Called before marking a single sport with state 1, so at most one stays highlighted.
	 */
	void unselectallsports() {
		for (int i = 0; i < sportlist.size(); i++) {
			sportlist.get(i).setState(0);

		}

	}

	/*
	 * Timeslot states: 1 = free, 2 = selected by the user.
	 */
	void toggleselect(int position) {
		// The hour's cost comes from hourshm; with no cost loaded the tap is ignored and the state
		// stays. Example: slot 18 costing 500 with total 0 becomes selected, total 500 and
		// currentactive 1; a second tap returns both to 0.
		timeslot temp = timeslotlist.get(position);
		String timestarttemp=temp.getTimeStart()+"";
		Integer c = hourshm.get(timestarttemp);
		if (c == null) return;
		Log.w("position", timestarttemp+"-"+c);
		
		
		if (temp.getState() == 1) {
			temp.setState(2);
			currentactive++;
			totalcost = totalcost+c;
		} else {
			temp.setState(1);
			currentactive--;
			totalcost = totalcost-c;
		}
		// showhidebookview puts the title back to "Time Slots" once nothing is selected.
		tvactionbar.setText("Your Total: "+totalcost);
		showhidebookview();
	}

	/**
	 * Rebuilds every slot, so earlier selections are lost and currentactive restarts at 0. Free
	 * fields are totalmaxfields minus bookings starting at that hour: with 3 fields and two
	 * bookings at 19, slot 19 keeps 1.
	 */
	void updatetimeslots(ArrayList<bookings> bookings) {

		currentactive = 0;
		timeslotlist.clear();
		for (int i = starttime; i < endtime; i++) {
			timeslot temp = new timeslot();
			temp.setTimeStart(i);
			int totaltemp = totalmaxfields;

			Log.w("main", "Todays bookings:" + bookings.size());
			for (int ij = 0; ij < bookings.size(); ij++) {
				if (bookings.get(ij).getTimestart() == i) {

					totaltemp--;

				}
			}

			temp.setTotalfields(totaltemp);

			// Both dates are built with the same constructor, so before() compares the selected
			// day with today's consistently.
			Date selected = new Date(pYear, pMonth, pDay);
			Date today = new Date(todayyear, todaymonth, todayday);

			if (selected.before(today)){
				temp.setState(3);
				temp.setSportsType(currentsportid);
			}
			
			
			else if (pDay == todayday && pMonth == todaymonth
					&& pYear == todayyear) {

				
				// Example: at 14:30 todaytime is 14, so slot 13 is past and slot 14 stays free.
				if (i < todaytime) {
					temp.setState(3);
				} else {
					temp.setState(1);
				}
			} else
				temp.setState(1);

			
			// A full slot becomes 0 even when it was also marked past.
			if (totaltemp < 1) {
				temp.setState(0);
			}

			timeslotlist.add(temp);
			// The adapter and button are refreshed once per slot inside the loop.
			timeadapter.notifyDataSetChanged();
			showhidebookview();
		}

		

	}

	void showhidebookview() {

		if (currentactive > 0) {
			bubook.setVisibility(View.VISIBLE);
		} else{
			tvactionbar.setText("Time Slots");
			bubook.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Today's date and hour are taken here once and reused as the initial selected date.
	 */
	void init() {
		bubook = (Button) findViewById(R.id.bubook);
		buview = (Button) findViewById(R.id.buview);

		Calendar cal = Calendar.getInstance();
		pYear = cal.get(Calendar.YEAR);
		todayyear = pYear;
		pDay = cal.get(Calendar.DAY_OF_MONTH);
		todayday = pDay;
		pMonth = cal.get(Calendar.MONTH);
		todaymonth = pMonth;
		pTime = cal.get(Calendar.HOUR_OF_DAY);
		todaytime = pTime;

		sportlv = (HorizontalListView) findViewById(R.id.hlistview);
		sportlist = new ArrayList<sport>();
		pPickDate = (Button) findViewById(R.id.pickDate);
		
		String outputPattern = "MMMM dd";
		SimpleDateFormat outputFormat = new SimpleDateFormat(
				outputPattern+", "+pYear);

		String startDate = outputFormat.format(new java.util.Date(pYear, pMonth, pDay));
		
		pPickDate.setText(startDate);

		timeslotlist = new ArrayList<timeslot>();

		gridtime = (GridView) findViewById(R.id.gridtime);
		prev = (ImageView) findViewById(R.id.prevtime);
		next = (ImageView) findViewById(R.id.nexttime);

		// currentactive is 0 at this point, so the book button starts hidden.
		showhidebookview();

	}

	void booktoserver(final ArrayList<NameValuePair> bookings) {

		// selected start hours, comma separated
		currentselected = "";
		// Example: selected slots at 18 and 19 build ",18,19", trimmed to "18,19" below.
		for (int i = 0; i< timeslotlist.size(); i ++){
			if (timeslotlist.get(i).getState()==2){
				currentselected += (","+timeslotlist.get(i).getTimeStart());
			}
		}
		// Needs at least one selected slot, because substring(1) on an empty string throws.
		currentselected = currentselected.substring(1);
		
		bookings.add(new BasicNameValuePair("vendorid",vendorid+""));
		bookings.add(new BasicNameValuePair("sportid",currentsportid+""));
		bookings.add(new BasicNameValuePair("day",pDay+""));
		// Converts the zero-based month to the one-based form sent in every request.
		bookings.add(new BasicNameValuePair("month",(pMonth+1)+""));
		bookings.add(new BasicNameValuePair("year",pYear+""));
		bookings.add(new BasicNameValuePair("times",currentselected));
		Log.w("main","book selected is:"+currentselected+" "+pDay);
		 currentselected="";

		// Starts the inner task of the same name, not this method.
		new booktoserver().execute(bookings);

	}

	/**
	 * Only reads the local database; callers refetch slots themselves with getbookingfields.
	 */
	void setsportvalues(int id) {
		currentsportid = id;
	
		DatabaseHandlerSports db = new DatabaseHandlerSports(this);

		sport sport1 = db.getsport(currentsportid,vendorid);

		
		totalmaxfields = sport1.getTotalfields();
		currentsportname = sport1.getName();
		
		db.close();

		

	}

	// Database Tasks

	class getsports extends AsyncTask<ArrayList<NameValuePair>, Void, String> {

	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			

		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			// The background step only sets "OK"; the sport list itself is read on the main thread
			// in onPostExecute.
			String result = "error";
			try {

				result = "OK";

				result = result.trim();
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.w("main", "result:" + result);
			if (result != "error") {

				try {

					

					DatabaseHandlerSports db = new DatabaseHandlerSports(
							MainActivityUser.this);
					// Replaced with a new list, so the adapter below is built after it.
					sportlist = db.getAllsportsunique(vendorid);
					

					unselectallsports();

					for (int i = 0; i < sportlist.size(); i++) {

						sport temp = sportlist.get(i);

						// Highlights the sport this screen was opened for.
						if (temp.getSportid() == currentsportid){
							temp.setState(1);
							sportlist.set(i, temp);
							
							
						}
					}

					sportadapter = new sportsadapter(MainActivityUser.this,
							sportlist);
					sportlv.setAdapter(sportadapter);
					// Tapping a sport switches currentsportid, reloads its field count and
					// refetches slots for the same date.
					sportlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							unselectallsports();
							current = sportlist.get(position).getName();
							sportlist.get(position).setState(1);
							setsportvalues(sportlist.get(position).getSportid());

							sportadapter.notifyDataSetChanged();

							getbookingfields();
						}

					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			else {

				Toast.makeText(MainActivityUser.this,
						"Failed to Load Data. Please check your Internet connection ot try again", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Posts a booking behind a progress dialog that cannot be cancelled; on success it shows the
	 * result and refetches so the new booking appears as taken.
	 */
	class booktoserver extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
		ProgressDialog prgDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			prgDialog = new ProgressDialog(MainActivityUser.this);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			prgDialog.show();
		}
		protected String doInBackground(ArrayList<NameValuePair>... arg0) {
			String result = "error";
			try {

				// Any exception, including a network failure, turns the result into "error".
				result = CustomHttpClient
						.executeHttpPost(
								"https://sportsvenue.example/android/reserve.php",
								arg0[0]);
				result = result.trim();
			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prgDialog.dismiss();
			if (result != "error") {
				try {

					// showdialogresult catches its own JSON errors.
					showdialogresult(result);
					getbookingfields();
					

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else
				Toast.makeText(
						MainActivityUser.this,
						"Failed To retrive data check your Internet connection Or try Again!",
						Toast.LENGTH_LONG).show();

		}

	}

	ImageView prev;
	ImageView next;
	GridView gridtime;

	TimeslotadapterUserhourly timeadapter;

	/**
	 * Sends the current vendor, sport and selected date; pMonth + 1 gives a one-based month.
	 */
	void getbookingfields() {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vendorid", vendorid + ""));
		params.add(new BasicNameValuePair("sportid", currentsportid + ""));
		params.add(new BasicNameValuePair("day", pDay + ""));
		params.add(new BasicNameValuePair("month", (pMonth + 1) + ""));
		params.add(new BasicNameValuePair("year", pYear + ""));

		new getbookedfields().execute(params);

	}

	class getbookedfields extends
			AsyncTask<ArrayList<NameValuePair>, Void, String> {
		ProgressDialog prgDialog;
		ArrayList<bookings> bookinglist;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Resetting totalcost and the title here keeps them in step with the selections the
			// rebuild will drop.
			gridtime.setVisibility(View.VISIBLE);

			prgDialog = new ProgressDialog(MainActivityUser.this);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(true);
			prgDialog.show();
			
			totalcost=0;
			tvactionbar.setText("Time Slots");

		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			String result = "error";
			try {

				String url = "http://sportsvenue.example/android/getbookingswithcosthourly.php";

				result = CustomHttpClient.executeHttpPost(url, params[0]);
				result = result.trim();

			} catch (Exception e) {
				e.printStackTrace();
				result = "error";
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prgDialog.dismiss();
			if (result != "error") {
				
				bookinglist = new ArrayList<bookings>();
				

				try {
					
					// Expects an object holding a "costs" array of objects keyed by hour strings
					// and a "bookings" array of entries with bookingid, fieldid and timestart.
					JSONObject jobbig = new JSONObject(result);
					
					// cost per starting hour
					JSONArray costs = jobbig.getJSONArray("costs");
					for (int o=0;o<costs.length();o++){	
						JSONObject costobj = costs.getJSONObject(o);
						
					
										
							// Reads hours starttime through endtime inclusive; a missing key
							// throws and is caught per hour, so other hours still load, and later
							// cost objects overwrite earlier ones.
							for(int ij = starttime;ij<=endtime;ij++){
								try{
									hourshm.put(ij+"", costobj.getInt(ij+""));
									Log.w("main", ij+"-"+hourshm.get(ij+""));
								}
								catch(Exception e){
									e.printStackTrace();
								}
								
							}
						
					}
									
					
					JSONArray jarray = jobbig.getJSONArray("bookings");

					for (int i = 0; i < jarray.length(); i++) {

						bookings temp = new bookings();

						// A malformed booking entry is skipped and the rest still count.
						try {
							JSONObject job = jarray.getJSONObject(i);
							temp.setBookingid(job.getInt("bookingid"));
							temp.setFieldid(job.getInt("fieldid"));
							temp.setTimestart(job.getInt("timestart"));
							
							bookinglist.add(temp);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					// When the top-level parse fails the grid is not rebuilt and keeps its
					// previous slots.
					e.printStackTrace();
					Toast.makeText(MainActivityUser.this,
							"Failed To retrive data check your Internet connection Or try Again!",
							Toast.LENGTH_LONG).show();
					return;
				}

				updatetimeslots(bookinglist);

			} else
				Toast.makeText(
						MainActivityUser.this,
						"Failed To retrive data check your Internet connection Or try Again!",
						Toast.LENGTH_LONG).show();

		}

	}

	
	/**
	 * Collects the selected slots into raw hours, formatted start and end times and a fresh total,
	 * wires the popup's OK button to booktoserver, then opens the confirmation screen.
	 */
	void showdialogbook(){
		
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityUser.this);
		View view = getLayoutInflater().inflate(R.layout.popupinfo, null);
		builder.setView(view);
		final AlertDialog ad = builder.create();
		
		
		final EditText numbered = (EditText)view.findViewById(R.id.edphonepopup);
		
		final EditText nameed = (EditText)view.findViewById(R.id.ednamepopup);

		TextView tvdate = (TextView)view.findViewById(R.id.tvdatepopup);
		
		String outputPattern = "MMMM dd";
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern+", "+pYear);
		String startDate = outputFormat.format(new java.util.Date(pYear, pMonth, pDay));
		tvdate.setText(startDate);

		TextView tvtime = (TextView)view.findViewById(R.id.tvtimepopup);


		
		final CheckBox chk = (CheckBox)view.findViewById(R.id.checkBox1);

		currentselected = "";
		
		String timenotformat = "";
		String timeendingall = "";

		totalcost = 0;
		for (int i = 0; i < timeslotlist.size(); i++) {

			if (timeslotlist.get(i).getState() == 2) {
				// Example: hour 18 gives "18:00:00"; parsing with "H:mm" stops after the minutes,
				// and "K:mm a" formats it as "6:00 PM", with the end hour 19 as "7:00 PM".
				String time = timeslotlist.get(i).getTimeStart() + ":00:00";
				String timeend = (timeslotlist.get(i).getTimeStart()+1) + ":00:00";
				
				timenotformat += ("," + timeslotlist.get(i).getTimeStart());
				
				String timetemp, timetempend = null;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("H:mm");

					java.util.Date dateObj = sdf.parse(time);
					timetemp = new SimpleDateFormat("K:mm a").format(dateObj)
							+ "";

					java.util.Date dateObjend = sdf.parse(timeend);
					timetempend = new SimpleDateFormat("K:mm a")
							.format(dateObjend) + "";

				} catch (Exception e) {
					// On a parse failure the start time falls back to the bare hour number.
					e.printStackTrace();
					timetemp = timeslotlist.get(i).getTimeStart() + "";
				}
				
				
				String timestarttemp=timeslotlist.get(i).getTimeStart()+"";
				// Unboxes directly; toggleselect only selects hours that have a cost entry, so
				// each state-2 slot has one.
				int c = hourshm.get(timestarttemp);
				
				currentselected += ("\n" + timetemp );
				timeendingall += ("\n" + timetempend );
				totalcost = totalcost+c;
			}

		}
		
		// At least one slot is selected here, because the book button only shows while
		// currentactive is above zero.
		currentselected = currentselected.substring(1);
		timeendingall= timeendingall.substring(1);
		timenotformat = timenotformat.substring(1);
		tvtime.setText(currentselected);
		
		Button bu = (Button)view.findViewById(R.id.buokinfo);
		bu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				numberG = numbered.getText().toString();
				nameG = nameed.getText().toString();
				ArrayList<NameValuePair> booking = new ArrayList<NameValuePair>();
				booking.add(new BasicNameValuePair("phone", numberG));
				
				// The name is sent with a "." appended.
				booking.add(new BasicNameValuePair("name", nameG+"."));
				
				
				
				
				
				if (chk.isChecked()){
					booking.add(new BasicNameValuePair("ispaid", "paid"));
				}
				else
				{
					booking.add(new BasicNameValuePair("ispaid", "unpaid"));
				}
				
				
				
					Log.w("main", "Number:" + numberG+" Name:"+nameG+ " is checked:"+chk.isChecked());
				
				// Any phone text of 10 or more characters is accepted.
				if (numberG.length() > 9) {
					booktoserver(booking);
					ad.dismiss();
				} else
					Toast.makeText(MainActivityUser.this,
							"Please enter a valid Mobile Number", Toast.LENGTH_LONG).show();
				
				
				
			}
		});
		
		
		
		// Passes the raw hours such as "18,19", the formatted start and end times one per line,
		// the total, the zero-based month and the ids; finish() removes this screen from the back
		// stack.
		Intent i = new Intent(MainActivityUser.this, bookingconfirmation.class);
		i.putExtra("times", timenotformat);
		i.putExtra("timeformated", currentselected);
		i.putExtra("cost", totalcost);
		i.putExtra("day",pDay);
		i.putExtra("month",pMonth);
		i.putExtra("year",pYear);
		i.putExtra("vendorid",vendorid);
		i.putExtra("sportid",currentsportid);
		i.putExtra("timeendingall", timeendingall);
		
		
		
		startActivity(i);
		finish();
		
	}
	/**
	 * Shows the popupinfobook layout as is, with no listeners attached.
	 */
	void showdialoginfo(){
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityUser.this);
		View view = getLayoutInflater().inflate(R.layout.popupinfobook, null);
		builder.setView(view);
		AlertDialog ad = builder.create();
		ad.show();
	}
	/**
	 * OK closes this dialog and continues to showdialogbook; Cancel only closes it and keeps the
	 * selection.
	 */
	void showdialoginfo(String infotext){
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityUser.this);
		View view = getLayoutInflater().inflate(R.layout.popupinfobookwithbutton, null);
		builder.setView(view);
		
		final AlertDialog ad = builder.create();
		ad.show();
		
		TextView tvinfobook = (TextView)view.findViewById(R.id.tvinfobook);
		tvinfobook.setText(infotext);
		view.findViewById(R.id.okinfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ad.dismiss();
				showdialogbook();
				
			}
		});
		
		view.findViewById(R.id.cancelinfo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ad.dismiss();
			}
		});
		
	}
	
	/**
	 * Expects JSON with a "genericname" string, appended to the text already in tvcourtnum; on a
	 * JSONException nothing is shown.
	 */
	void showdialogresult(String json) {
		
		JSONObject job;
		try {
			job = new JSONObject(json);
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityUser.this);
			View view = getLayoutInflater().inflate(R.layout.popupbook, null);
			builder.setView(view);
			
			final AlertDialog ad = builder.create();
			
			TextView tvcourt = (TextView)view.findViewById(R.id.tvcourtnum);
			tvcourt.append(job.getString("genericname"));
	
		
		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ad.dismiss();
				
			}
		});
		
		
		ad.show();
		
		
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	

}
