/*
 * Shows how many fields of a vendor's chosen sport are still free in each hour of a picked day,
 * and lets the user switch sport, change the date or open the bookings of one hour. onCreate
 * resolves the sport, then init binds the views and sets the date to today. getbookingfields posts
 * vendor, sport and date, and getbookedfields passes the answer to updatetimeslots, which rebuilds
 * the hourly grid. The sport strip, the date dialog and onResume all end in getbookingfields, so
 * the grid follows pYear, pMonth, pDay and currentsportid as they stand then.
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

public class view extends ActionBarActivity{
	/**
	 * vendorid falls back to "-1" when the preferences hold no vendor; current keeps the name of
	 * the last tapped sport.
	 */
	String vendorid="-1",current="nothing",nameG;
	/**
	 * starttime and endtime are hours of the day bounding the grid, start included and end
	 * excluded; currentactive counts slots toggled into state 2 and drives showhidebookview.
	 */
	int starttime=8,endtime=23,currentactive=0;
	String currentselected="";
	Button bubook,buview;
	/**
	 * Today's date and hour, read once in init; updatetimeslots compares the picked date against
	 * these.
	 */
	int todayday=0,todaymonth=0,todayyear=0,todaytime=0;
	 SharedPreferences sp;
  /**
   * totalmaxfields is the field count of the current sport, loaded by setsportvalues, and is the
   * starting free count of every hour.
   */
  int currentsportid=1,totalmaxfields=0;
  String currentsportname="unnamed",numberG="0";
    /**
     * The picked date; pMonth is zero-based as Calendar and DatePicker give it, so one is added
     * wherever it is sent.
     */
    private int pYear,pMonth,pDay,pTime;
    private Button pPickDate;
    /**
     * Request code passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    HorizontalListView sportlv;
    sportsadapter sportadapter;
     ArrayList<sport> sportlist;
    FloatingActionButton analyticsbu,bookbu,viewbu;
    ArrayList<timeslot> timeslotlist;
      Timeslotadapter timeadapter;
    GridView gridtime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp=getSharedPreferences("details", MODE_PRIVATE);
		vendorid=sp.getString("vendorid", "-1");
		setContentView(R.layout.view);
		// The hour range comes from the same preferences as the vendor id, falling back to 8 and
		// 23, which gives fifteen hourly slots from 8 to 22.
		starttime=sp.getInt("start", 8);
		endtime=sp.getInt("end", 23);
		try{
		 // getExtras returns null when the intent carries no extras, so the resulting exception
		 // sends control to the catch, which takes the sport id from the local database instead.
		 currentsportid=getIntent().getExtras().getInt("currentsportid",1);
		 
		}catch(Exception e){
			e.printStackTrace();
			DatabaseHandler db=new DatabaseHandler(view.this);
			currentsportid=db.getsportid();
			db.close();
		}
		// Runs before the first fetch so totalmaxfields and the sport name belong to the sport
		// whose bookings are counted.
		setsportvalues(currentsportid);
		
		// init assigns the buttons, grid and date button; the listeners and adapter set up below
		// need those fields to be non-null.
		init();
		bookbu=(FloatingActionButton)findViewById(R.id.menu_book);
		analyticsbu=(FloatingActionButton)findViewById(R.id.menu_analytics);
		bookbu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the booking screen for the same sport and finishes this one, so back does
				// not return here.
				Intent i=new Intent(view.this,MainActivity.class);
				i.putExtra("currentsportid", currentsportid);
				startActivity(i);
				finish();
			}
		});
		viewbu=(FloatingActionButton)findViewById(R.id.menu_view);
		viewbu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
         // Fills the sport strip; the list itself is read from the local database in
         // getsports.onPostExecute.
         ArrayList<NameValuePair> getsport = new ArrayList<NameValuePair>();
         
         getsport.add(new BasicNameValuePair("vendorid", vendorid));
         new getsports().execute(getsport);
         
         
         pPickDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
         analyticsbu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(view.this,analytics.class));
				
			}
		});
         // The adapter wraps timeslotlist itself, so updatetimeslots only has to clear, refill and
         // notify.
         timeadapter = new Timeslotadapter(this, timeslotlist);
         gridtime.setAdapter(timeadapter);
         gridtime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Opens the bookings of the tapped hour; the date goes out as strings with the
				// month made one-based, e.g. pMonth 2 is sent as "3", the same form
				// getbookingfields posts.
				timeslot temp=timeslotlist.get(position);
				
				Intent inv=new Intent(view.this,viewActivity.class);
				inv.putExtra("day", pDay+"");
				inv.putExtra("month", (pMonth+1)+"");
				inv.putExtra("year", pYear+"");
				inv.putExtra("vendorid", vendorid);
				inv.putExtra("sportid", currentsportid+"");
				inv.putExtra("times", temp.getTimeStart()+"");
				startActivity(inv);
				
		
			}

        });
         // First fetch, for today; onResume also calls getbookingfields, so a fresh start sends
         // this request twice.
         getbookingfields();
	}
	/**
	 * Fills the horizontal sport list and marks the current sport as selected.
	 */
	class getsports extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	    @Override
	    protected String doInBackground(ArrayList<NameValuePair>... params) {
	    	
	        try {
	              
	              
	             // The background step does no network work and returns a fixed string, so
	             // onPostExecute takes the database branch.
	             String response=  "OK";
	            return response.trim();
	         
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	        return "error";
	    }
	  
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        Log.w("main","result:"+result);
	      
	        if(result!="error"){
	            try{

	                DatabaseHandler db=new DatabaseHandler(view.this);
	                // The list is rebuilt from the local sports table, every entry reset to state
	                // 0, and only the entry whose id equals currentsportid set to 1.
	                sportlist=db.getAllsports();
	                db.close();
	                unselectallsports();
	                for(int i=0;i<sportlist.size();i++){
	                    sport temp=sportlist.get(i);
	                    if(temp.getSportid()==currentsportid){
	                        temp.setState(1);
	                        sportlist.set(i, temp);
	                    }
	                }

	                sportadapter=new sportsadapter(view.this, sportlist);
	                sportlv.setAdapter(sportadapter);
	                sportlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	                    @Override
	                    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
	                            long arg3) {
	                        // Choosing a sport clears the other highlights, loads its field count
	                        // through setsportvalues and refetches bookings for the same date, so
	                        // the grid follows the new sport.
	                        unselectallsports();
	                        current = sportlist.get(position).getName();
	                        sportlist.get(position).setState(1);
	                        setsportvalues(sportlist.get(position).getSportid());
                              
	                        sportadapter.notifyDataSetChanged();
	                         getbookingfields();   
	                    }
	                    
	                });
	            }catch(Exception e){
	                e.printStackTrace();
	            }

	        }else{
	            Toast.makeText(view.this, "Failed to Load Data. Please check your Internet connection ot try again", Toast.LENGTH_LONG).show();
	        }

	    }}
	void unselectallsports(){
		for(int i=0;i<sportlist.size();i++){
			sportlist.get(i).setState(0);
		}
	}
	/**
	 * Flips a slot between state 1 and 2 and keeps currentactive in step: two slots flipped to 2
	 * give 2 and show the buttons, flipping one back leaves 1; any state other than 1 goes to 1
	 * and decrements.
	 */
	void toggleselect(int position){
		timeslot temp=timeslotlist.get(position);
			
		if(temp.getState()==1){
			temp.setState(2);
			currentactive++;
		}else{
			temp.setState(1);
			currentactive--;
		}
		showhidebookview();
	}
	
	/**
	 * Posts vendor, sport and picked date with a one-based month; the answer reaches
	 * updatetimeslots through getbookedfields.onPostExecute.
	 */
	void getbookingfields(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
         
        params.add(new BasicNameValuePair("vendorid", vendorid));
        params.add(new BasicNameValuePair("sportid", currentsportid+""));
        params.add(new BasicNameValuePair("day", pDay+""));
        params.add(new BasicNameValuePair("month", (pMonth+1)+""));
        params.add(new BasicNameValuePair("year", pYear+""));
        
        
        new getbookedfields().execute(params);
	}
	
	void init(){
		bubook=(Button)findViewById(R.id.bubook);
		
		buview=(Button)findViewById(R.id.buview);
		
		// Today serves both as the first picked date and as the reference date in updatetimeslots,
		// so both copies come from the same Calendar read.
		Calendar cal=Calendar.getInstance();
        pYear =cal.get(Calendar.YEAR); // This is the Year
        todayyear=pYear;
        pDay =cal.get(Calendar.DATE); // This is the day in month
        todayday=pDay;
        pMonth =cal.get(Calendar.MONTH); // This is the Month of the Year, indexed from 0
        todaymonth=pMonth;
        pTime =cal.get(Calendar.HOUR_OF_DAY); // This is Hour in 24 hour format
        todaytime=pTime;
		sportlv=(HorizontalListView)findViewById(R.id.hlistview);
        sportlist=new ArrayList<sport>();
        pPickDate=(Button)findViewById(R.id.pickDate);
        String outputPattern = "MMMM dd";
        // The year is appended to the pattern as digits, which SimpleDateFormat copies literally
        // since they are not pattern letters, so the button shows month name, day and year.
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern+", "+pYear);

        

        String startDate = outputFormat.format(new Date(pYear,pMonth,pDay));
        pPickDate.setText(startDate);
        timeslotlist=new ArrayList<timeslot>();
        gridtime=(GridView)findViewById(R.id.gridtime);
		// currentactive is still zero here, so the book and view buttons start hidden.
		showhidebookview();
	
	}
	/**
	 * The two buttons show only while at least one slot is in state 2.
	 */
	void showhidebookview(){
		if(currentactive>0){
			bubook.setVisibility(View.VISIBLE);
		
			buview.setVisibility(View.VISIBLE);
		}else{
			bubook.setVisibility(View.INVISIBLE);
			
			buview.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Makes id the current sport and loads its field count and name from the local database; the
	 * count feeds updatetimeslots.
	 */
	void setsportvalues(int id){
		currentsportid=id;
		 DatabaseHandler db=new DatabaseHandler(view.this);
		 sport sport1=db.getsport(currentsportid);
		 totalmaxfields=sport1.getTotalfields();
		 currentsportname=sport1.getName();
		 Log.w("main","Curren is:"+currentsportname+" max fields is:"+totalmaxfields);
		 db.close();
	}

	 
	 @Override
	protected void onResume() {
		super.onResume();
		// Refetches each time the screen comes back to the foreground, e.g. after bookings were
		// deleted in viewActivity.
		getbookingfields();
	}
	 
	  /**
	   * Fetches the bookings of the current vendor, sport and date behind a progress dialog and
	   * hands them to updatetimeslots.
	   */
	  class getbookedfields extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
		    ProgressDialog prgDialog;

		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		          gridtime.setVisibility(View.VISIBLE);
		        prgDialog = new ProgressDialog(view.this);
		        prgDialog.setMessage("Please wait...");
		        prgDialog.setCancelable(true);
		        prgDialog.show();
		       
		    }
		    @Override
		    protected String doInBackground(ArrayList<NameValuePair>... params) {
		    	
		        try {
		              
		              String url ="http://sportsvenue.example/android/getbookings.php";
		              // Any exception in the request is logged and turned into the "error" result,
		              // which onPostExecute reports with a toast.
		              String response=  CustomHttpClient.executeHttpPost(url, params[0]);

		            return response.trim();
		         
		        }catch(Exception e){
		            e.printStackTrace();
		        }
		        return "error";
		    }

		     ArrayList<bookings> bookinglist;
		    @Override
		    protected void onPostExecute(String result) {
		        super.onPostExecute(result);
		       Log.w("main","Result:"+result);
		        prgDialog.dismiss();
		        if(result!="error"){
		         // Each array element is parsed on its own, so a malformed entry is skipped while
		         // the rest still count; a body that is not a JSON array shows a toast and leaves
		         // the grid as it was.
		         bookinglist=new ArrayList<bookings>();
		                try{
		                    JSONArray jarray=new JSONArray(result);

		                    for(int i=0;i<jarray.length();i++){
		                        bookings temp=new bookings();
		                        try{
		                            JSONObject job=jarray.getJSONObject(i);
		                            temp.setBookingid(job.getInt("bookingid"));
		                            temp.setFieldid(job.getInt("fieldid"));
		                            temp.setTimestart(job.getInt("timestart"));
		                            bookinglist.add(temp);

		                            
		                        }catch(Exception e){
		                            e.printStackTrace();
		                        }
		                    }

		                    
		                }catch(Exception e){
		                    e.printStackTrace();
		                    Toast.makeText(view.this, "Failed To retrive data check your Internet connection Or try Again!", Toast.LENGTH_LONG).show();
		                    return;
		                }
		                updatetimeslots(bookinglist);


		        }
		        else{
		            Toast.makeText(view.this, "Failed To retrive data check your Internet connection Or try Again!", Toast.LENGTH_LONG).show();
		        }

		    }}
	  
	 /**
	  * Builds one timeslot per hour from starttime up to but not including endtime, each starting
	  * at totalmaxfields free fields minus the bookings whose timestart equals that hour.
	  */
	 void updatetimeslots( ArrayList<bookings> bookingList){
		 // The grid is rebuilt from scratch, so any toggled selection is dropped and the counter
		 // reset.
		 currentactive=0;
		 timeslotlist.clear();
		 for(int i=starttime;i<endtime;i++){
			 timeslot temp=new timeslot();
			 temp.setTimeStart(i);
			 int totaltemp=totalmaxfields;
			 int ij=0;
			 // Example: with 4 fields and three bookings at hour 10, slot 10 keeps 1 free field; a
			 // fourth booking there brings it to 0.
			 for(ij=0;ij<bookingList.size();ij++){
				if(bookingList.get(ij).getTimestart()==i){
					 
					 totaltemp--;
				 }
			 }
               temp.setTotalfields(totaltemp);
			 // A picked date before today only gets the sport type and no state here; today and
			 // later dates get state 1.
			 java.sql.Date selected = new java.sql.Date(pYear,pMonth,pDay);
			 java.sql.Date today = new java.sql.Date(todayyear,todaymonth,todayday);
			 if(selected.before(today)){
				 temp.setSportsType(currentsportid);
				 Log.w("main","year is:"+pYear+" and todayyear is:"+todayyear);
				}else if(pDay==todayday && pMonth==todaymonth && pYear==todayyear){
					temp.setState(1);
				}
				else{
					
					temp.setState(1);
				
				}
			 
			 // A fully booked hour, including one with more bookings than fields, is forced to
			 // state 0 whatever the date branch chose.
			 if(totaltemp<1){
				 temp.setState(0);
			 }
			 timeslotlist.add(temp);
			 timeadapter.notifyDataSetChanged();
				showhidebookview();
		 }
	 }
    
    /**
     * Builds the date dialog asked for by showDialog, opening on the currently picked date.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
          
            DatePickerDialog.OnDateSetListener pDateSetListener =
                            new DatePickerDialog.OnDateSetListener() {
                                            public void onDateSet(DatePicker datePicker, int year,
                                                            int monthOfYear, int dayOfMonth) {
                                                            // The chosen date replaces the picked one, the
                                                            // button label is rebuilt as in init with the chosen
                                                            // year, and bookings are fetched again for it.
                                                            pYear = year;
                                                            pMonth = monthOfYear;
                                                            pDay = dayOfMonth;
                                                            Log.w("main",pYear+" "+currentsportid);
                                                           
                                                            String outputPattern = "MMMM dd";
                                                            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern+", "+year);
                                                             String startDate = outputFormat.format(new Date(year,monthOfYear,dayOfMonth));
                                                             
                                                           pPickDate.setText(startDate);
                                                               gridtime.setVisibility(View.VISIBLE);
                                                              getbookingfields();
                                                             

                                            }
                            };
            switch (id) {
            case DATE_DIALOG_ID:
                            return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);

            }
            // Any other id yields no dialog.
            return null;
    }
    
	
 


}
