/*
 * Lets a user pick a sport, a date and half-hour time slots at one vendor, shows the running cost
 * and passes the chosen slots on to a confirmation screen. onCreate reads the vendor and sport ids
 * from the intent and loads both records from local databases. init captures today's date and
 * binds the views. getbookingfields then posts vendor, sport and date to the server. The
 * getbookedfields task fills hourshm with per-slot costs and hands the returned bookings to
 * updatetimeslots, which rebuilds timeslotlist for the grid. Slot taps update totalcost and
 * currentactive, and the book button chooses a dialog by vendor id. The date fields
 * pYear/pMonth/pDay, timeslotlist and hourshm are shared by all of these steps.
 */
package com.bralalin.activity;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class MainActivityUserhalhHourly extends ActionBarActivity {
	/**
	 * Stays -1 until onCreate reads the "vendorid" intent extra; every server request and database
	 * lookup below is keyed by it.
	 */
	int vendorid = -1;
	HorizontalListView sportlv;
	sportsadapter sportadapter;
	ArrayList<sport> sportlist;
	/**
	 * Set to the name of the sport last tapped in the horizontal sport strip.
	 */
	String current = "nothing";
	ImageView prev,next;
	TextView tvactionbar;
	/**
	 * Slot hours come from the vendor record in onCreate. updatetimeslots builds starts from
	 * starttime up to but excluding endtime, while the cost parser reads keys up to and including
	 * endtime.
	 */
	int starttime = 0;
	int endtime = 24;
	/**
	 * Number of slots currently in state 2 (selected); showhidebookview shows the book button only
	 * while it is above zero.
	 */
	int currentactive = 0;
	/**
	 * Scratch string: comma-joined slot starts in booktoserver, newline-joined formatted times in
	 * showdialogbook; each of them resets it before use.
	 */
	String currentselected = "";
	 private Button pPickDate;
	 private int pYear;
	  private int pMonth;
	  private int pDay;
	  private int pTime;
	  /**
	   * Today's date and hour, captured once in init, against which updatetimeslots marks slots as
	   * past.
	   */
	  int todayday = 0;
	  int todaymonth = 0;
	  int todayyear = 0;
	  int todaytime= 0;
	  /**
	   * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	   */
	  static final int DATE_DIALOG_ID = 0;
	  GridView gridtime;
	  TimeslotadapterUser timeadapter;
	  ArrayList<timeslot> timeslotlist;
	 Button bubook,buview;
	 int currentsportid = 1;
	 /**
	  * Number of fields for the current sport; a slot's free count is this minus the bookings that
	  * start at that slot.
	  */
	 int totalmaxfields = 0;
	 String currentsportname = "unnamed";
	 String numberG = "0";
	 String nameG;
	 /**
	  * Sum of hourshm costs for the selected slots. It is reset before each fetch and rebuilt by
	  * toggleselect and showdialogbook.
	  */
	 int totalcost = 0;
	 sport currentsportob;
	 vendor currentvendor;
	 int currentvendorcostdb = -1;
	 /**
	  * Maps a slot start, in Double string form such as "9.0" or "9.5", to its cost. The same form
	  * comes from timeslot.getTimestart2()+"", so lookups in toggleselect and showdialogbook match
	  * the keys stored from the cost response.
	  */
	 HashMap<String,Integer> hourshm = new HashMap<String,Integer>();
	 // data used for half hourly users
	 double slotlength = 0.5;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		  	super.onCreate(savedInstanceState);
			
		  	
	        
	        // The action bar gets a custom view whose TextView is kept in tvactionbar and later
	        // reused to show "Your Total".
	        Drawable drawablecolor = getResources().getDrawable(R.drawable.greenbook);
	        getActionBar().setBackgroundDrawable(drawablecolor);
	        Drawable logo = getResources().getDrawable(R.drawable.onepx);
	        getActionBar().setLogo(logo);
	        getActionBar().setCustomView(R.layout.actionbarbook);
	        getActionBar().setDisplayShowCustomEnabled(true);
	        tvactionbar = (TextView) getActionBar().getCustomView().findViewById(R.id.actionbartv);
	        tvactionbar.setText("Time Slots");

	        setContentView(R.layout.activity_main_user);
		  	
	        // Both extras are required; without an extras bundle getExtras() returns null and the
	        // screen cannot start.
	        currentsportid = getIntent().getExtras().getInt("currentsportid");
	        vendorid = getIntent().getExtras().getInt("vendorid");
	        DatabaseHandlerSports dbs = new DatabaseHandlerSports(this);
	        currentsportob = dbs.getsport(currentsportid, vendorid);
	        dbs.close();
	        //-----------------------------------------------------------------------------------------------------
			  DatabaseHandlerVendorDetails dbv = new DatabaseHandlerVendorDetails(this);
			  currentvendor = dbv.getvendor(vendorid);
	        // The vendor's opening hours bound the slot grid built in updatetimeslots.
	        starttime = currentvendor.getStarttime();
	        endtime = currentvendor.getEndtime();
	        Log.w("main",starttime +" "+endtime);
	        // setsportvalues loads totalmaxfields before any fetch. init must run before the
	        // listeners below are attached, because it is what finds bubook, buview, pPickDate,
	        // prev, next and gridtime.
	        setsportvalues(currentsportid);
	  		init();
	  		// load the sports offered by the vendor
	  		

	  		ArrayList<NameValuePair> getsport = new ArrayList<NameValuePair>();
	  		
	  		getsport.add(new BasicNameValuePair("vendorid",vendorid+""));
	  		// getsports fills the sport strip; it runs alongside the first booking fetch.
	  		new getsports().execute(getsport);

	  		
	  		bubook.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Booking needs a positive total. Vendor 1, or vendor 8 with sport 1, gets a
					// plain info popup. Vendors 9, 10 and 5 get a notice whose OK button leads on
					// to showdialogbook. Every other vendor goes straight to showdialogbook.
					if (totalcost > 0) {
					if (vendorid == 1 || (vendorid == 8 &&  currentsportid == 1) ) {
						showdialoginfo();
						
					} else if(vendorid == 9 || vendorid == 10) {
						slotlength = 0.5;
						showdialoginfo("Prices have been changed as per the guidelines given  by the sports venue\nPayment of half the cost will be done here after which your booking will be confirmed and rest of the payement will be done at venue.");
					} else if(vendorid ==5) {
						showdialoginfo("Prices have been changed as per the guidelines given  by the sports venue.\nPayment of one extra hour has to be done which will be refunded as per terms of venue");
					} else 
						showdialogbook();
				}
				else 
					Toast.makeText(MainActivityUserhalhHourly.this, "Invalid Total", Toast.LENGTH_SHORT).show();
				}
			});
	  		// The view button has an empty handler, so taps on it do nothing.
	  		buview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
	  		
	  		// add button listener
	          pPickDate.setOnClickListener(new OnClickListener() {

	              @SuppressWarnings("deprecation")
	              @Override
	              public void onClick(View v) {
	                  // showDialog uses a managed dialog: onCreateDialog builds it on the first
	                  // call and the activity reuses it after that, so the picker opens at the
	                  // date it was created with.
	                  showDialog(DATE_DIALOG_ID);
	              }

	          });
	          
	          // timeslot stuff ----------------------------------------------------------------------------------------------------
	          
	          // at this point the date is already set hours are set , we need slots based on minimum hours
	   
	          timeadapter = new TimeslotadapterUser(this,timeslotlist);
	          gridtime.setAdapter(timeadapter);
	          // Only free (state 1) or selected (state 2) slots react to taps; full (0) and past
	          // (3) slots are ignored, though the grid is refreshed either way.
	          gridtime.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						//----------------------------------- if state is 1 our state becomes 2 ----------------------------------
						timeslot temp = timeslotlist.get(position);
						if (temp.getState() == 1 || temp.getState() == 2) {
							toggleselect(position);
						}
						timeadapter.notifyDataSetChanged();
					}
				  });
	          		// First fetch, for today's date, once the adapter is attached so
	          		// updatetimeslots can notify it.
	          		getbookingfields();
	          
	          // onclick listener of prev and of next,update grid of next and prev
	          prev.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stepping through GregorianCalendar handles month and year rollover, so
					// stepping back from the 1st lands on the last day of the previous month. The
					// label is then redrawn and the slots for the new date are fetched.
					Date d = new Date(pYear,pMonth,pDay);
					GregorianCalendar gc  = new GregorianCalendar();
					gc.setTime(d);
					gc.add(Calendar.DATE, -1);
					
					pDay = gc.get(Calendar.DAY_OF_MONTH);
					pMonth = gc.get(Calendar.MONTH);
					// the deprecated Date constructor counts years from 1900
					pYear = gc.get(Calendar.YEAR) - 1900;
					
					String outputPattern = "MMMM dd";
					  SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
					  String startDate = outputFormat.format(new java.util.Date(pYear, pMonth , pDay ));
					  String y = pYear+"";
					  pPickDate.setText(startDate+", "+y);
					  gridtime.setVisibility(View.VISIBLE);
					  getbookingfields();
				}
			});
	          // Mirror of prev: adds one day with the same rollover handling, then redraws the
	          // label and fetches again.
	          next.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Date d = new Date(pYear,pMonth,pDay);
					GregorianCalendar gc  = new GregorianCalendar();
					gc.setTime(d);
					gc.add(Calendar.DATE, 1);
					
					pDay = gc.get(Calendar.DAY_OF_MONTH);
					pMonth = gc.get(Calendar.MONTH);
					// the deprecated Date constructor counts years from 1900
					pYear = gc.get(Calendar.YEAR) - 1900;
					
					String outputPattern = "MMMM dd";
					  SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
					  String startDate = outputFormat.format(new java.util.Date(pYear, pMonth , pDay ));
					  String y = pYear+"";
					  pPickDate.setText(startDate+", "+y);
					  gridtime.setVisibility(View.VISIBLE);
					  getbookingfields();
				}

			});
	      
	          // timeslot stuff ends -----------------------------------------------------------------------------------------------
	          
	  }
	  
	  @SuppressWarnings("deprecation")
	@Override
	  protected Dialog onCreateDialog(int id) {
	      DatePickerDialog _date = null;
	      switch (id) {
	      case DATE_DIALOG_ID:
	          DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
	              @Override
	              public void onDateSet(DatePicker view, int year,
	                      int monthOfYear, int dayOfMonth) {
	                  pYear = year;
	                  pMonth = monthOfYear;
	                  pDay = dayOfMonth;
	                  String outputPattern = "MMMM dd";
	                  // The year is appended to the pattern as digits, which SimpleDateFormat
	                  // copies into the output literally rather than treating as pattern letters.
	                  SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern+", "+year);
	                  String startDate = outputFormat.format(new java.util.Date(year, monthOfYear , dayOfMonth ));
	                  pPickDate.setText(startDate);
	                  gridtime.setVisibility(View.VISIBLE);
	                  getbookingfields();
	              }
	          };
	          _date = new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);
	          break;
	      }
	      return _date;
	  }
	  /**
	   * Clears every sport's state so that exactly one can then be marked active.
	   */
	  void unselectallsports() {
		  	for (int i=0;i<sportlist.size();i++) {
		  		sportlist.get(i).setState(0);
		  	}
	 }
	  /**
	   * Flips a slot between free (1) and selected (2) and adjusts the count and total by the
	   * slot's cost from hourshm. If hourshm has no cost for the slot the tap is ignored. For
	   * example, a slot at 9.5 costing 300 raises the total by 300 when selected and lowers it by
	   * 300 when tapped again.
	   */
	  void toggleselect(int position) {
		  	timeslot temp = timeslotlist.get(position);
		  	String timestarttemp = ( temp.getTimestart2()+"");
		  	Integer c = hourshm.get(timestarttemp);
		  	if (c == null) return;
			if (temp.getState() == 1) {
				temp.setState(2);
				currentactive++;
				totalcost += c;
			} else {
				temp.setState(1);
				currentactive--;
				totalcost -= c;
			}
			tvactionbar.setText("Your Total: "+ totalcost);
			showhidebookview();
			
	  }
	  /**
	   * Rebuilds the grid. For each start, the free count is totalmaxfields minus bookings whose
	   * timestart equals it exactly; with 3 fields and two bookings at 10.0, the 10.0 slot has 1
	   * left. A slot is past (3) when the date is before today, or is today and starts before the
	   * current hour. Otherwise it is free (1), and it becomes full (0) when nothing is left.
	   */
	  void updatetimeslots(ArrayList<bookings> bookings) {
		  	// The list is rebuilt with nothing selected, so the selection count starts again from
		  	// zero.
		  	currentactive = 0;
		  	// most important function this is the one that handles the stuff for all the timeslots
		  	//---------------------------------------------------------------------------------------------------------------------
		   	// clear all items before doing anything
		  	timeslotlist.clear();
		  	
		  	// fill as per start and end time slotlength hours diffrence
		  	for (double i=starttime; i<endtime;i=i+slotlength) {
		  		timeslot temp = new timeslot();
		  		
		  			// Slots for vendors 9 and 10 are explicitly given a half-hour length.
		  			if (vendorid == 9 || vendorid==10) {
		  				temp.setLength(0.5);
		  			}
		  		temp.setTimestart2(i);
		  		
		  		// how many are already booked at this time ? 
		  		int totaltemp = totalmaxfields;
		  				for (int ij=0;ij<bookings.size();ij++) {
		  					if (bookings.get(ij).getTimestart() == i) {
		  						totaltemp--;
		  					}
		  				}
		  		temp.setTotalfields(totaltemp);
		  		
		  		// Check if its in the past, or future or current
			  					
			  					// selected 
			  					Date selected = new Date(pYear,pMonth,pDay);
			  					Date today = new Date(todayyear,todaymonth,todayday);
			  					if (selected.before(today)) {
			  						temp.setState(3);
			  						temp.setSportsType(this.currentsportid);
			  					} else {
			  						// At 14:20 todaytime is 14, so the 14.0 slot stays open while
			  						// 13.5 is marked past.
			  						if (pDay == todayday && pMonth == todaymonth && pYear == todayyear ) {
				  						// today
				  						if (i < todaytime) {
				  							temp.setState(3);
				  						} else {
				  							// may or may not be booked
				  							temp.setState(1);
				  						}
				  					}else {
				  						temp.setState(1);
				  					}
			  					}
		  					
		  
		  		
		  		// Full overrides any earlier state, including past.
		  		if (totaltemp < 1 ) {
		  			temp.setState(0);
		  		}
		  			timeslotlist.add(temp);
		  			// The adapter and the book-button check run each time a slot is added, not
		  			// only once after the loop.
		  			timeadapter.notifyDataSetChanged();
		  			showhidebookview();
		  	}
	  }
	  /**
	   * Shows the book button only while a slot is selected; otherwise it also puts back the "Time
	   * Slots" title so no stale total remains.
	   */
	  void showhidebookview() {
		  	if (currentactive > 0) {
		  		bubook.setVisibility(View.VISIBLE);
		  	} else {
		  		tvactionbar.setText("Time Slots");
		  		bubook.setVisibility(View.INVISIBLE);
		  	}
	  }
	  /**
	   * Captures today's date and hour into both the picked and the "today" fields, binds the
	   * views and labels the date button.
	   */
	  void init(){
	  		  bubook = (Button)findViewById(R.id.bubook);
	  		buview = (Button) findViewById(R.id.buview);
	  		  Calendar cal = Calendar.getInstance();
	  		  pYear = cal.get(Calendar.YEAR);
	  		  todayyear = pYear;
	  		  pDay = cal.get(Calendar.DATE);
	  		  todayday = pDay;
	  		  pMonth = cal.get(Calendar.MONTH);
	  		  todaymonth = pMonth;
	  		  // HOUR_OF_DAY is 0–23 and is compared directly with the slot starts in
	  		  // updatetimeslots.
	  		  pTime = cal.get(Calendar.HOUR_OF_DAY);
	  		  todaytime = pTime;
	  		// sports stuff ----------------------------------------------------------------------------------------------------
	  		  
	  		sportlv = (HorizontalListView) findViewById(R.id.hlistview);
	  		sportlist = new ArrayList<sport>();
	  		
	  		// sports stuff ends -----------------------------------------------------------------------------------------------
	  		
	  		// timeslot stuff ----------------------------------------------------------------------------------------------------
			 pPickDate = (Button) findViewById(R.id.pickDate);

			  String outputPattern = "MMMM dd";
			  SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern+", "+pYear);
			  String startDate = outputFormat.format(new java.util.Date(pYear, pMonth , pDay ));
			 
			  pPickDate.setText(startDate);
			  timeslotlist = new ArrayList<timeslot>();
			  gridtime = (GridView) findViewById(R.id.gridtime);
			 
			  // timeslot listener stuff ends ---------------------------------------------------------------------------------------------------
		            prev = (ImageView) findViewById(R.id.prevtime);
		            next = (ImageView) findViewById(R.id.nexttime);
	  		showhidebookview();
	  }
	  
	  /**
	   * Joins the selected slot starts with commas, giving for example "9.0,9.5", and posts them
	   * with the vendor, sport and date. At least one slot must be selected, since substring(1) on
	   * an empty string throws.
	   */
	  void booktoserver(ArrayList<NameValuePair> bookings) {
				// booking class in the list contains the details for individual bookings
				// conversion from double time to string time
		  	currentselected = "";
		  	for (int i=0;i<timeslotlist.size();i++) {
		  		if (timeslotlist.get(i).getState() == 2) {
					    currentselected += ","+ timeslotlist.get(i).getTimestart2();
		  		}
		  	}
		  	currentselected = currentselected.substring(1);
		  	bookings.add(new BasicNameValuePair("vendorid",vendorid+""));
		  	bookings.add(new BasicNameValuePair("sportid",currentsportid+""));
		  	bookings.add(new BasicNameValuePair("day",pDay+""));
		  	// Calendar months are 0-based, so the server receives months 1–12.
		  	bookings.add(new BasicNameValuePair("month",(pMonth+1)+""));
		  	bookings.add(new BasicNameValuePair("year",pYear+""));
		  	bookings.add(new BasicNameValuePair("times",currentselected));
		  	currentselected = "";
		  	new booktoserver().execute(bookings);
	 }
	  /**
	   * Reads the sport row for this id and vendor, updating totalmaxfields and the sport name
	   * that updatetimeslots and the labels depend on.
	   */
	  void setsportvalues(int id) {
		// sets the data of current sport
		  	currentsportid = id;
		  	DatabaseHandlerSports db = new DatabaseHandlerSports(this);
			sport sport1 = db.getsport(currentsportid, vendorid);
			totalmaxfields = sport1.getTotalfields();
			currentsportname = sport1.getName();
			db.close();
	  }
	  
		/**
		 * Posts vendor, sport and the picked date, with a 1-based month, to fetch the costs and
		 * bookings; the result arrives in getbookedfields.onPostExecute.
		 */
		void getbookingfields() {
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("vendorid",vendorid+""));
			params.add(new BasicNameValuePair("sportid",currentsportid+""));
			params.add(new BasicNameValuePair("day",pDay+""));
			params.add(new BasicNameValuePair("month",(pMonth+1)+""));
			params.add(new BasicNameValuePair("year",pYear+""));
			// call async task to fetch if any fields are booked b ased on the bookings
				new getbookedfields().execute(params);
					
		}
		
		/**
		 * Fetches costs and bookings for the picked date. A selection does not survive a refresh,
		 * so onPreExecute resets totalcost and the title before the grid is rebuilt.
		 */
		class getbookedfields extends AsyncTask<ArrayList<NameValuePair>, Void, String>
		{
			ProgressDialog prgDialog;
			ArrayList<bookings> bookinglist;
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				gridtime.setVisibility(View.VISIBLE);
				prgDialog = new ProgressDialog(MainActivityUserhalhHourly.this);
				prgDialog.setMessage("Please wait...");
				prgDialog.setCancelable(true);
				prgDialog.show();	
				totalcost = 0;
				tvactionbar.setText("Time Slots");
			}
	 
			@Override
			protected String doInBackground(ArrayList<NameValuePair>... params)
			{	
				String result = "OK";
				try
				{	String url = "http://courts.example/android/getbookingswithcosthalfhourly.php";
					//reading http post chk url content
					result = CustomHttpClient.executeHttpPost(url,params[0]);
					result = result.trim();
				}
				catch(Exception e)
				{	e.printStackTrace();
					// "error" is the failure marker that onPostExecute checks for.
					result = "error";
				}
				
				return result;
			}
	 
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				try
				{	prgDialog.dismiss();
				}
				catch(Exception e)
				{	e.printStackTrace();
				}
				 // get json from this array do the parsing
				if(result!="error")
				{	
					
					bookinglist = new ArrayList<bookings>();
					bookings temp;
					try {
						// Expects an object holding a "costs" array of objects keyed by slot-start
						// strings and a "bookings" array. Each cost object writes the same keys,
						// so later entries overwrite earlier ones. A missing key is logged and
						// skipped, which leaves that slot's earlier cost in hourshm.
						JSONObject jobbig = new JSONObject(result);
						JSONArray costs = jobbig.getJSONArray("costs");
						for (int o=0;o<costs.length();o++) {
							JSONObject costobj = costs.getJSONObject(o);
							for (double ij=starttime; ij <= endtime; ij=ij+slotlength) {
							
								try {
									hourshm.put( (ij+""), costobj.getInt(ij+""));
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
						JSONArray jarray = jobbig.getJSONArray("bookings");
						// A malformed booking entry is skipped on its own without dropping the
						// others.
						for (int i=0;i<jarray.length();i++) {
							temp = new bookings();
							try {
								JSONObject job = jarray.getJSONObject(i);
								temp.setBookingid(job.getInt("bookingid"));
								temp.setFieldid(job.getInt("fieldid"));
								temp.setTimestart(job.getDouble("timestart"));
								bookinglist.add(temp);
							} catch ( Exception e) {
								e.printStackTrace();
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// If the outer parse fails, the grid is not rebuilt and keeps its previous
						// slots.
						Toast.makeText(MainActivityUserhalhHourly.this, "Failed To retrive data check your Internet connection Or try Again!",Toast.LENGTH_LONG).show();
						return;
					}
					updatetimeslots(bookinglist);// this displays and also decides if this item is available or not using bookinglist.
					
				}
				else
				Toast.makeText(MainActivityUserhalhHourly.this, "Failed To retrive data check your Internet connection Or try Again!",Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Posts a reservation behind a progress dialog that cannot be cancelled. On success it
		 * shows the server's reply and fetches the slots again so the new booking shows as taken.
		 */
		class booktoserver extends AsyncTask<ArrayList<NameValuePair>, Void, String>
		{
			ProgressDialog prgDialog;
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				prgDialog = new ProgressDialog(MainActivityUserhalhHourly.this);
				prgDialog.setMessage("Please wait...");
				prgDialog.setCancelable(false);
				prgDialog.show();	
			}
	 
			@Override
			protected String doInBackground(ArrayList<NameValuePair>... arg0)
			{
				String result = "OK";
	            try
				{
					String url = "https://courts.example/android/reserve.php";
					
					result =CustomHttpClient.executeHttpPost(url, arg0[0]);
					result = result.trim();
				}
				catch(Exception e)
				{	e.printStackTrace();
					result = "error";
				}
				
				return result;
			}
	 
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				prgDialog.dismiss();
					if(result!="error")
					{try
						{	
							// showdialogresult catches its own JSON errors, so a reply that is not
							// valid JSON shows no popup but still triggers the refetch.
							showdialogresult(result);
							getbookingfields();
						}
						catch(Exception e)
						{e.printStackTrace();
						}
					}
					else
					{Toast.makeText(MainActivityUserhalhHourly.this, "Failed To retrive data check your Internet connection Or try Again!",Toast.LENGTH_LONG).show();
					}
			}
		}
	
	/**
	 * doInBackground makes no request and returns "OK", so onPostExecute always takes the success
	 * branch. That branch loads this vendor's sports from the local database and marks the current
	 * one active.
	 */
	class getsports extends AsyncTask<ArrayList<NameValuePair>, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		
		}
 
		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params)
		{	
			String result = "OK";
			try
			{
				result = result.trim();
			}
			catch(Exception e)
			{	e.printStackTrace();
				result = "error";
			}
			
			return result;
		}
 
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if(result!="error")
			{	try
				{	DatabaseHandlerSports db = new DatabaseHandlerSports(MainActivityUserhalhHourly.this);
					sportlist  = db.getAllsportsunique(vendorid);
					db.close();
					
					
					unselectallsports();
					for (int i=0;i<sportlist.size();i++) {
						sport temp = sportlist.get(i);
						// setactive for one in case there are many
						
						if (temp.getSportid() == currentsportid) {
							temp.setState(1);
							sportlist.set(i, temp);
						}
						
					}
					sportadapter = new sportsadapter(MainActivityUserhalhHourly.this, sportlist);
					sportlv.setAdapter(sportadapter);
					// Tapping a sport makes it the only active one, reloads its field count and
					// fetches its slots for the same date.
					sportlv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
						 unselectallsports();
							current = sportlist.get(position).getName();
							sportlist.get(position).setState(1);
							setsportvalues(sportlist.get(position).getSportid());
							sportadapter.notifyDataSetChanged();
							
							getbookingfields();
						}
					});
				}
				catch(Exception e)
				{	e.printStackTrace();	
				}
			}
			else
			{	Toast.makeText(MainActivityUserhalhHourly.this, "Failed to Load Data. Please check your Internet connection ot try again",Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Formats each selected start into a 12-hour range; 9.5 becomes "9:30:00" to "10:00:00", shown
	 * as "9:30 AM" and "10:00 AM". It also recomputes totalcost from hourshm. It then starts
	 * bookingconfirmation with the unformatted and formatted times, cost, date, vendor and sport,
	 * and finishes this screen.
	 */
	void showdialogbook() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.popupinfo, null);
		builder.setView(view);
		final AlertDialog ad = builder.create();
		final EditText numbered = (EditText) view.findViewById(R.id.edphonepopup);
		final EditText nameed = (EditText) view.findViewById(R.id.ednamepopup);
		TextView tvdate = (TextView) view.findViewById(R.id.tvdatepopup);
		String outputPattern = "MMMM dd";
		  SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern+", "+pYear);
		  String startDate = outputFormat.format(new java.util.Date(pYear, pMonth , pDay ));
		tvdate.setText(startDate);
		TextView tvtime = (TextView) view.findViewById(R.id.tvtimepopup);
		final CheckBox chk = (CheckBox) view.findViewById(R.id.checkBox1);
		currentselected = "";
		String timenotformat ="";
		String timetemp;
		String timeendingall = "";
		totalcost = 0;
		for (int i=0;i<timeslotlist.size();i++) {
  		if (timeslotlist.get(i).getState() == 2) {
  			  double times = timeslotlist.get(i).getTimestart2();
  			  String time =times+"";
  			  String timeend = times+":30:00";
  				  // The ".0"/".5" suffix decides the minutes: 10.0 becomes "10:00:00" with end
  				  // "10:30:00", and 10.5 becomes "10:30:00" with end "11:00:00".
  				  if (time.contains(".0")) {
  					  time = time.replace(".0", ""); 
  					  time = time+":00:00";
  					 timeend = times+":30:00";
  				  } else {
  						time = time.replace(".5", ""); 
  						time = time+":30:00";
  						timeend = (1+times)+":00:00";
  				  }
  			    if (timeend.contains(".0")) {
  					  timeend = timeend.replace(".0", "");
  				  } else {
  					timeend = timeend.replace(".5", "");
  				  }
  			    timenotformat +="," + times;
  			    {  
  			    	String timetempend = null;
  					   SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
	    			   java.util.Date dateObj;
	    			    try {
	    			    	  // DateFormat.parse reads from the start of the text and ignores the
	    			    	  // trailing ":00", so "H:mm" accepts "9:30:00".
	    			    	  dateObj = sdf.parse(time);
							    timetemp = new SimpleDateFormat("K:mm a").format(dateObj)+"";
							    java.util.Date dateObjend = sdf.parse(timeend);
							    timetempend = new SimpleDateFormat("K:mm a").format(dateObjend)+"";
							} catch (Exception e) {
								e.printStackTrace();
								timetemp = timeslotlist.get(i).getTimestart2()+"";
							}
				    
					// The chained assignment appends to currentselected; timetemp is overwritten
					// again before its next use.
					timetemp = currentselected += "\n"+ timetemp;
					timeendingall += "\n"+ timetempend;
  			    }
  			    timetemp = timeslotlist.get(i).getTimestart2()+"";
		    	// toggleselect only lets a slot reach state 2 when hourshm has its key, so this
		    	// unboxing finds a value.
		    	int c = hourshm.get(timetemp);
  			totalcost += c;
  		}
  	}
		// Drops the leading separator. This needs a selected slot, which the positive-total check
		// on the book button ensures.
		currentselected = currentselected.substring(1);
		timeendingall = timeendingall.substring(1);
		timenotformat =  timenotformat.substring(1);

		tvtime.setText(currentselected);
		Button bu = (Button) view.findViewById(R.id.buokinfo);
		bu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				numberG = numbered.getText().toString();
				nameG= nameed.getText().toString();		
				ArrayList<NameValuePair> booking = new ArrayList<NameValuePair>();
				booking.add(new BasicNameValuePair("phone",numberG));
				booking.add(new BasicNameValuePair("name",nameG+"."));
				if (chk.isChecked()) 
				booking.add(new BasicNameValuePair("ispaid","paid"));
				else 
					booking.add(new BasicNameValuePair("ispaid","unpaid"));
				// Any phone entry longer than nine characters is accepted.
				if (numberG.length() >9) {
					// now pass trought booktoserver;
					booktoserver(booking);
					ad.dismiss();
					
				} else {
					Toast.makeText(MainActivityUserhalhHourly.this, "Please enter a valid Mobile Number", Toast.LENGTH_LONG).show();
				}
			}
		});
		// goto new activity we send currentselected,cost,
		
		Intent i = new Intent(this,bookingconfirmation.class);
		i.putExtra("times", timenotformat);
		i.putExtra("timeformated", currentselected);
		i.putExtra("cost",totalcost);
		i.putExtra("day", pDay);
		i.putExtra("month", pMonth);
		i.putExtra("year",pYear);
		i.putExtra("vendorid",vendorid);
		i.putExtra("sportid",currentsportid);
		i.putExtra("timeendingall",timeendingall);
		startActivity(i);
		// Finishing removes this screen from the back stack, so going back from the confirmation
		// screen does not return here.
		finish();
	}
	
	/**
	 * Shows an informational popup only; no booking continues from it.
	 */
	void showdialoginfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.popupinfobook, null);
		builder.setView(view);
		AlertDialog ad = builder.create();
		ad.show();
		
	}
	
	/**
	 * Shows the given notice. OK closes it and opens showdialogbook; cancel only closes it.
	 */
	void showdialoginfo(String infotext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.popupinfobookwithbutton, null);
		builder.setView(view);
		final AlertDialog ad = builder.create();
		ad.show();
		TextView tvinfobook = (TextView) view.findViewById(R.id.tvinfobook);
		tvinfobook.setText(infotext);
		view.findViewById(R.id.okinfo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ad.dismiss();
				showdialogbook();
			}
		});
		view.findViewById(R.id.cancelinfo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
	
	/**
	 * Parses the reservation reply and appends its "genericname" to the court label in a result
	 * popup.
	 */
	void showdialogresult(String json) {
		JSONObject job;
		try {
			job = new JSONObject(json);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.popupbook, null);
			builder.setView(view);
			final AlertDialog ad = builder.create();
			TextView tvcourt = (TextView) view.findViewById(R.id.tvcourtnum);
			tvcourt.append(job.getString("genericname"));
			view.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ad.dismiss();
				}
			});
			ad.show();
		}  catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
