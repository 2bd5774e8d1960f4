/*
 * Lists the bookings for one vendor, sport, date and start hour passed in by the grid screen, and
 * lets each be deleted. onCreate turns the six string extras into the post list, getbookedattime
 * sends it and fills timeslotlist from the JSON answer, and viewlistadapter draws one row per
 * booking. A delete tap runs deleteid, which on success reruns getbookedattime with the same post
 * list, so the list is reloaded from the server after each deletion.
 */
package com.bralalin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrira.user.R;

import java.util.ArrayList;

import models.timeslot;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.CustomHttpClient;

public class viewActivity extends ActionBarActivity {
	ListView lv;
	 ArrayList<timeslot> timeslotlist;
	/**
	 * Kept as a field so deleteid can repeat the same query after a deletion.
	 */
	ArrayList<NameValuePair>post;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewlist);
		lv=(ListView)findViewById(R.id.listView1);
		// All six values arrive as strings; the month is already one-based, since the grid screen
		// adds one before sending.
		String day=getIntent().getExtras().getString("day");
		String month=getIntent().getExtras().getString("month");
		String year=getIntent().getExtras().getString("year");
		String vendorid=getIntent().getExtras().getString("vendorid");
		String sportid=getIntent().getExtras().getString("sportid");
		String times=getIntent().getExtras().getString("times");
		Log.w("viewactivity",day+" "+month+" "+year+" "+vendorid+" "+sportid+" "+times+" ");
		post=new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("day", day));
		post.add(new BasicNameValuePair("month", month));
		post.add(new BasicNameValuePair("year", year));
		post.add(new BasicNameValuePair("vendorid", vendorid));
		post.add(new BasicNameValuePair("sportid", sportid));
		post.add(new BasicNameValuePair("times", times));
		timeslotlist=new ArrayList<timeslot>();
		new getbookedattime().execute(post);
	
	}
	 class getbookedattime extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
		    ProgressDialog prgDialog;
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		       
		        prgDialog = new ProgressDialog(viewActivity.this);
		        prgDialog.setMessage("Please wait...");
		        // The dialog cannot be cancelled, so the screen stays blocked until the answer
		        // arrives.
		        prgDialog.setCancelable(false);
		        prgDialog.show();
		        // Each run starts a new list; onPostExecute then installs a new adapter over it.
		        timeslotlist = new ArrayList<timeslot>();
		    }
		    @Override
		    protected String doInBackground(ArrayList<NameValuePair>... params) {
		    	
		        try {
		           
		        	
		              String url ="https://sportsvenue.example/android/viewfields.php";
			              String response=  CustomHttpClient.executeHttpPost(url, params[0]);

			            return response.trim();
		            
		         
		        }catch(Exception e){
		            e.printStackTrace();
		        }
		        return "error";
		    }
		
		   
		  
		    @Override
		    protected void onPostExecute(String result) {
		        super.onPostExecute(result);
		       
		        prgDialog.dismiss();
		        timeslotlist.clear();
		        if(result!="error"){
		        	Log.w("view", result);
		        	
		        	try{
		                // Each element becomes one row, and an element missing any of the five
		                // keys is skipped by the inner catch; an empty array gives an empty list,
		                // while a body that is not a JSON array hides the list and shows
		                // textView1.
		                JSONArray jarray=new JSONArray(result);

		                for(int i=0;i<jarray.length();i++){
		                    try{
		                        JSONObject job=jarray.getJSONObject(i);
		                        timeslot temp=new timeslot();
		                   
		                        temp.setUserName(job.getString("username"));
		                        temp.setUserPhone(job.getString("userphone"));
		                        temp.setTransaction(job.getString("transaction"));
		                        temp.setFieldName(job.getString("genericname"));
		                        temp.setBookingid(job.getString("bookingid"));
		                        timeslotlist.add(temp);
		                    }catch(Exception e){
		                        e.printStackTrace();
		                    }
		                }
		                viewlistadapter adapter=new viewlistadapter(viewActivity.this, timeslotlist);
		                lv.setAdapter(adapter);
		            }catch(JSONException e){
		                e.printStackTrace();
		                lv.setVisibility(View.INVISIBLE);
		                findViewById(R.id.textView1).setVisibility(View.VISIBLE);

		            }
		            
		            

		        }else{
		        	Toast.makeText(viewActivity.this, "Failed To retrive data check your Internet connection Or try Again!", Toast.LENGTH_LONG).show();
		        }

		    }
	 }
	 /**
	  * Adapter over the parsed bookings; it keeps the list it was given rather than the activity
	  * field, and getItem and getItemId return null and 0.
	  */
	 class viewlistadapter extends BaseAdapter {
	        private Context mContext;
	        
	        private final ArrayList<timeslot>timeslotlist;
	        public viewlistadapter(Context c,ArrayList<timeslot> timeslotlist ) {
	        	 mContext = c;
	            this.timeslotlist=timeslotlist;
	          
	           
	        }

	        public int getCount() {
	            return timeslotlist.size();
	        }

	        public Object getItem(int position) {
	            return null;
	        }

	        public long getItemId(int position) {
	            return 0;
	        }

	        // inflate or reuse a row for each booking in the list
	        public View getView(int position, View convertView, ViewGroup parent) {
	          
	            LayoutInflater inflater = (LayoutInflater) mContext
	    				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            View grid;
	            
	            // Reuses the recycled row when one is supplied, so the text, icon and delete
	            // listener are set afresh for each position.
	            if (convertView == null) {
	                grid = inflater.inflate(R.layout.viewlistitem, null);
	               
	            } else {
	                grid = convertView;
	            }
	            final timeslot temp=timeslotlist.get(position);
	            TextView tvname=(TextView)grid.findViewById(R.id.tvnameview);
	            tvname.setText(temp.getUserName());
	            TextView tvphone=(TextView)grid.findViewById(R.id.tvphoneview);
	            tvphone.setText(temp.getUserPhone());
	            ImageView img=(ImageView)grid.findViewById(R.id.imgpaid);
	            // The paid icon hides when the transaction string contains "unpaid" anywhere and
	            // shows for any other value.
	            if(temp.getTransaction().contains("unpaid")){
	            	img.setVisibility(View.INVISIBLE);
	            }else{
	            	img.setVisibility(View.VISIBLE);
	            }
	            TextView tvcourt=(TextView)grid.findViewById(R.id.tvcourt);
	            tvcourt.setText("Court Number: "+temp.getFieldName());
	            ImageView budel=(ImageView)grid.findViewById(R.id.budel);
	            // The listener captures this row's booking, and a new one replaces the old on each
	            // bind, so a tap deletes the booking currently shown even in a reused row.
	            budel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String bookingid=temp.getBookingid();
						ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
						post.add(new BasicNameValuePair("bookingid", bookingid));
						new deleteid().execute(post);
					}
				});
	          
	          
	            
	            
	       
	            return grid;
	        }

	       
	    
	 }
		/**
		 * Posts one booking id for deletion behind a blocking progress dialog.
		 */
		class deleteid extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
		    ProgressDialog prgDialog;
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        prgDialog = new ProgressDialog(viewActivity.this);
		        prgDialog.setMessage("Please wait...");
		        prgDialog.setCancelable(false);
		        prgDialog.show();
		    }
		    @Override
		    protected String doInBackground(ArrayList<NameValuePair>... params) {

		        try {

		        	
		              String url ="https://sportsvenue.example/android/deletebooking.php";
		              // The server's answer is not read: "ok" is returned whenever the post
		              // completes without an exception, and only an exception gives "error".
		              CustomHttpClient.executeHttpPost(url, params[0]);

		          
		               return "ok";
		        }catch(Exception e){
		            e.printStackTrace();
		        }
		        return "error";
		    }

		  

		    @Override
		    protected void onPostExecute(String result) {
		        super.onPostExecute(result);
		        prgDialog.dismiss();
		        if(!result.equals("error")){
		        	  // Repeats the stored query so the deleted booking drops out of the list.
		        	  new getbookedattime().execute(post);
		        }

		    }
	}
	
	
}
