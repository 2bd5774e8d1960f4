/*
 * Fetches a tournament list from a server on a background task and shows it in a ListView. The
 * list is filled by parsing each JSON row into a tourney and taking its sport image from the local
 * sports database. The same tourneylist is shared by the task that fills it, the adapter that
 * draws it and the click listener. Because of that, a tapped position indexes the row directly.
 * Tapping a row opens TourneyDetails with that row's raw JSON.
 */
package com.bralalin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrira.user.R;

import database.DatabaseHandlerSports;

import java.util.ArrayList;

import models.sport;
import models.tourney;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utilities.CustomHttpClient;

public class AllTourneys extends Fragment {
	ListView lvalltourney;
	tourneyadapter adapter;
	Context context;
	private ArrayList<tourney> tourneylist;

	public AllTourneys() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.alltourney, container, false);
		context=getActivity();

		lvalltourney=(ListView)rootView.findViewById(R.id.lvalltourney);
		tourneylist=new ArrayList<tourney>();
		ArrayList<NameValuePair> post=new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("mobile","1" ));
		// Posts mobile=1 to the server. The list stays empty, and so cannot be tapped, until
		// onPostExecute sets the adapter.
		new gettourney().execute(post);
		lvalltourney.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position, which matches the tourneylist index because the
				// adapter reads the same list.
				tourney ttemp=tourneylist.get(arg2);
				Intent intent=new Intent(context,TourneyDetails.class);
				intent.putExtra("jsonobj",ttemp.getJsonstring() );
				startActivity(intent);
			}
		});
		return rootView;
	}
	
	/**
	 * Builds a geo URI with latitude before longitude and the label URL-encoded. For example, lat
	 * 12.5, lang 77.6 and label "A B" give geo:12.5,77.6?q=12.5,77.6(A%20B).
	 */
	void opengooglemap(double lang, double lat,String label)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				  Uri.parse("geo:"+lat+","+lang+"?q="+lat+","+lang+"("+Uri.encode(label)+")"));
				startActivity(intent);
		
		
	}


	class gettourney extends AsyncTask<ArrayList<NameValuePair>, Void, String>
	{
		ProgressDialog prgDialog;

		protected void onPreExecute()
		{
			super.onPreExecute();
			prgDialog = new ProgressDialog(context);
			prgDialog.setMessage("Please wait...");
			// A cancelable dialog can be dismissed with back, but nothing here cancels the task,
			// so onPostExecute still runs.
			prgDialog.setCancelable(true);
			prgDialog.show();
		}

		protected String doInBackground(ArrayList<NameValuePair>...params)
		{
			try
			{
				String url = "http://sportsbooking.example/android/gettourneys.php";
				String result = CustomHttpClient.executeHttpPost(url, params[0]);
				// Trimmed so surrounding whitespace does not reach the JSON parser. Any exception,
				// including a null response, falls through to the "error" marker.
				return result.trim();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return "error";
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			prgDialog.dismiss();
			DatabaseHandlerSports dbs = new DatabaseHandlerSports(context);

			// doInBackground returns the "error" literal on any failure, which sends control to
			// the else branch and its toast.
			if (result!="error")
			{
				try
				{
					JSONArray jarray = new JSONArray(result);
					JSONObject job;
					for (int i=0;i<jarray.length();i++)
					{
						job = jarray.getJSONObject(i);
						tourney tourney1 = new tourney();
						tourney1.setJsonstring(job.toString());
						tourney1.setTourneyid(job.getInt("tourneyid"));
						tourney1.setName(job.getString("name"));
						tourney1.setSportid(job.getInt("sportid"));
						tourney1.setAddress(job.getString("address"));
						tourney1.setPricetext(job.getString("pricetext"));
						tourney1.setTimestart(job.getString("timestart"));
						tourney1.setDate(job.getString("date"));
						tourney1.setInstaurl(job.getString("instaurl"));
						tourney1.setExtratext(job.getString("extratext"));
						tourney1.setEntryfee(job.getInt("enteryfee"));
						sport sport = dbs.getsport(tourney1.getSportid());
						// A sport id with no local entry gives a sport with no name, so the
						// tournament is listed without a sport image.
						tourney1.setDrawable(sport.getDrawableselected());
						tourney1.setImgurl(job.getString("imgurl"));
						// Coordinates are read as strings and parsed; a non-numeric value aborts
						// the loop, the rows parsed so far are dropped and the list stays unset.
						tourney1.setLang(Double.parseDouble(job.getString("longi")));
						tourney1.setLat(Double.parseDouble(job.getString("lat")));

						tourneylist.add(tourney1);
					}

					// The adapter gets the same list reference the click listener indexes, so both
					// see identical rows.
					adapter=new tourneyadapter(context, tourneylist);
					lvalltourney.setAdapter(adapter);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(context, "Failed to Load Data. Please check your Internet connection or try again",Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(context, "Failed to Load Data. Please check your Internet connection or try again",Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Draws one tourneylistingitem row per tourney. The click listener reads tourneylist itself
	 * rather than going through getItem or getItemId.
	 */
	class tourneyadapter extends BaseAdapter
	{
		private Context mContext;
		private final ArrayList<tourney> tourneylist;

		public tourneyadapter(Context c,ArrayList<tourney> tourneylist)
		{
			mContext = c;
			this.tourneylist=tourneylist;
		}

		@Override
		public int getCount() {
			return tourneylist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View grid;

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Reuses a recycled row when the ListView offers one, inflating only when none is
			// given.
			if (arg1 == null) {

				grid = inflater.inflate(R.layout.tourneylistingitem, null);

			} else {
				grid = arg1;
			}
			final tourney temp=tourneylist.get(arg0);
			TextView tvtourneyname=(TextView)grid.findViewById(R.id.tvtourneyname);
			tvtourneyname.setText(temp.getName());
			TextView tvlocationname=(TextView)grid.findViewById(R.id.tvlocationtourney);
			tvlocationname.setText(temp.getAddress());
			TextView tvdatetourney=(TextView)grid.findViewById(R.id.tvdatetourney);
			tvdatetourney.setText(temp.getDate());
			// A failure setting the fee or image is only logged, so the row is still returned with
			// name, address and date filled in.
			try
			{
				TextView tvcost=(TextView)grid.findViewById(R.id.tventeryfee);
				// The trailing space makes the int a string; setText with a bare int would treat
				// it as a resource id. A fee of 500 shows as "500 ".
				tvcost.setText(temp.getEntryfee()+" ");
				ImageView imagesport = (ImageView)grid.findViewById(R.id.imagesport);
				imagesport.setImageResource(temp.getDrawable());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
	return grid;
		}

}
}
