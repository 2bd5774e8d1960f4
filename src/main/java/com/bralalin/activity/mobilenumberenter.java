/*
 * Collects a mobile number, sends it with the stored name and email to a verification endpoint,
 * and stores the reply before opening the code entry screen. Name and email come from the
 * "details" preferences, where missing values read as "NaN". registeruser makes the post in the
 * background. On a parseable reply it saves the returned "rand" value, status "1", the number and
 * an optional access code, and then starts verifycode.
 */
package com.bralalin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrira.user.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.CustomHttpClient;

public class mobilenumberenter extends Activity {
	EditText edmobile;
	String mobile;
	SharedPreferences sp;
	String name,email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entermobile);
		edmobile=(EditText)findViewById(R.id.edmobile);
		sp=getSharedPreferences("details", MODE_PRIVATE);
		name=sp.getString("name", "NaN");
		email=sp.getString("email", "NaN");
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mobile=edmobile.getText().toString();
				// Only the length is checked, so any 10 characters pass, e.g. "98765 4321" is sent
				// as typed, while 9 or 11 characters show the toast.
				if(mobile.length()==10){
					ArrayList<NameValuePair> post=new ArrayList<NameValuePair>();
					post.add(new BasicNameValuePair("name",name));
					post.add(new BasicNameValuePair("email",email));
					post.add(new BasicNameValuePair("mobile", mobile));
					// Every request from this screen carries status "2".
					post.add(new BasicNameValuePair("status","2"));
					new registeruser().execute(post);
				}else{
					Toast.makeText(mobilenumberenter.this,"Please Enter 10 digit mobile Number",1000).show();
				}
			}
		});

	}
	class registeruser   extends AsyncTask <ArrayList<NameValuePair>, Void, String> {
		ProgressDialog prgDialog ;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgDialog = new ProgressDialog(mobilenumberenter.this);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			prgDialog.show();
		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {

			String url= "https://sportsvenue.example/android/verifymobile.php";
			ArrayList<NameValuePair> post=params[0];
			try{
				String result= CustomHttpClient.executeHttpPost(url, post);
				Log.w("ss","response received");
				// The body is trimmed so that surrounding whitespace does not break the JSON parse
				// in onPostExecute.
				return result.trim();
			}catch(Exception e){
				e.printStackTrace();
			}
			// Reached only when the post throws; onPostExecute treats this exact string as a
			// connection failure.
			return "error";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prgDialog.dismiss();

			if(!result.equals("error")){
				try{
					JSONObject job=new JSONObject(result);
					// getInt throws JSONException when "rand" is missing, which skips every write
					// below and shows the failure toast.
					int rand=job.getInt("rand");
					// The value is unused, but getString still throws when "msg" is absent, so
					// such a reply is rejected.
					job.getString("msg");
					SharedPreferences sp=getSharedPreferences("details", MODE_PRIVATE);
					SharedPreferences.Editor edit=sp.edit();
					edit.putInt("rand",rand);
					edit.putString("status","1");
					edit.putString("mobile",mobile);
					// The access code is optional: a missing key is caught here so that the other
					// values are still committed.
					try {
						edit.putString("accesscode", ""+job.getString("accesscode"));
					}catch (Exception e){
						e.printStackTrace();
					}
					// commit writes synchronously, so the values are saved before verifycode is
					// started.
					edit.commit();


					Log.e("mobile","verify code stored");
					Intent i=new Intent(mobilenumberenter.this,verifycode.class);
					startActivity(i);
					finish();

				}catch(JSONException e){
					e.printStackTrace();
					Toast.makeText(mobilenumberenter.this,"Failed to conect to server",1000).show();
				}

			}else{
				Toast.makeText(mobilenumberenter.this,"Failed to conect to server",Toast.LENGTH_SHORT).show();
			}




		}
	}
}
