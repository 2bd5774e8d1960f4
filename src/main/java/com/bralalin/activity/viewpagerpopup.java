/*
 * Opens a swipeable gallery of a vendor's images. onCreate reads an integer "vendorid" from the
 * intent and starts getvendorimages. That task posts the id, reads an array of objects with
 * "imgname" strings, and hands the names to MyPagerAdapter. If the intent has no extras, the
 * exception is caught and no task runs, so the pager stays without an adapter.
 */
package com.bralalin.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.velrira.user.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import utilities.CustomHttpClient;
import utilities.MyPagerAdapter;

public class viewpagerpopup extends Activity{

	ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpagerpopup);
		
		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		
		try{
			new getvendorimages().execute(getIntent().getExtras().getInt("vendorid"));
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	
	class getvendorimages extends AsyncTask<Integer , Void , String>{

		@Override
		protected String doInBackground(Integer... params) {
			String result="error";
			try{
				String url = "http://sportsvenue.example/android/getvendorimages.php";
				ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
				// The integer id is sent as its decimal string under "vendorid".
				post.add(new BasicNameValuePair("vendorid",params[0]+""));
				result = CustomHttpClient.executeHttpPost(url, post);
				result = result.trim();
			}catch(Exception e){e.printStackTrace();result="error";}
			return result;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Filled with the image names in the order the server returned them.
			ArrayList<String> vendorimages = new ArrayList<String>();
			try {
				// A failed request leaves the "error" text, which is not a JSON array. That lands
				// in the catch below and shows the toast.
				JSONArray jarray = new JSONArray(result);
                
				for (int i = 0; i < jarray.length(); i++) {
                    
                	vendorimages.add(jarray.getJSONObject(i).getString("imgname"));
                }
            } catch (JSONException e) { e.printStackTrace();
            	Toast.makeText(viewpagerpopup.this, "Failed to Load Data. Please check your Internet connection or try again", Toast.LENGTH_LONG).show(); }
			                          
			// The adapter is set even after a parse failure, with whatever names were read before
			// it. That can be an empty list.
			MyPagerAdapter myPagerAdapter = new MyPagerAdapter(viewpagerpopup.this, vendorimages);
			viewPager.setAdapter(myPagerAdapter);
		}
		
	}
	
	

}
