/*
 * Shows a booking summary built from intent extras plus vendor and sport rows from local
 * databases, then sends the booking to the server when the book button is tapped. The tap handler
 * starts a parameter list with the user's phone, name and ispaid value. booktoserver appends
 * vendor, sport, date, times and ishalf=1, then runs the booktoserver task, which posts the list
 * on a background thread behind a non-cancelable progress dialog. The JSON reply either produces a
 * toast or opens bookwebview with type 1, the returned address carrying the user's details, and
 * the returned booking id.
 */
package com.bralalin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrira.user.R;

import database.DatabaseHandlerSports;
import database.DatabaseHandlerVendorDetails;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import models.sport;
import models.vendor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import utilities.CustomHttpClient;

public class bookingconfirmation extends Activity {
    vendor vendor;
    sport sport;
    TextView tvvendoraddress;
    TextView tvsportname;
    TextView tvtimesend;
    ImageView imgsport;
    int vendorid;
    int sportid;
    int day;
    int month;
    int year;
    int cost;
    String coupon = "";
    String times;
    String timeformated;
    /**
     * Preferences file "details", opened in onCreate and read again in onPostExecute for the
     * user's name, phone and email.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookingconfirmation);
        sp = getSharedPreferences("details",MODE_PRIVATE);

        Drawable drawablecolor = getResources().getDrawable(
                R.drawable.greenbook);
        getActionBar().setBackgroundDrawable(drawablecolor);
        Drawable logo = getResources().getDrawable(R.drawable.onepx);
        getActionBar().setLogo(logo);
        getActionBar().setCustomView(R.layout.actionbarbook);
        getActionBar().setDisplayShowCustomEnabled(true);
        TextView tvactionbar = (TextView) getActionBar().getCustomView().findViewById(R.id.actionbartv);
        tvactionbar.setText("BOOKING CONFIRMATION");

        // Bundle.getInt gives 0 for any missing int extra, while getExtras itself must not be
        // null.
        vendorid = getIntent().getExtras().getInt("vendorid");
        day = getIntent().getExtras().getInt("day");
        month = getIntent().getExtras().getInt("month");
        year = getIntent().getExtras().getInt("year");
        cost = getIntent().getExtras().getInt("cost");
        sportid = getIntent().getExtras().getInt("sportid");
        coupon = sp.getString("accesscode", "");

        times = getIntent().getExtras().getString("times");
        timeformated = getIntent().getExtras().getString("timeformated");
        Log.e("book","times:"+times);
        tvvendoraddress = (TextView) findViewById(R.id.tvvendoraddress);

        tvtimesend = (TextView) findViewById(R.id.tvtimesend);
       tvtimesend.setText(getIntent().getExtras().getString("timeendingall", ""));
        DatabaseHandlerVendorDetails db = new DatabaseHandlerVendorDetails(this);
        // Vendor and sport come from local database handlers by the ids in the extras, not from
        // the server.
        vendor = db.getvendor(vendorid);
        tvvendoraddress.setText(vendor.getName());

        TextView tvsportname = (TextView) findViewById(R.id.tvsportname);
        DatabaseHandlerSports dbh = new DatabaseHandlerSports(this);
        sport = dbh.getsport(sportid);
        // Builds a resource name of the form "@drawable/<sport name>_selected"; getIdentifier
        // returns 0 when no drawable by that name exists in this package.
        String uriselected = "@drawable/" + sport.getName() + "_selected";
        int imageResource = getResources().getIdentifier(uriselected, null, getPackageName());

        imgsport = (ImageView) findViewById(R.id.imgsport);
        imgsport.setImageResource(imageResource);
        tvsportname.setText(sport.getName().toUpperCase());

        // The month stays 0-based here because this Date constructor takes a 0-based month, so
        // month 2 shows as "Mar". Only the day and short month name are formatted, and the year is
        // appended from the int field.
        Date date = new Date(year, month, day);
        SimpleDateFormat sf = new SimpleDateFormat("d MMM");
        String daymonth = sf.format(date);
        TextView tvdate = (TextView) findViewById(R.id.tvdate);
        tvdate.setText(daymonth + " " + year);
        TextView tvtimes = (TextView) findViewById(R.id.tvtimes);
        tvtimes.setText(timeformated);


        TextView tvcost = (TextView) findViewById(R.id.tvcost);
        tvcost.setText(cost + " ");
        Button instamojo = (Button) findViewById(R.id.buttonbookitnow);
        instamojo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sp = getSharedPreferences("details", Context.MODE_PRIVATE);
                String name = sp.getString("name","unknown");
                String phone = sp.getString("mobile","unknown");

                // Missing preferences send "unknown" rather than an empty value; booktoserver
                // appends the remaining booking fields to this same list.
                ArrayList<NameValuePair>temp = new ArrayList<>();
                temp.add(new BasicNameValuePair("phone", phone));
                temp.add(new BasicNameValuePair("name", name+"."));
                temp.add(new BasicNameValuePair("ispaid", "instamojo"));
                booktoserver(temp);

            }
        });

    }

    void booktoserver(ArrayList<NameValuePair> bookings) {
        int montht = month+1;// month from the calendar is 0-based
        bookings.add(new BasicNameValuePair("vendorid", vendorid + ""));
        bookings.add(new BasicNameValuePair("sportid",sportid+""));
        bookings.add(new BasicNameValuePair("day",day+""));
        // montht goes out 1-based, so an extra of 2 is sent as 3, while the on-screen date above
        // used the 0-based value.
        bookings.add(new BasicNameValuePair("month",montht+""));
        bookings.add(new BasicNameValuePair("year",year+""));
        // times is passed on exactly as received in the extras, with no parsing or checks here.
        bookings.add(new BasicNameValuePair("times",times));
        bookings.add(new BasicNameValuePair("ishalf","1"));

        Log.e("book",day+"-"+montht+"-"+year);
        // A new task instance is created per tap, since an AsyncTask runs only once; the list
        // reaches doInBackground as params[0].
        new booktoserver().execute(bookings);
    }


    class booktoserver extends AsyncTask<ArrayList<NameValuePair>, Void, String> {
        ProgressDialog prgDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            prgDialog = new ProgressDialog(bookingconfirmation.this);
            prgDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss the dialog before onPostExecute does.
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        protected String doInBackground(ArrayList<NameValuePair>... params) {

            // Any exception, including a network failure, turns into the literal "error";
            // otherwise the trimmed reply text is returned.
            String result = "error";
            try {
                result = CustomHttpClient.executeHttpPost("https://sportsvenue.example/android/venueinstamojowithhour.php", params[0]);
                Log.e("bookcon",result);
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

            // On failure doInBackground hands back its own "error" literal, which this identity
            // comparison matches; every other reply goes on to the JSON parse.
            if (result != "error") {
                try {
                    JSONObject job = new JSONObject(result);
                    // The reply must carry an "availabl" string. Substring checks run in order,
                    // and a "Minimum Booking" message is shown exactly as the server wrote it.
                    String avail = job.getString("availabl");
                    Log.e("book", "url:" + avail);
                    if (avail.contains("No_booking_Available")) {
                        Toast.makeText(bookingconfirmation.this, "No Booking Available", Toast.LENGTH_LONG).show();
                    } else if (avail.contains("Invalid Coupon.")) {
                        Toast.makeText(bookingconfirmation.this, "Invalid Coupon", Toast.LENGTH_SHORT).show();
                    } else if(avail.contains("Minimum Booking")){
                        Toast.makeText(bookingconfirmation.this, avail+" ", Toast.LENGTH_SHORT).show();

                    }
                    else {

                        // The success path needs both "url" and "bookingid"; if either is missing,
                        // a JSONException falls into the catch below and shows the connection
                        // toast instead of opening the web view.
                        String url = job.getString("url");

                        String name = sp.getString("name","");
                        String phone = sp.getString("mobile","");
                        String email = sp.getString("email","");


                        // Same query pattern as the tourney screen: encoded name, phone and email,
                        // with empty strings for missing preferences, plus intent=buy.
                        url = url+"?data_name="+Uri.encode(name)+"&data_phone="+Uri.encode(phone)+"&data_email="+Uri.encode(email)+"&intent=buy";
                        Intent bookweb = new Intent(bookingconfirmation.this, bookwebview.class);
                        bookweb.putExtra("type",1);
                        bookweb.putExtra("url",url);
                        String bookingid = job.getString("bookingid");
                        bookweb.putExtra("bookingid", bookingid);

                        bookingconfirmation.this.startActivity(bookweb);
                    }
                } catch (Exception e) {
                    // Any parse failure, including a reply that is not JSON, ends here with the
                    // same message as a failed request.
                    e.printStackTrace();
                    Toast.makeText(bookingconfirmation.this, "Failed To retrive data check your Internet connection Or try Again!", Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(bookingconfirmation.this, "Failed To retrive data check your Internet connection Or try Again!", Toast.LENGTH_LONG).show();
            }
        }

    }
}
