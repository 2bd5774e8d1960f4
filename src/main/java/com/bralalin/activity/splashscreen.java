/*
 * Shows the splash layout for about 2.5 seconds while it records the device location and registers
 * for push messages, then opens vendorlisting. Location is saved as the strings "lat" and "lang"
 * in the "details" preferences, first from the GPS provider's last known fix and then from the
 * first update BestLocationProvider delivers. registertoserver gets a GCM registration id, stores
 * it under "regid" and posts it with the stored mobile number. The timer thread waits for neither
 * task, so the next screen can open before they finish.
 */
package com.bralalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.velrira.user.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import utilities.BestLocationListener;
import utilities.BestLocationProvider;
import utilities.CustomHttpClient;

public class splashscreen extends Activity{
	LocationManager locationManager;
	String provider;
	Location lastKnownLocation;
	
	public String regId;
	public GoogleCloudMessaging gcmObj = null;
	/**
	 * Counts location timeouts over the listener's lifetime; updates stop after the second one.
	 */
	int count=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Location setup is wrapped so that any exception it throws, such as SecurityException
		// from a denied permission, does not stop the splash from moving on.
		try{
			startlocation();
			// updatedlocation ends by calling startlocation again, so two BestLocationProvider
			// instances run, and each stops its own updates.
			updatedlocation();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			new registertoserver().execute("");
		}catch(Exception e){
			e.printStackTrace();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				 try {
					    // A fixed 2500 ms delay, unrelated to the progress of the location or
					    // registration work.
					    Thread.sleep(2500);
					} catch(InterruptedException e) {
					    e.printStackTrace();
					}
			         Intent intent = new Intent(splashscreen.this,vendorlisting.class);
			         startActivity(intent);
			         finish();
				
			}
		}).start();	
		
		
	}
	void updatedlocation(){
		
		// Only the GPS provider's cached fix is read; a null result just logs and leaves any
		// earlier stored values in place.
		String locationProvider=LocationManager.GPS_PROVIDER;
		locationManager =(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		lastKnownLocation=locationManager.getLastKnownLocation(locationProvider);
		
		if(lastKnownLocation!=null){
			SharedPreferences sp=getSharedPreferences("details", MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			// Longitude goes under "lang" and latitude under "lat", both as decimal strings.
			editor.putString("lang",""+lastKnownLocation.getLongitude());
			editor.putString("lat",""+lastKnownLocation.getLatitude());
			editor.commit();
			Log.w("slpash",""+lastKnownLocation.toString());
		}else{
			Log.e("splash", "Location is null");
		}
		startlocation();
		
		
	}
	void startlocation(){
		final BestLocationProvider mBestLocationProvider = new BestLocationProvider(this, true, true, 10*1000, 1000, 2, 0);
		BestLocationListener mBestLocationListener = new BestLocationListener(){

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				Log.i("slpash", "onStatusChanged PROVIDER:"+provider + " STATUS:" + String.valueOf(status));
				
			}

			@Override
			public void onProviderEnabled(String provider) {
				Log.i("slpash", "onProviderEnabled PROVIDER:"+provider);
				
			}

			@Override
			public void onProviderDisabled(String provider) {
				Log.i("slpash", "onProviderDisabled PROVIDER:"+provider);
				
			}
			@SuppressWarnings("deprecation")
			@Override
			public void onLocationUpdateTimeoutExceeded(BestLocationProvider.LocationType type) {
				Log.w("slpash","onLocationUpdateTimeoutExceeded PROVIDER:"+type);
				count++;
				// count starts at 0, so the first timeout leaves updates running and the second
				// (count 2) stops them.
				if(count>1){
					mBestLocationProvider.stopLocationUpdates();
				}
				
			}
			 
			@Override
			public void onLocationUpdate(Location location, BestLocationProvider.LocationType type, boolean isFresh) {
				Log.i("slpash", "iu TYPE:"+type+ " Location:"+mBestLocationProvider.locationToString(location));
				
				SharedPreferences sp=getSharedPreferences("details", MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("lang",""+location.getLongitude());
				editor.putString("lat",""+location.getLatitude());
				editor.commit();
				// Stops after the first delivered fix, so this provider writes the preferences
				// only once.
				mBestLocationProvider.stopLocationUpdates();
			}
		};
		
		mBestLocationProvider.startLocationUpdatesWithListener(mBestLocationListener);
	}
	 class registertoserver extends AsyncTask<String,  Void,  String> {
		ArrayList<NameValuePair> post;
	 	@Override
	 	protected void onPreExecute() {
	 		super.onPreExecute();

	 	}

	 	@Override
	 	protected String doInBackground(String... params) {
	 		try {
	 			SharedPreferences prefs=getSharedPreferences("details", MODE_PRIVATE);
	 			// The GCM id and the post list are prepared only when no "regid" is stored yet.
	 			if(prefs.getString("regid", "0" )=="0"){
					if (gcmObj == null) {
						gcmObj = GoogleCloudMessaging.getInstance(splashscreen.this);
					}

					// register blocks on the network, which is why it runs inside doInBackground.
					regId = gcmObj.register("YOUR_GCM_SENDER_ID");

					Log.w("regid",regId + " ");
					SharedPreferences.Editor editor=prefs.edit();
					editor.putString("regid",regId);
					editor.commit();
					post=new ArrayList<NameValuePair>();
					post.add(new BasicNameValuePair("regid", regId));
					post.add(new BasicNameValuePair("mobile", prefs.getString("mobile", "0000000000")));
				}
	 		}catch(Exception e){
	 			
	 		}
	 		try {


	 			// Any exception from the post yields "false"; otherwise the raw response is
	 			// returned and only logged.
	 			String result= CustomHttpClient.executeHttpPost("https://sportsvenue.example/android/uploadlaglatreg.php", post);

				Log.w("regis", result + ".");
				return result;
			} catch(Exception e) {
				e.printStackTrace();
				return "false";
			}


	 	}

	 	@Override
	 	protected void onPostExecute(String result) {
	 		super.onPostExecute(result);
	 		result.contains("true");

	 	}
	 }
}
