/*
 * Shows one day's hourly time slots for a vendor's chosen sport and lets the user book selected
 * slots for a customer. onCreate reads the vendor id and hour range from shared preferences and
 * resolves the sport and its field count from the local database. getbookingfields then posts the
 * date and sport to the server, getbookedfields parses the returned bookings, and updatetimeslots
 * rebuilds the grid. Tapping free slots selects them and reveals the book button; the booking
 * dialog collects phone and name, and booktoserver posts them with the selected hours, shows the
 * reply and refetches. The date arrows, the date picker and the sport strip each change the shared
 * pDay, pMonth, pYear or currentsportid fields and refetch.
 */
package com.bralalin.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.github.clans.fab.FloatingActionButton;

import database.DatabaseHandler;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import models.bookings;
import models.sport;
import models.timeslot;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.CustomHttpClient;

public class MainActivity extends ActionBarActivity {

	ImageView prev, next;

	GridView gridtime;
	/**
	 * Rebuilt on every bookings fetch. Slot state codes are 0 no field left, 1 free, 2 selected by
	 * the user, 3 already past.
	 */
	ArrayList<timeslot> timeslotlist;
	Timeslotadapter timeadapter;

	ArrayList<sport> sportlist;
	sportsadapter sportadapter;
	Button bubook, buview;
	HorizontalListView sportlv;
	SharedPreferences sp;
	/**
	 * Sent with every request; onCreate replaces it with the stored value, which also defaults to
	 * "-1".
	 */
	String vendorid = "-1";
	String current = "nothing";
	/**
	 * Hour bounds for the grid, start inclusive and end exclusive. onCreate replaces both from
	 * preferences with 23 as the stored default for end, so the defaults give hours 8 to 22.
	 */
	int starttime = 8;
	int endtime = 24;
	/**
	 * Number of slots currently in state 2; it decides whether the book button is visible.
	 */
	int currentactive = 0;
	String currentselected = "";
	private Button pPickDate;
	/**
	 * Date being viewed, with a zero-based month as Calendar returns it; pTime is the hour at
	 * startup.
	 */
	private int pYear, pMonth, pDay, pTime;
	/**
	 * Snapshot of today's date and hour taken in init, used to mark past slots.
	 */
	int todayday = 0, todaymonth = 0, todayyear = 0, todaytime = 0;
	FloatingActionButton viewbu, bookbu, analyticsbu;
	static final int DATE_DIALOG_ID = 0;
	int currentsportid = 1;
	/**
	 * Field count of the current sport, loaded by setsportvalues; each booking at an hour uses up
	 * one of them.
	 */
	int totalmaxfields = 0;
	String currentsportname = "unnamed";
	@Override
	protected void onResume() {
		super.onResume();
		getbookingfields();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("details", MODE_PRIVATE);
		vendorid = sp.getString("vendorid", "-1");
		setContentView(R.layout.activity_main);

		starttime = sp.getInt("start", 8);
		endtime = sp.getInt("end", 23);
		try {
			// getExtras returns null when no extras were passed, which lands in the catch and
			// falls back to the sport id from the local database.
			currentsportid = this.getIntent().getExtras().getInt("currentsportid");
		} catch (Exception e) {
			e.printStackTrace();
			DatabaseHandler db=new DatabaseHandler(this);
			currentsportid=db.getsportid();
			db.close();
		}
		
		// Must run before any fetch, because updatetimeslots takes each hour's capacity from
		// totalmaxfields.
		setsportvalues(currentsportid);

		// init finds the views that the listeners below attach to and sets the date fields, so it
		// has to come before them.
		init();

		ArrayList<NameValuePair> getsport = new ArrayList<NameValuePair>();
		getsport.add(new BasicNameValuePair("vendorid", vendorid));
		new getsports().execute(getsport);

		viewbu = (FloatingActionButton) findViewById(R.id.menu_view);
		analyticsbu = (FloatingActionButton) findViewById(R.id.menu_analytics);
		viewbu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hands the current sport id to the view screen under the same extra key this
				// activity reads.
				Intent i = new Intent(MainActivity.this, view.class);
				i.putExtra("currentsportid", currentsportid);
				startActivity(i);
			}
		});
		bubook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// show book alert
				showdialogbook();
			}
		});
		buview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		bookbu = (FloatingActionButton) findViewById(R.id.menu_book);
		bookbu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		analyticsbu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MainActivity.this, analytics.class);
				startActivity(i);
			}
		});

		pPickDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Created after init because init allocates timeslotlist; the adapter shares that list, so
		// updatetimeslots only has to notify it.
		timeadapter = new Timeslotadapter(this, timeslotlist);
		gridtime.setAdapter(timeadapter);

		gridtime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				timeslot temp = timeslotlist.get(position);
				
				// Only free (1) and selected (2) slots toggle; taps on full or past slots change
				// nothing.
				if (temp.getState() == 1 || temp.getState() == 2) {
					toggleselect(position);
				}
				
				timeadapter.notifyDataSetChanged();
			}
		});
		
		// Needs timeadapter to exist already, since updatetimeslots notifies it when the reply
		// arrives.
		getbookingfields();
		
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Steps one day back through GregorianCalendar so month and year boundaries roll
				// over, e.g. the 1st of a month becomes the last day of the previous month.
				Date d = new Date(pYear, pMonth, pDay);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(d);
				gc.add(Calendar.DATE, -1);
				pDay = gc.get(Calendar.DATE);
				pMonth = gc.get(Calendar.MONTH);
				// pYear is kept in the deprecated Date form (years since 1900)
				pYear = gc.get(Calendar.YEAR) - 1900;
				String outputPattern = "MMMM dd";
				SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
				String startDate = outputFormat.format(new java.util.Date(pYear, pMonth, pDay));
				String y = pYear + "";
				pPickDate.setText(startDate + ", " + y);
				gridtime.setVisibility(View.VISIBLE);
				getbookingfields();
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Date d = new Date(pYear, pMonth, pDay);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(d);
				// Same as the previous arrow but one day forward, e.g. the last day of a month
				// moves to the 1st of the next.
				gc.add(Calendar.DATE, 1);
				pDay = gc.get(Calendar.DATE);
				pMonth = gc.get(Calendar.MONTH);
				// pYear is kept in the deprecated Date form (years since 1900)
				pYear = gc.get(Calendar.YEAR) - 1900;
				String outputPattern = "MMMM dd";
				SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
				String startDate = outputFormat.format(new java.util.Date(pYear, pMonth, pDay));
				String y = pYear + "";
				pPickDate.setText(startDate + ", " + y);
				gridtime.setVisibility(View.VISIBLE);
				getbookingfields();
			}

		});

	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picker reports a full year and a zero-based month, and both are stored
					// as they are.
					pYear = year;
					pMonth = monthOfYear;
					pDay = dayOfMonth;

					Log.w("main",pYear+" "+currentsportid);
					String outputPattern = "MMMM dd";
					// The year is appended to the pattern, where its digits are taken as literal
					// text after the month name and day.
					SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern + ", " + year);
					String startDate = outputFormat.format(new java.util.Date(year, monthOfYear, dayOfMonth));
					pPickDate.setText((startDate));
					gridtime.setVisibility(View.VISIBLE);
					getbookingfields();
				}

			};
			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);

		}

		return null;
	}

	/**
	 * Clears every sport's state so that at most one is marked selected afterwards.
	 */
	void unselectallsports() {
		for (int i = 0; i < sportlist.size(); ++i) {
			sportlist.get(i).setState(0);
		}

	}

	/**
	 * Flips a slot between free (1) and selected (2) and keeps currentactive equal to the number
	 * of selected slots; it is only called for those two states.
	 */
	void toggleselect(int position) {
		timeslot temp = timeslotlist.get(position);
		if (temp.getState() == 1) {// reserve
			temp.setState(2);
			++currentactive;
		} else {// reserved
			temp.setState(1);
			--currentactive;
		}

		showhidebookview();
	}

	void updatetimeslots(ArrayList<bookings> bookings) {
		// A refetch drops any selection, so the counter restarts at zero.
		currentactive = 0;
		timeslotlist.clear();
		for (int i = starttime; i < endtime; ++i) {

			timeslot temp = new timeslot();
			temp.setTimeStart(i);
			// Each booking whose start hour equals this hour takes one field, e.g. 4 fields with 3
			// bookings at hour 18 leave 1.
			int totaltemp = totalmaxfields;
			for (int ij = 0; ij < bookings.size(); ++ij) {
				if (bookings.get(ij).getTimestart() == i) {
					totaltemp--;
				}

			}

			temp.setTotalfields(totaltemp);
			// Both dates come from the same constructor, so before() orders them by year, month
			// and day.
			Date selected = new Date(pYear, pMonth, pDay);
			Date today = new Date(todayyear, todaymonth, todayday);
			if (selected.before(today)) {
				temp.setState(3);
				temp.setSportsType(currentsportid);
				Log.w("main","year is:"+pYear+" and todayyear is:"+todayyear);
			} else {
				// On today's date, hours before the current hour are past, e.g. at hour 14 the
				// hours 8 to 13 get state 3 and 14 onward are free.
				if (pDay == todayday && pMonth == todaymonth && pYear == todayyear) {
					if (i < todaytime) // slots before the current hour are already past
					{
						temp.setState(3);
					} else {
						temp.setState(1);
					}
				} else {
					temp.setState(1);
				}
			}
			// Runs last, so a slot with no free field is state 0 even when it is also past.
			if (totaltemp < 1) {
				temp.setState(0);
			}

			timeslotlist.add(temp);
			timeadapter.notifyDataSetChanged();
			showhidebookview();

		}
	}

	/**
	 * The book button shows only while at least one slot is selected.
	 */
	void showhidebookview() {
		if (currentactive > 0) {

			bubook.setVisibility(View.VISIBLE);
		} else {
			bubook.setVisibility(View.INVISIBLE);
		}
	}

	void init() {
		bubook = (Button) findViewById(R.id.bubook);
		buview = (Button) findViewById(R.id.buview);
		// Read once, so today's fields and the first viewed date come from the same instant.
		final Calendar cal = Calendar.getInstance();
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
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern + ", " + pYear);
		String startDate = outputFormat.format(new java.util.Date(pYear, pMonth, pDay));
		pPickDate.setText(startDate);

		timeslotlist = new ArrayList<timeslot>();
		gridtime = (GridView) findViewById(R.id.gridtime);
		prev = (ImageView) findViewById(R.id.prevtime);
		next = (ImageView) findViewById(R.id.nexttime);
		showhidebookview();

	}

	/**
	 * The caller's list already holds phone, name and payment status; this appends sport, date and
	 * the selected hours and starts the upload.
	 */
	void booktoserver(ArrayList<NameValuePair> bookings) {
		currentselected = "";
		// Each selected hour is added with a leading comma and the first character is then
		// dropped, e.g. hours 9 and 14 give ",9,14" and then "9,14"; this needs at least one
		// selected slot, which holds while the book button is visible.
		for (int i = 0; i < timeslotlist.size(); ++i) {
			if (timeslotlist.get(i).getState() == 2) {
				currentselected += "," + timeslotlist.get(i).getTimeStart();
			}
		}
		currentselected = currentselected.substring(1);
		bookings.add(new BasicNameValuePair("vendorid", vendorid));
		bookings.add(new BasicNameValuePair("sportid", "" + currentsportid));
		bookings.add(new BasicNameValuePair("day", "" + pDay));
		// Calendar months are zero-based, so the server receives 1 to 12.
		bookings.add(new BasicNameValuePair("month", "" + (pMonth + 1)));
		bookings.add(new BasicNameValuePair("year", "" + pYear));
		bookings.add(new BasicNameValuePair("times", "" + currentselected));
		Log.w("main", "book selected is:" + currentselected + " " + pDay);
		currentselected = "";
		new booktoserver().execute(bookings);

	}

	/**
	 * Logs the previous name and field count, then replaces the id, field count and name with the
	 * stored record for id.
	 */
	void setsportvalues(int id) {
		
		Log.w("main","Curren is:"+currentsportname+" max fields is:"+totalmaxfields+"-currentsportsid:"+id);
		currentsportid=id;
		DatabaseHandler db=new DatabaseHandler(this);
		sport sport=db.getsport(currentsportid);
		totalmaxfields=sport.getTotalfields();
		currentsportname=sport.getName();
		db.close();
		
	}

	void getbookingfields() {//with json operation
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vendorid", vendorid));
		params.add(new BasicNameValuePair("sportid", "" + currentsportid));
		params.add(new BasicNameValuePair("day", "" + pDay));
		// Month shifted to 1 to 12, e.g. March is sent as 3.
		params.add(new BasicNameValuePair("month", "" + (pMonth + 1)));
		params.add(new BasicNameValuePair("year", "" + pYear));
		new getbookedfields().execute(params);
		
	}

	/**
	 * Builds the booking form for the viewed date and selected hours; a booking is sent only from
	 * its OK button.
	 */
	void showdialogbook() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.popupinfo, null);
		builder.setView(view);
		final AlertDialog ad = builder.create();
		ad.show();
		final EditText numbered = (EditText) view.findViewById(R.id.edphonepopup);
		final EditText nameed = (EditText) view.findViewById(R.id.ednamepopup);
		final TextView tvdate = (TextView) view.findViewById(R.id.tvdatepopup);
		String outputPattern = "MMMM dd";
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern + ", " + pYear);
		String startDate = outputFormat.format(new java.util.Date(pYear, pMonth, pDay));
		tvdate.setText(startDate);
		TextView tvtime = (TextView) view.findViewById(R.id.tvtimepopup);
		final CheckBox chk = (CheckBox) view.findViewById(R.id.checkBox1);

		currentselected = "";
		for (int i = 0; i < timeslotlist.size(); ++i) {
			if (timeslotlist.get(i).getState() == 2) {
				currentselected += "," + timeslotlist.get(i).getTimeStart();
			}
		}
		// Same comma join as booktoserver, shown to the user as the chosen hours.
		currentselected = currentselected.substring(1);
		tvtime.setText(currentselected);
		Button bu = (Button) view.findViewById(R.id.buokinfo);
		bu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				numberG = numbered.getText().toString();
				nameG = nameed.getText().toString();
				ArrayList<NameValuePair> booking = new ArrayList<NameValuePair>();
				booking.add(new BasicNameValuePair("phone", numberG));
				// The name is sent with a trailing period.
				booking.add(new BasicNameValuePair("name", nameG + "."));
				if (chk.isChecked()) {
					booking.add(new BasicNameValuePair("ispaid", "paid"));
				} else {
					booking.add(new BasicNameValuePair("ispaid", "unpaid"));
				}
				Log.w("main", "Number:" + numberG + " Name:" + nameG + " is checked:" + chk.isChecked());
				// Any entry longer than nine characters is accepted; shorter ones keep the dialog
				// open and show a message.
				if (numberG.length() > 9) {
					booktoserver(booking);
					ad.dismiss();
				} else {
					Toast.makeText(MainActivity.this, "Please enter a valid Mobile Number", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Expects a JSON object with a genericname field, which is appended to the court label's
	 * existing text; a reply that does not parse shows the failure toast instead.
	 */
	void showdialogresult(String json) {
		try {
			JSONObject job = new JSONObject(json);
			final AlertDialog ad;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.popupbook, null);
			builder.setView(view);
			ad = builder.create();

			TextView tvcourt = (TextView) view.findViewById(R.id.tvcourtnum);
			tvcourt.append(job.getString("genericname"));
			View bu = view.findViewById(R.id.button1);
			bu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ad.dismiss();
				}
			});
			ad.show();

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(MainActivity.this, "Failed To retrive data check your Internet connection Or try Again!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts a booking. Its progress dialog cannot be cancelled, so the screen stays blocked until
	 * the reply arrives.
	 */
	class booktoserver extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
		ProgressDialog prgDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			prgDialog = new ProgressDialog(MainActivity.this);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			prgDialog.show();
		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... arg0) {
			String url = "https://bookings.example/android/velrira.php";

			// Any exception, including a network failure, yields the value "error" that
			// onPostExecute checks for.
			String result = "error";
			try {
				result = CustomHttpClient.executeHttpPost(url, arg0[0]);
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

					showdialogresult(result);
					// Refetches, so the booked hours lose a free field and the selection is
					// cleared.
					getbookingfields();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(MainActivity.this, "Failed To retrive data check your Internet connection Or try Again!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Its background step makes no request and returns "OK", so onPostExecute reads the sports
	 * from the local database.
	 */
	class getsports extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... arg0) {

			String result = "error";
			try {
				result = "OK";
				result = result.trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			Log.w("main","result:"+result);
			if (result != "error") {
				try {

					DatabaseHandler db=new DatabaseHandler(MainActivity.this);
					
				sportlist=db.getAllsports();
				db.close();
				
					// Marks only the sport whose id matches currentsportid.
					unselectallsports();
						for (int i = 0; i < sportlist.size(); ++i) {
							sport temp = sportlist.get(i);
							if (temp.getSportid() == currentsportid) {
								temp.setState(1);
								sportlist.set(i, temp);
							}
							
						}
						sportadapter = new sportsadapter(MainActivity.this, sportlist);
					sportlv.setAdapter(sportadapter);
					sportlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

							// Switching sport clears the others, loads the new sport's field count
							// and refetches the slots for the same date.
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

			} else {
				Toast.makeText(
						MainActivity.this,
						"Failed to Load Data. Please check your Internet connection ot try again",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Last phone and name entered in the booking dialog.
	 */
	String nameG;
	String numberG = "0";

	/**
	 * Fetches the bookings for the current vendor, sport and date and turns them into time slots.
	 */
	class getbookedfields extends AsyncTask<ArrayList<NameValuePair>, Void, String> {

		ProgressDialog prgDialog;
		ArrayList<bookings> bookinglist;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			gridtime.setVisibility(View.VISIBLE);
			prgDialog = new ProgressDialog(MainActivity.this);
			prgDialog.setMessage("Please wait...");
			// Unlike the booking task, the user can cancel this dialog.
			prgDialog.setCancelable(true);
			prgDialog.show();

		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {

			String url = "http://bookings.example/android/getbookings.php";
			String result = "error";
			try {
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

					JSONArray jarray = new JSONArray(result);
					for (int i = 0; i < jarray.length(); ++i) {
						bookings temp = new bookings();
						// An entry missing a field is skipped while the rest still count.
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
					// A reply that is not a JSON array leaves the grid as it was.
					e.printStackTrace();
					Toast.makeText(MainActivity.this, "Failed To retrive data check your Internet connection Or try Again!",
							Toast.LENGTH_LONG).show();
					return;
				}
					
				// Each parsed booking counts as one occupied field at its start hour.
				updatetimeslots(bookinglist);


			} else {
				Toast.makeText(MainActivity.this, "Failed To retrive data check your Internet connection Or try Again!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
