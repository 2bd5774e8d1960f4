/*
 * Reads the venue's sports from the local store, posts one bookings query per sport for today's
 * date, and fills the list with one line per sport in store order. The store read runs in
 * onPreExecute on the main thread and only the network loop runs in the background. The list is
 * set once, after every query has finished.
 */
package com.bralalin.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrira.user.R;

import database.DatabaseHandler;

import java.util.ArrayList;
import java.util.Calendar;

import models.sport;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import utilities.CustomHttpClient;

/**
 * Today's number of bookings at the logged-in venue, one row per sport.
 */
public class analytics extends ActionBarActivity {

	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analytics);
		lv = (ListView) findViewById(R.id.lvanalytics);
		new getcounts().execute();
	}

	class getcounts extends AsyncTask<Void, Void, ArrayList<String>> {
		ProgressDialog prgDialog;
		ArrayList<sport> sportlist;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgDialog = new ProgressDialog(analytics.this);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			prgDialog.show();
			DatabaseHandler db = new DatabaseHandler(analytics.this);
			// Read here so doInBackground has the list ready. An empty store sends no requests and
			// shows an empty list.
			sportlist = db.getAllsports();
			db.close();
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			SharedPreferences sp = getSharedPreferences("details", MODE_PRIVATE);
			// Taken once, so every request carries the same date even if the loop runs past
			// midnight.
			Calendar cal = Calendar.getInstance();
			ArrayList<String> result = new ArrayList<String>();
			for (sport s : sportlist) {
				ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
				post.add(new BasicNameValuePair("vendorid", sp.getString("vendorid", "-1")));
				post.add(new BasicNameValuePair("sportid", s.getSportid() + ""));
				post.add(new BasicNameValuePair("day", cal.get(Calendar.DAY_OF_MONTH) + ""));
				// Calendar.MONTH counts from 0, so March goes out as 3.
				post.add(new BasicNameValuePair("month", (cal.get(Calendar.MONTH) + 1) + ""));
				post.add(new BasicNameValuePair("year", cal.get(Calendar.YEAR) + ""));
				String count;
				try {
					// The count is the length of the returned JSON array, so three entries give
					// "TENNIS: 3 bookings today". A failure or a reply that is not an array puts
					// "?" for that sport only, and the loop carries on.
					count = new JSONArray(CustomHttpClient.executeHttpPost(
							"http://sportsvenue.example/android/getbookings.php", post).trim()).length() + "";
				} catch (Exception e) {
					e.printStackTrace();
					count = "?";
				}
				result.add(s.getName().toUpperCase() + ": " + count + " bookings today");
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			prgDialog.dismiss();
			lv.setAdapter(new ArrayAdapter<String>(analytics.this, android.R.layout.simple_list_item_1, result));
		}
	}
}
