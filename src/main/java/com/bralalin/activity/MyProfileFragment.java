/*
 * Shows the profile stored in the "details" preferences and lets the user edit the name and email.
 * The save button checks the field lengths and posts name, email, the stored mobile and status 11
 * through registeruser. On a JSON reply it writes the returned rand, together with the submitted
 * name and email, back into the same preferences.
 */
package com.bralalin.activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrira.user.R;

import java.util.ArrayList;

import models.vendor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.CustomHttpClient;

public class MyProfileFragment extends Fragment {

	TextView phone,tvaccesscode;
	EditText email,name;
	Button bu;
	Context context;
	SharedPreferences sp;
	/**
	 * emailG and nameG carry the submitted values from the click to onPostExecute, which saves
	 * them only after the server answers.
	 */
	String emailG,nameG;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView= inflater.inflate(R.layout.fragment_profile, container,
				false);
		
		context= container.getContext();
		
		name=(EditText) rootView.findViewById(R.id.tvprofilename);
		
		phone= (TextView) rootView.findViewById(R.id.tvprofilephone);
		
		email=(EditText)rootView.findViewById(R.id.tvprofileemail);
		
		tvaccesscode=(TextView) rootView.findViewById(R.id.tvaccesscode);
		
		sp= context.getSharedPreferences("details", Context.MODE_PRIVATE);
		// Any missing key shows the text "NaN" instead of an empty field.
		String nameS=	sp.getString("name", "NaN");
		final String phoneS=	sp.getString("mobile", "NaN");
		String emailS=	sp.getString("email", "NaN");
		String accesscode=sp.getString("accesscode", "NaN");
		
		tvaccesscode.setText(accesscode+"");
		
		name.setText(nameS);
		phone.setText(phoneS);
		email.setText(emailS);
		
		bu=(Button)rootView.findViewById(R.id.busave);
		bu.setText("Save");
		bu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String names=name.getText().toString();
				emailG=email.getText().toString();
				// name.length() is the field's text length. A name of at least 2 characters and an
				// email of at least 4 pass, for example "Al" with "a@bc"; no other email check is
				// made.
				if(name.length()>1 && emailG.length()>3)
				{
					nameG=names;
					ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
					post.add(new BasicNameValuePair("name", names));
					post.add(new BasicNameValuePair("email", emailG));
					// The mobile cannot be edited here and comes from preferences, so an unset
					// value is posted as "NaN".
					post.add(new BasicNameValuePair("mobile", phoneS));
					post.add(new BasicNameValuePair("status", "11"));
					
					new registeruser().execute(post);
				}else
				{
					Toast.makeText(context, "Please Enter valid details", 1000).show();
				}
			}
		});
		

		return rootView;
	}
	
	class registeruser extends AsyncTask<ArrayList<NameValuePair>, Void, String>
	{
		ProgressDialog prgDialog;
		ArrayList<vendor> vendorlist;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgDialog = new ProgressDialog(context);
			prgDialog.setMessage("Please wait...");
			// The dialog cannot be cancelled, so the screen stays blocked until the request
			// returns or fails.
			prgDialog.setCancelable(false);
			prgDialog.show();
		}
		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			try{
			String url="https://sportsvenue.example/android/verifymobile.php";
			return CustomHttpClient.executeHttpPost(url, params[0]).trim();
			}catch(Exception e)
			{
				e.printStackTrace();
				return "error";
			}
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prgDialog.dismiss();
			if (!result.equals("error")) {
				try {
					JSONObject job = new JSONObject(result);
					int rand=job.getInt("rand");
					// The reply must contain rand as an int and also msg. If either is missing,
					// the JSONException branch shows the failure toast and nothing is saved.
					job.getString("msg");
					SharedPreferences sp= context.getSharedPreferences("details", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit= sp.edit();
					edit.putInt("rand", rand);
					edit.putString("name", nameG);
					edit.putString("email", emailG);
					// commit writes synchronously, so the new values are stored before
					// onPostExecute returns.
					edit.commit();
					
					Log.e("mobile", "verify:"+rand);
				
			}catch(JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(context, "Failed to conect to server", 1000).show();
			}
				
			
			} else {
				Toast.makeText(context, "Failed to conect to server", Toast.LENGTH_SHORT).show();
			}
		
		}
	}

}
