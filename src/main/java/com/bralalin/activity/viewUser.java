/*
 * Shows one vendor's hourly booking grid for a chosen sport and date. The vendor id and opening
 * hours come from the "details" preferences. The sport comes from the launching intent, or from
 * the local database when the intent has no extras. onCreate wires the views through init, loads
 * the sport strip from the local database, and then requests the day's bookings. updatetimeslots
 * turns those bookings into one slot per hour with the number of free fields. The date picker, a
 * sport tap and onResume all re-run getbookingfields, which reads the shared pYear/pMonth/pDay and
 * currentsportid fields, so those must be set before it is called.
 */
package com.bralalin.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.Toast;

import com.velrira.user.R;
import com.devsmart.android.ui.HorizontalListView;
import com.github.clans.fab.FloatingActionButton;

import database.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import models.bookings;
import models.sport;
import models.timeslot;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utilities.CustomHttpClient;

public class viewUser extends ActionBarActivity {

    FloatingActionButton bookbu,analyticsbu,viewbu; 

	Button bubook,buview;
	
	/**
	 * Sent as "vendorid" in every request. "-1" is what is used when the preference is absent.
	 */
	String vendorid = "-1";
	String current = "nothing";
	/**
	 * Opening hour, inclusive. The slot loop covers starttime up to endtime minus one.
	 */
	int starttime = 8;
	int endtime = 23;
	/**
	 * Count of slots in the selected state (2). While it is above zero, the book and view buttons
	 * are visible.
	 */
	int currentactive =0;
	String currentselected = "";
	int todayday = 0;
	/**
	 * Calendar months are zero-based here and in pMonth, so requests and intents send month plus
	 * one.
	 */
	int todaymonth =0;
	int todayyear =0;
	int todaytime =0;
	int currentsportid = 1;
	/**
	 * Fields per hour for the current sport, loaded by setsportvalues. Each booking at an hour
	 * subtracts one from it.
	 */
	int totalmaxfields = 0;
	String currentsportname = "unnamed";
	String nameG,numberG="0";
	
	 private int pYear,pMonth,pDay,pTime;
     static final int  DATE_DIALOG_ID = 0;

     private Button pPickDate;
	
	
	ArrayList<timeslot> timeslotlist;
	GridView gridtime;
	Timeslotadapter timeadapter;
	
	ArrayList<sport> sportlist;
	sportsadapter sportadapter;
	
	HorizontalListView sportlv;
	SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sp = getSharedPreferences("details", MODE_PRIVATE); 
		vendorid = sp.getString("vendorid","-1");
       
	    setContentView(R.layout.view);
	    // The preference values replace the field defaults of 8 and 23 only when the keys are
	    // stored.
	    starttime = sp.getInt("start", 8);
    	endtime   = sp.getInt("end", 23);
    	
    	try{
    	// getExtras returns null when the intent has no extras. The resulting exception falls into
    	// the catch, which takes the sport id from the local database instead.
    	currentsportid = getIntent().getExtras().getInt("currentsportid", 1);
    	}catch(Exception e){e.printStackTrace();
    	DatabaseHandler db = new DatabaseHandler(this);
    	currentsportid = db.getsportid();
    	db.close();
    	}
    			
        // Must run before any booking fetch so that totalmaxfields matches currentsportid.
        setsportvalues(currentsportid);
	    
       // init must come before the listeners below, because it assigns pPickDate, gridtime and the
       // buttons they use.
       init();
       
       bookbu = (FloatingActionButton) findViewById(R.id.menu_book); 
       analyticsbu = (FloatingActionButton) findViewById(R.id.menu_analytics); 
       bookbu.setOnClickListener(new View.OnClickListener() { 
    	   
           public void onClick(View arg0) { 
           // to switch in between the activities. 

        	   Intent i = new Intent(viewUser.this, MainActivity.class);
        	   i.putExtra("currentsportid", currentsportid);
        	   startActivity(i);
        	   // Finishing here replaces this screen with MainActivity instead of stacking it.
        	   finish();
           } 
       }); 
       
       viewbu = (FloatingActionButton) findViewById(R.id.menu_view); 
       viewbu.setOnClickListener(new View.OnClickListener() { 
    	   
           public void onClick(View arg0) { 
            
           } 
       }); 
       
       
       /*****************************************getting sports list ********************************************************************/
       
       ArrayList<NameValuePair> getsport = new ArrayList<NameValuePair>();       
       getsport.add(new BasicNameValuePair("vendorid", vendorid));
       
       new getsports().execute(getsport);
       
       
       pPickDate.setOnClickListener(new View.OnClickListener() {
           @Override 
           public void onClick(View v) { 
               // Managed dialogs are created once through onCreateDialog and then reused by the
               // Activity.
               showDialog(DATE_DIALOG_ID);
           }
       });
       
       
       analyticsbu.setOnClickListener(new View.OnClickListener() { 
    	   
           public void onClick(View arg0) { 
        	   startActivity(new Intent(viewUser.this, analytics.class));           
           }
           }); 
	
       
       // The adapter has to exist before any updatetimeslots call, because that method calls
       // timeadapter.notifyDataSetChanged.
       timeadapter = new Timeslotadapter(this  , timeslotlist);
       gridtime.setAdapter(timeadapter);
       
       gridtime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   		public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
   			
   			timeslot temp = timeslotlist.get(position);
   			
   			Intent inv = new Intent(viewUser.this, viewActivity.class);
    		// The picked date is passed as strings with a one-based month, plus the tapped slot's
    		// starting hour as "times".
    		inv.putExtra("day", pDay+"");
    		inv.putExtra("month", (pMonth+1)+"");
    		inv.putExtra("year", pYear+"");
    		inv.putExtra("vendorid", vendorid+"");
    		inv.putExtra("sportid", currentsportid+"");
    		inv.putExtra("times", temp.getTimeStart()+"");
    		startActivity(inv);
    		  
   			
   		} });
               	
    // onResume also calls getbookingfields, so a fresh start sends this request twice.
    getbookingfields();		
       
	}
	
	void unselectallsports(){
		for(int i=0;i<sportlist.size();i++){
			sportlist.get(i).setState(0);
		}
	}
	
	/**
	 * A slot in state 1 becomes 2 and raises currentactive. Any other state, including 0, becomes
	 * 1 and lowers it. The button visibility is then recomputed.
	 */
	void toggleselect(int position){
		
		timeslot temp = timeslotlist.get(position);
		
		if(temp.getState()==1){temp.setState(2);
			currentactive++;
		}else {temp.setState(1);
			currentactive--;
		}
		
		showhidebookview();
		
	}
	
	
	/**
	 * Builds the booking request from the current vendor, sport and picked date. For example, a
	 * picked pMonth of 0 is sent as month 1.
	 */
	void getbookingfields(){
		
	      ArrayList<NameValuePair> getsport = new ArrayList<NameValuePair>();       
	       getsport.add(new BasicNameValuePair("vendorid", vendorid));
	       getsport.add(new BasicNameValuePair("sportid", currentsportid+""));
	       getsport.add(new BasicNameValuePair("day", pDay+""));
	       getsport.add(new BasicNameValuePair("month", (pMonth+1)+""));
	       getsport.add(new BasicNameValuePair("year", pYear+""));
	       
	       new getbookedfields().execute(getsport);
	       
		
	}
	
	
	void init(){
		bubook = (Button) findViewById(R.id.bubook);
		buview = (Button) findViewById(R.id.buview);
		Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        todayyear=pYear;
        
        pDay = cal.get(Calendar.DATE);
        todayday=pDay;
        
        pMonth = cal.get(Calendar.MONTH);
        todaymonth = pMonth;
        
        pTime = cal.get(Calendar.HOUR_OF_DAY);
        todaytime = pTime;
        
       
        sportlv = (HorizontalListView) findViewById(R.id.hlistview);
        sportlist = new ArrayList<sport>();
        
         
        pPickDate = (Button) findViewById(R.id.pickDate);
		String outputPattern = "MMMM dd";
        // The year is concatenated into the pattern as digits, and SimpleDateFormat copies
        // non-letters literally. So the year shown comes from pYear, not from the Date passed in.
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern+", "+pYear);
        String startDate = outputFormat.format(new Date(pYear, pMonth, pDay));
         
        pPickDate.setText(startDate);
        timeslotlist = new ArrayList<timeslot>();
        gridtime = (GridView) findViewById(R.id.gridtime);
       
         // currentactive is still 0 here, so the book and view buttons start invisible.
         showhidebookview();
	}
	
	void showhidebookview(){
		
		if(currentactive >0){
			bubook.setVisibility(View.VISIBLE);
			buview.setVisibility(View.VISIBLE);
		}else {
			bubook.setVisibility(View.INVISIBLE);
			buview.setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	void setsportvalues(int id){
		
		currentsportid=id;
		DatabaseHandler db = new DatabaseHandler(this);
		// The sport row is looked up by id in the local database. Its field total becomes the
		// per-hour capacity used by updatetimeslots.
		sport sport = db.getsport(currentsportid);
		
		totalmaxfields = sport.getTotalfields();
		currentsportname = sport.getName();
		
		Log.w("main","Curren is:"+currentsportname+" max fields is:"+totalmaxfields);
		db.close();
		
	}
	
	
	@Override
	protected void onResume() {
		// Running the fetch here refreshes the grid when returning from viewActivity or other
		// screens.
		super.onResume();
		
	     getbookingfields();
	}
	
	
	class getbookedfields extends AsyncTask<ArrayList<NameValuePair> , Void , String>{
		ArrayList<bookings> bookinglist;
		ProgressDialog prgDialog;
		@Override
		protected void onPreExecute() {super.onPreExecute();
			gridtime.setVisibility(View.VISIBLE);
			
			prgDialog = new ProgressDialog(viewUser.this);
			prgDialog.setMessage("Please wait...");
			// This dialog is cancelable, unlike the one in getsports' neighbours. Cancelling it
			// does not stop the request, and onPostExecute still dismisses it.
			prgDialog.setCancelable(true);
			prgDialog.show();
		}
		
		@Override
		protected String doInBackground(ArrayList<NameValuePair>... strings) {
			String result="error";
			try {
				String url = "http://sportsvenue.example/android/getbookings.php";
				result = CustomHttpClient.executeHttpPost(url, strings[0]);
				result = result.trim();
			} catch (Exception e) { e.printStackTrace(); 
								    result="error";}
			return result;
			
		  }
		  
		  
		  @Override
			protected void onPostExecute(String result) {super.onPostExecute(result);
					  Log.w("main","Result:"+result);
					  prgDialog.dismiss();
					  if(!result.equals("error")){
						  
						  
						  bookinglist = new ArrayList<bookings>();

							bookings temp;
						  
							try{
					            JSONArray jarray = new JSONArray(result);
					            for(int i=0;i<jarray.length();i++){
					                 temp = new bookings();
					                 // Each array item is parsed on its own, so one malformed item
					                 // is skipped without dropping the rest.
					                 try{
					                    JSONObject job = jarray.getJSONObject(i);
					                    temp.setBookingid(job.getInt("bookingid"));
					                    temp.setFieldid(job.getInt("fieldid"));
					                    temp.setTimestart(job.getInt("timestart"));
					                    bookinglist.add(temp);
					                }catch(Exception e){e.printStackTrace();}
					            }
							}catch(Exception e){e.printStackTrace();
								Toast.makeText(viewUser.this, "Failed To retrive data check your Internet connection Or try Again!", Toast.LENGTH_LONG).show();
								// When the whole reply is not a JSON array, the method returns
								// early and the grid keeps its previous slots.
								return;}
						  
						  updatetimeslots(bookinglist);
					  }else {
						  Toast.makeText(viewUser.this, "Failed To retrive data check your Internet connection Or try Again!", Toast.LENGTH_LONG).show();
					  }
				
		  }
		
		
	}
	
	
	/**
	 * Rebuilds one slot per hour from starttime to endtime minus one. For example, with hours 8 to
	 * 23, totalmaxfields 4 and two bookings with timestart 10, the slots run 8 through 22 and slot
	 * 10 gets 2 free fields. Selection is reset, because currentactive returns to 0.
	 */
	void updatetimeslots(ArrayList<bookings> bookings){
		currentactive=0;
		timeslotlist.clear();
		
		for(int i=starttime;i<endtime;i++){
			timeslot temp= new timeslot();
			temp.setTimeStart(i);
			int totaltemp = totalmaxfields;
			
			for(int ij=0;ij<bookings.size();ij++){
				// Each booking counts against the hour it starts in, with no limit on how many.
				if(bookings.get(ij).getTimestart()==i){
					totaltemp--;
				}
			}
			temp.setTotalfields(totaltemp);
			
			java.sql.Date selected = new java.sql.Date(pYear,pMonth , pDay);
			java.sql.Date today = new java.sql.Date(todayyear,todaymonth , todayday);
			
			// For a date before today the slot gets the sport id as its type and its state is left
			// as created. Today and future dates both start in state 1.
			if(selected.before(today)){
				temp.setSportsType(currentsportid);
				Log.w("main","year is:"+pYear+" and todayyear is:"+todayyear);
			}
			
			else if((pDay == todayday && pMonth == todaymonth && pYear == todayyear )){
				temp.setState(1);
			}else {
				temp.setState(1);
				
			}
			
			// A full hour (no free fields) is forced to state 0, whatever the date branch set.
			if(totaltemp<1)
			temp.setState(0);
			
			timeslotlist.add(temp);
			// This runs on every loop pass, not once after the loop, so the grid and buttons are
			// refreshed per slot.
			timeadapter.notifyDataSetChanged();
			showhidebookview();
		}
	}
	
	
	
	protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case DATE_DIALOG_ID:
        	
        	
            DatePickerDialog.OnDateSetListener pDateSetListener = new 
             DatePickerDialog.OnDateSetListener() {
 
                @Override
                public void onDateSet(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth) {
                    pYear = year;
                    pMonth = monthOfYear;
                    // DatePicker months are zero-based, matching pMonth, so getbookingfields adds
                    // one when sending.
                    pDay = dayOfMonth;
                    
                    Log.w("main",pYear+" "+currentsportid);
                    String outputPattern = "MMMM dd";
                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern+", "+year);
                    String startDate = outputFormat.format(new Date( year, monthOfYear, dayOfMonth));
                    
                    pPickDate.setText(startDate);
                    
                    gridtime.setVisibility(View.VISIBLE);
                    // Changing the date immediately refetches bookings for the newly picked day.
                    getbookingfields();
                }
            };
 
            // set date picker to the selected date
            dialog = new DatePickerDialog(this, pDateSetListener, pYear, pMonth,
                    pDay);
            break;
        }
        return dialog;
    }
	
	// getsports start here
	
		class getsports extends AsyncTask<ArrayList<NameValuePair> , Void , String>{

			@Override
			protected void onPreExecute() {super.onPreExecute();}
			
			@Override
			protected String doInBackground(ArrayList<NameValuePair>... strings) {
				String result="error";
				try {
					// No network call happens here. The result is always "OK", so onPostExecute
					// goes on to load sports from the local database.
					result = "OK";
					result = result.trim();
				} catch (Exception e) { e.printStackTrace(); 
									    result="error";}
				return result;
				
			  }
			  
			  
			  @Override
				protected void onPostExecute(String result) {super.onPostExecute(result);
						  Log.w("main","result:"+result);
						  if(result!="error"){
							  
							  try {

                            	DatabaseHandler db = new DatabaseHandler(viewUser.this);
                                sportlist= db.getAllsports();
                                db.close();
                                // Each sport's state is reset to 0, and only the one whose id
                                // matches currentsportid is marked 1. That highlights the active
                                // sport in the strip.
                                unselectallsports();
                                for(int i=0;i<sportlist.size();i++){
                                	sport temp = sportlist.get(i);
                                	if(temp.getSportid()==currentsportid){
                                		temp.setState(1);
                                		sportlist.set(i, temp);
                                	}
                                }
                                
                                sportadapter = new sportsadapter(viewUser.this, sportlist);
                                sportlv.setAdapter(sportadapter);
                                
                                sportlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            		public void onItemClick(AdapterView<?> arg0, View arg1,
                            				int position, long arg3) {
                            			unselectallsports();
                            			current = sportlist.get(position).getName();
                            			sportlist.get(position).setState(1);
                            			// setsportvalues reloads the field capacity before
                            			// getbookingfields, so the new grid uses the tapped
                            			// sport's totals.
                            			setsportvalues(sportlist.get(position).getSportid());
                            			sportadapter.notifyDataSetChanged();
                            			getbookingfields();
                               
                            } });
                            	
                               

                            } catch (Exception e) {
                                e.printStackTrace();


                            }
						  }else {
							  Toast.makeText(viewUser.this, "Failed to Load Data. Please check your Internet connection ot try again", Toast.LENGTH_LONG).show();
						  }
					
			  }
			
			
		}
		
		//ends here
		
		
}
