/*
 * Runs the vendor login screen. If the "details" preferences already hold a vendor id, it jumps
 * straight to MainActivity. Otherwise it posts the typed username and password and, on a
 * successful reply, stores the vendor id and the start and end hours. It then starts a second
 * background task that fetches the vendor's sports and rebuilds the local sports table before
 * opening MainActivity. Each task starts the next from its onPostExecute, which runs on the UI
 * thread, and all of them share the sp preferences and the ok button held by the activity.
 * loginhelper handles the reply the same way but posts a Map through HttpHelper and stores only
 * the vendor id.
 */
package com.bralalin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrira.user.R;

import database.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.bookings;
import models.sport;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.CustomHttpClient;
import utilities.HttpHelper;

public class syncactivity extends ActionBarActivity {

    /**
     * Starts as "-1" so that a preference that was never written reads the same as not logged in.
     */
    String vendorid = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same "details" file also holds the "rand" and "status" values that verifycode reads
        // and writes.
        sp = getSharedPreferences("details", MODE_PRIVATE);
        vendorid = sp.getString("vendorid" , "-1");
        // A stored id counts as logged in only when its text does not contain "-1". Execution
        // continues after finish(), so the login layout below is still set before the activity
        // closes.
        if(!vendorid.contains("-1")){
            startActivity(new Intent(syncactivity.this,MainActivity.class));
            finish();
        }
        setContentView(R.layout.loginactivity);

        ok =  (Button) findViewById(R.id.bulogin);
        edname = (EditText) findViewById(R.id.edname);
        edpass = (EditText) findViewById(R.id.edpass);
        // Credentials are sent as the form pairs "username" and "pass". Empty fields are posted as
        // empty strings.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                String username = edname.getText().toString();
                String userpass= edpass.getText().toString();
                params.add(new BasicNameValuePair("username", username));
                params.add(new BasicNameValuePair("pass", userpass));
                // An AsyncTask instance can run only once, so each click builds a new login task.
                new login().execute(params);

                Map<String,String> map = new HashMap<String, String>();
                map.put("username",username);
                map.put("pass",userpass);
            }
        });


    }

    /**
     * Performs the same login round trip as login, but takes a Map, posts it through HttpHelper
     * and saves only "vendorid" from a successful reply.
     */
    class loginhelper extends AsyncTask<Map<String,String>  , Void, String> {

        ArrayList<bookings> bookinglist ;
        ProgressDialog prgDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it. Dismissal is the first step there, whatever the outcome.
            prgDialog = new ProgressDialog(syncactivity.this);
            // Set Progress Dialog Text
            prgDialog.setMessage("Please wait...");
            // Set Cancelable as False
            prgDialog.setCancelable(false);
            prgDialog.show();


        }

        @Override
        protected String doInBackground(Map<String,String> ... params) {
            String result= "";


            try {
                String url = "https://sportsvenue.example/android/login.php";
                HttpHelper h = new HttpHelper();
                // Any exception, including a network failure, collapses to the literal "error"
                // checked in onPostExecute. trim strips whitespace around the JSON body.
                result = h.performPost(url, params[0]).trim();
            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

                // Hide Progress Dialog
                prgDialog.dismiss();
                if (result != "error") {
                    try {
                        JSONObject job = new JSONObject(result);
                        String okstatus = job.getString("message");
                        // Success is decided by a substring match on the "message" field. Any
                        // other message text is shown to the user as-is in the else branch.
                        if (okstatus.contains("Login Successfull")) {
                            ArrayList<NameValuePair> getsport = new ArrayList<NameValuePair>();
                            String vid = job.getString("vendorid");

                            getsport.add(new BasicNameValuePair("vendorid", vid));

                            // commit writes synchronously, so the vendor id is stored before
                            // getsports is started.
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("vendorid" , vid);
                            edit.commit();

                            new getsports().execute(getsport);
                        } else {
                            Toast.makeText(syncactivity.this, job.getString("message").trim(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(syncactivity.this, "Network Error , Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(syncactivity.this, "Network Error , Please Try Again", Toast.LENGTH_SHORT).show();
                }



        }

    }


    /**
     * sp is assigned in onCreate before any task can run. ok is hidden by getsports while the
     * sports fetch is in progress.
     */
    Button ok ;
    EditText edname, edpass;
    SharedPreferences sp;


    /**
     * This is the task the login button starts. It posts the credential pairs and, on success,
     * stores the vendor id and the opening hours, then chains to getsports.
     */
    class login extends AsyncTask<ArrayList<NameValuePair>,Void, String> {
        ArrayList<bookings> bookinglist ;
        ProgressDialog prgDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            prgDialog = new ProgressDialog(syncactivity.this);

            prgDialog.setMessage("Please wait...");

            prgDialog.setCancelable(false);
            prgDialog.show();


        }

        @Override
        protected String doInBackground(ArrayList<NameValuePair> ... params) {
            String result= "";
            try {
                String url = "https://sportsvenue.example/android/login.php";

                // executeHttpPost returns the response body. Any exception it throws is turned
                // into "error" below.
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

                // Hide Progress Dialog
                prgDialog.dismiss();
                if(result != "error"){
                    try {
                        JSONObject job = new JSONObject(result);
                        String okstatus = job.getString("message");
                        // A successful reply must also carry "start" and "end" as numbers. getInt
                        // throws a JSONException if either is missing or not numeric, and that
                        // lands in the network-error toast before anything is saved.
                        if(okstatus.contains("Login Successfull")){
                            ArrayList<NameValuePair> getsport = new ArrayList<NameValuePair>();
                            String vid = job.getString("vendorid");
                            int starttime = job.getInt("start");
                            int endtime = job.getInt("end");
                            getsport.add(new BasicNameValuePair("vendorid", vid));
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("vendorid" , vid);
                            edit.putInt("start", starttime);
                            edit.putInt("end", endtime);
                            // The id, start and end are written in one commit, so they are stored
                            // together.
                            edit.commit();

                            new getsports().execute(getsport);
                        }else{
                            Toast.makeText(syncactivity.this, job.getString("message").trim(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(syncactivity.this, "Network Error , Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(syncactivity.this, "Network Error , Please Try Again", Toast.LENGTH_SHORT).show();
                }


        }

    }

    /**
     * Holds the sports that parsed during the last getsports run and is replaced on each run.
     */
    ArrayList<sport> sportlist;

    /**
     * Posts the vendorid pair, expects a JSON array of sports and rebuilds the local sports table
     * from it, then opens MainActivity.
     */
    class getsports extends AsyncTask<ArrayList<NameValuePair> , Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hiding the login button stops a second login while the fetch runs. onPostExecute
            // shows it again in every outcome.
            ok.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(ArrayList<NameValuePair> ... params) {
            String result= "";
            try {
                String url = "http://sportsvenue.example/android/gettotalfieldforsport.php";
                result = CustomHttpClient.executeHttpPost(url,params[0]);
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
            // Logs the raw reply under the tag "main".
            Log.w("main", "result:" + result);

            ok.setVisibility(View.VISIBLE);

            if (result != "error") {
                try {
                    DatabaseHandler db = new DatabaseHandler(syncactivity.this);
                    // The reply is parsed before deleteall runs. A reply that is not a JSON array
                    // therefore leaves the stored sports untouched and only shows the failure
                    // toast.
                    JSONArray jarray = new JSONArray(result);
                    db.deleteall();
                    sportlist = new ArrayList<sport>();

                    // Each element needs "name", plus "sportid" and "count" as numeric strings.
                    // For example, {"name":"Tennis","sportid":"4","count":"3"} becomes sport 4
                    // with 3 fields. A malformed element is skipped on its own, and the rest are
                    // still stored.
                    for (int i = 0; i < jarray.length(); i++) {
                        sport temp = new sport();
                        try {
                            JSONObject job = jarray.getJSONObject(i);
                            temp.setName(job.getString("name"));
                            temp.setState(0);
                            temp.setSportid(Integer.parseInt(job.getString("sportid")));
                            temp.setTotalfields(Integer.parseInt(job.getString("count")));
                            // The sport is written to the database before it is added to the list,
                            // so if addsport throws, that sport is left out of sportlist too.
                            db.addsport(temp);
                            sportlist.add(temp);

                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                    db.close();
                    // This is reached even when every element failed, so MainActivity can open
                    // with an empty sports table.
                    startActivity(new Intent(syncactivity.this, MainActivity.class));
                    finish();

                }
                catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(syncactivity.this ,"Failed to Load Data. Please check your Internet connection ot try again", Toast.LENGTH_LONG).show();
                }

            }
            else{
                Toast.makeText(syncactivity.this ,"Failed to Load Data. Please check your Internet connection ot try again", Toast.LENGTH_LONG).show();
            }

        }

    }


}
