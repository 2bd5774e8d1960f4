/*
 * Shows the user's favourite vendors from the local database, with a horizontal strip of sports
 * above them. onCreateView starts getsports and then calls getvendors directly, so every favourite
 * is listed before the strip appears. getsports's onPostExecute then fills the strip from the
 * local database and marks the sport matching currentsportid. Tapping a sport updates
 * currentsportid and calls filterforsport, which rebuilds vendorlist from the unfiltered copy
 * vendorlistG. The rows' pricing and discount text, the row click and the book button all read
 * currentsportid, so they follow the selected sport.
 */
package com.bralalin.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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

public class MyFavourites extends Fragment {
	ListView lv;
	Context context;
	vendoradapter adapter;
	sportsadapter sportadapter;
	ArrayList<vendor> vendorlist = new ArrayList<vendor>();
	/**
	 * currentsportid starts at 1, and the list is not filtered until a sport is tapped. Until then
	 * every favourite's row shows its pricing for sport 1.
	 */
	int currentsportid=1;
	String current="FootBall";
	HorizontalListView sportlv;
	ImageView imv;
	/**
	 * sportlist stays null until getsports's onPostExecute assigns it, so unselectallsports must
	 * not run before that.
	 */
	ArrayList<sport> sportlist;
	/**
	 * vendorlistG keeps every favourite loaded by getvendors. filterforsport reads from it, so
	 * switching sports can bring back vendors that an earlier filter dropped.
	 */
	ArrayList<vendor> vendorlistG = new ArrayList<vendor>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_myfavourites,
				container, false);
		lv = (ListView) rootView.findViewById(R.id.listView1);
		
		context=getActivity();
		
		imv = (ImageView) rootView.findViewById(R.id.imvlon);
		
		sportlv = (HorizontalListView) rootView.findViewById(R.id.hlistview);
		sportlist=new ArrayList<sport>();
		
		////// filling the sport list
		ArrayList<NameValuePair> getsport = new ArrayList<NameValuePair>();
		getsport.add(new BasicNameValuePair("vendorid", ""));
		// onPostExecute runs later on the UI thread, so getvendors below has already filled the
		// list by the time the sport strip is built.
		new getsports().execute(getsport);
		
		getvendors();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(context,
						vendordetails.class);
				// Positions index the fragment's vendorlist, which is the same object the adapter
				// shows, so the tapped row and the vendor id still match after filtering.
				i.putExtra("vendorid", vendorlist.get(position).getId());
				i.putExtra("sportsid", currentsportid);
				startActivity(i);
				
			}

		});
		return rootView;
	}
	void getvendors()
	{
		Log.w("dbv", "In vendor home:" + vendorlist.size());
		vendorlist.clear();
		
		DatabaseHandlerVendorDetails dbv=new DatabaseHandlerVendorDetails(context);
		 // The returned list becomes both the fragment's vendorlist and the adapter's list.
		 // filterforsport later clears and refills this same object, which is why
		 // notifyDataSetChanged is enough to redraw it.
		 vendorlist=dbv.getAllFavvendors();
		 vendorlistG.clear();
		 vendorlistG.addAll(vendorlist);
		 dbv.close();
		 
		adapter = new vendoradapter(context,
				vendorlist);
		lv.setAdapter(adapter);
		// With no favourites, imv keeps the visibility the layout gives it; it is only hidden here
		// when at least one vendor is listed.
		if(vendorlist.size()>0)
		{
			imv.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Rows come from the list passed to the constructor. getItem and getItemId return
	 * placeholders, so callers read vendors by position from vendorlist instead.
	 */
	class vendoradapter extends BaseAdapter {

		private Context mContext;
		DatabaseHandlerSports dbsport;

		public vendoradapter(Context c, ArrayList<vendor> vendorlist) {
			mContext = c;
			dbsport = new DatabaseHandlerSports(mContext);
			this.vendorlist = vendorlist;
		}

		private final ArrayList<vendor> vendorlist;

		public int getCount() {
			return vendorlist.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View grid;

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {

				grid = inflater.inflate(R.layout.vendorlistingitem, null);

			} else {
				grid = convertView;
			}
			TextView tvname = (TextView) grid.findViewById(R.id.tvvendorname);
			final vendor temp = vendorlist.get(position);
			tvname.setText(temp.getName());
			TextView tvlocationname=(TextView)grid.findViewById(R.id.tvlocationvendor);
			tvlocationname.setText(temp.getBranch()+","+temp.getCity());
			
			TextView tvlocationtextvendor=(TextView)grid.findViewById(R.id.tvlocationtextvendor);
			// Pricing is looked up per row for the pair of vendor id and currentsportid, for
			// example vendor 7 with sport 2. It supplies both the pricing text and the discount
			// flag used below.
			sport sportpricing = dbsport.getpricing(temp.getId(),
					currentsportid);
			tvlocationtextvendor.setText(sportpricing.getPricingtext());
			
			TextView tvdistance=(TextView) grid.findViewById(R.id.tvdistance);
			tvdistance.setText(temp.getDistance()+" kms away");
			
			//// disable unnecessary options////
			ImageView imagesvendor=(ImageView) grid.findViewById(R.id.imagesvendor);
			imagesvendor.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					
				}
			});
			//// location image open google map../////
			ImageView imagelocation=(ImageView) grid.findViewById(R.id.imagelocation);
			// The arguments go in as getLang() then getLat(), which matches the parameter order of
			// opengooglemap.
			imagelocation.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					try{
						opengooglemap(temp.getLang(), temp.getLat(),temp.getName());
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			Button book = (Button) grid.findViewById(R.id.bubookvendor);
			book.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					// The booking screen receives the selected sport under the key
					// "currentsportid", while the row click passes it as "sportsid".
					Intent mainuser= new Intent(mContext,MainActivityUserhalhHourly.class);
					mainuser.putExtra("vendorid", vendorlist.get(position).getId());
					mainuser.putExtra("currentsportid", currentsportid);
					mContext.startActivity(mainuser);
				}
			});
			
			///// hiding heart icon
			final ImageView fav = (ImageView) grid
					.findViewById(R.id.imagefavicon);
			fav.setVisibility(View.INVISIBLE);
			TextView tv = (TextView) grid.findViewById(R.id.text);
			// judging discount or not

			if (sportpricing.getIsdiscount().contains("1")) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(sportpricing.getDiscounttext());

			} else {
				tv.setVisibility(View.INVISIBLE);

			}
			
			
			
			return grid;
		}

	}
	/**
	 * Builds a geo URI with a labelled pin, with the label percent-encoded. For example lat 12.9,
	 * lang 77.6 and label Arena give geo:12.9,77.6?q=12.9,77.6(Arena). If startActivity throws,
	 * the exception is caught by the caller's try block.
	 */
	void opengooglemap(double lang, double lat, String label) {

		
		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				Uri.parse("geo:" + lat + "," + lang + "?q=" + lat + "," + lang + "(" + Uri.encode(label) + ")"));
				startActivity(intent);
		
	}
	
	
	class getsports extends AsyncTask<ArrayList<NameValuePair>,Void,String>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... args) {
			try{
				return "OK";
			}catch(Exception e)
			{
				e.printStackTrace();
				return "error";
			}
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.w("main", "result:"+result);
			// The strip is filled from the database's unique sports. Every entry is reset to state
			// 0, then the one matching currentsportid is set to state 1.
			if(result!="error")
			{
			try{
				
				DatabaseHandlerSports db= new DatabaseHandlerSports(context);
				sportlist = db.getAllsportsunique();
				unselectallsports();
				for(int i=0;i<sportlist.size();i++)
				{
					sport temp = sportlist.get(i);
					
					if(temp.getSportid()==currentsportid)
					{
						temp.setState(1);
						sportlist.set(i, temp);
					}
					
					
				}
					sportsadapterhome sportadapter= new sportsadapterhome(context, sportlist);
					sportlv.setAdapter(sportadapter);
					
					// A tap moves the selection: all states go to 0, the tapped sport goes to 1,
					// current and currentsportid take its values, and the vendors are filtered
					// again.
					sportlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							unselectallsports();
							current=sportlist.get(position).getName();
							sportlist.get(position).setState(1);
							currentsportid=sportlist.get(position).getSportid();
							Log.w("home", "Current sport id is:"+currentsportid);
							sportadapter.notifyDataSetChanged();
							filterforsport();
						}
					});
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			}
			else
			{
				Toast.makeText(context, "Failed to Load Data. Please check your Internet connection ot try again", Toast.LENGTH_LONG).show();
			}
		}
		
		
	}
	void unselectallsports()
	{
		for(int i=0;i<sportlist.size();i++)
		{
			sportlist.get(i).setState(0);
		}
	}
	/**
	 * Keeps each saved favourite that offers a sport with the selected id, looking up each
	 * vendor's sports in the database. For example, if A offers sports 1 and 2, B offers 3, and
	 * currentsportid is 1, only A stays. imv is shown when nothing matches and hidden otherwise.
	 */
	void filterforsport(){
		
		DatabaseHandlerSports dbd= new DatabaseHandlerSports(context);
		ArrayList<vendor> t=new ArrayList<vendor>();
		t.addAll(vendorlistG);
		
		Log.w("dbv", "In filter home:" + vendorlistG.size());
		vendorlist.clear();
		boolean istrue=false;
		for(int iv=0;iv<t.size();iv++)
		{
			istrue=false;
			vendor vtemp = t.get(iv);
			int vendorid = vtemp.getId();
			Log.w("home", "vendor id:"+vendorid);
			
			ArrayList<sport> sportlisttag= dbd.getAllsports(vendorid);
			for(int i=0;i<sportlisttag.size();i++)
			{
				sport sporttemp = sportlisttag.get(i);
				
				if(sporttemp.getSportid()==currentsportid)
				{
					Log.w("ve", "v is:"+vtemp.getName());
					istrue=true;
				}
			}
			if(istrue)
			{
				vendorlist.add(vtemp);
			}
		}
		if(vendorlist.size()>0)
		{
			imv.setVisibility(View.INVISIBLE);
		}else
		{
			imv.setVisibility(View.VISIBLE);
		}
		// adapter wraps this same vendorlist, so the filtered rows redraw. getvendors must have
		// run first, or adapter is null.
		adapter.notifyDataSetChanged();
		
	}

}
