/*
 * Posts the stored coordinates to the server, rebuilds the local venue and sport stores from the
 * JSON reply, then lists only the venues offering the sport chosen on the horizontal strip.
 * onCreateView binds the list to vendorlist and starts getvendors. onPostExecute fills both
 * stores, builds the strip from the sport store and calls filterforsport. Each later strip click
 * moves currentsportid and calls filterforsport again. The list is read from the stores rather
 * than from the parsed reply, so filterforsport has to run after the stores are written.
 */
package com.bralalin.activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrira.user.R;
import com.devsmart.android.ui.HorizontalListView;

import database.DatabaseHandlerSports;
import database.DatabaseHandlerVendorDetails;

import java.util.ArrayList;

import models.sport;
import models.vendor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utilities.CustomHttpClient;

/**
 * Lists the venues near the stored location that offer the sport picked on the sports strip.
 */
public class HomeFragment extends Fragment {
	Context context;
	ListView lv;
	HorizontalListView sportlv;
	ArrayList<sport> sportlist = new ArrayList<sport>();
	/** What the list view shows; VendorItemClickListener indexes it by position. */
	ArrayList<vendor> vendorlist = new ArrayList<vendor>();
	vendoradapter adapter;
	sportsadapterhome sportadapter;
	/**
	 * Stays 1 until a reply stores at least one sport. It then starts at the first strip entry and
	 * follows strip clicks.
	 */
	int currentsportid = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		context = getActivity();
		lv = (ListView) rootView.findViewById(R.id.listView1);
		sportlv = (HorizontalListView) rootView.findViewById(R.id.hlistview);
		// The adapter keeps this same vendorlist object and filterforsport refills it in place, so
		// reassigning vendorlist would leave the list showing a stale copy.
		adapter = new vendoradapter(context, vendorlist);
		lv.setAdapter(adapter);

		// Read from the "details" preferences; where nothing is stored, both go to the server as
		// the text "0".
		SharedPreferences sp = context.getSharedPreferences("details", Context.MODE_PRIVATE);
		ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("lat", sp.getString("lat", "0")));
		post.add(new BasicNameValuePair("lang", sp.getString("lang", "0")));
		getvendors task = new getvendors();
		lv.setOnItemClickListener(new VendorItemClickListener(task));
		task.execute(post);
		return rootView;
	}

	/**
	 * A stored venue is added once if any of its stored sport rows has currentsportid. A venue
	 * with rows for sports 3 and 4 shows under either sport, and the break stops a second matching
	 * row from adding it twice.
	 */
	void filterforsport() {
		DatabaseHandlerVendorDetails dbv = new DatabaseHandlerVendorDetails(context);
		DatabaseHandlerSports dbs = new DatabaseHandlerSports(context);
		vendorlist.clear();
		for (vendor v : dbv.getAllvendors()) {
			for (sport s : dbs.getAllsports(v.getId())) {
				if (s.getSportid() == currentsportid) {
					vendorlist.add(v);
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	class getvendors extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
		final HomeFragment homeFragment = HomeFragment.this;
		/**
		 * Created and shown in onPreExecute and dismissed first in onPostExecute, so it closes
		 * whether or not the reply parses. Making it non-cancelable keeps it up until then.
		 */
		ProgressDialog prgDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgDialog = new ProgressDialog(context);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			prgDialog.show();
		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			// Any failure returns "error", which JSONArray cannot parse, so onPostExecute drops
			// into its catch and shows the failure toast.
			try {
				return CustomHttpClient.executeHttpPost(
						"http://sportsvenue.example/android/getvendors.php", params[0]).trim();
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prgDialog.dismiss();
			try {
				JSONArray jarray = new JSONArray(result);
				ArrayList<vendor> vendors = new ArrayList<vendor>();
				DatabaseHandlerSports dbs = new DatabaseHandlerSports(context);
				// Every sport row is dropped before the reply's rows go in, so the store keeps
				// only sports of venues in this reply. Venues are written in one call after the
				// loop, so a missing key or wrong type stops them from being stored at all.
				dbs.deleteall();
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject job = jarray.getJSONObject(i);
					vendor v = new vendor();
					v.setId(job.getInt("vendorid"));
					v.setName(job.getString("name"));
					v.setStatename(job.getString("state"));
					v.setCity(job.getString("city"));
					v.setBranch(job.getString("branch"));
					v.setFulladdress(job.getString("address"));
					v.setImgurl(job.getString("imgurl"));
					v.setTimingtext(job.getString("timingtext"));
					v.setTerms(job.getString("terms"));
					v.setStarttime(job.getInt("start"));
					v.setEndtime(job.getInt("end"));
					v.setLat(job.getDouble("lat"));
					v.setLang(job.getDouble("lang"));
					v.setDistance(job.getDouble("distance"));
					vendors.add(v);
					JSONArray sports = job.getJSONArray("sports");
					for (int j = 0; j < sports.length(); j++) {
						JSONObject sjob = sports.getJSONObject(j);
						sport s = new sport();
						s.setVendorid(v.getId());
						s.setVendorname(v.getName());
						s.setSportid(sjob.getInt("sportid"));
						s.setName(sjob.getString("name"));
						s.setTotalfields(sjob.getInt("count"));
						s.setCost(sjob.getInt("cost"));
						s.setPricingtext(sjob.getString("pricingtext"));
						s.setIsdiscount(sjob.getString("isdiscount"));
						s.setDiscounttext(sjob.getString("discounttext"));
						dbs.addsport(s);
					}
				}
				new DatabaseHandlerVendorDetails(context).addallvendor(vendors);

				sportlist = dbs.getAllsportsunique();
				if (sportlist.size() > 0) {
					// An empty reply leaves currentsportid at its previous value and the strip
					// empty.
					currentsportid = sportlist.get(0).getSportid();
				}
				sportadapter = new sportsadapterhome(context, sportlist);
				sportlv.setAdapter(sportadapter);
				// Reads the sportlist field when clicked, so it follows the list from the latest
				// load.
				sportlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// Clearing every state first leaves only the clicked entry at 1 for the
						// redraw.
						for (sport s : sportlist) {
							s.setState(0);
						}
						sportlist.get(position).setState(1);
						currentsportid = sportlist.get(position).getSportid();
						sportadapter.notifyDataSetChanged();
						filterforsport();
					}
				});
				filterforsport();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Failed to Load Data. Please check your Internet connection ot try again", Toast.LENGTH_LONG).show();
			}
		}
	}
}
