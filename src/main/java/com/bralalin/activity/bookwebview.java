/*
 * Hosts a payment or registration page in a WebView and decides what happens when the user leaves
 * it. onCreate reads the URL and an id from the intent extras, and the extra "type" chooses
 * whether the id is a booking (1) or a tourney (anything else). MyWebViewClient shows a progress
 * dialog while each page loads and sets ispaid once a finished page URL contains one of two
 * success markers. onBackPressed then either closes the screen at once or asks for confirmation. A
 * confirmed cancel for type 1 posts the booking id through deleteid and then opens the vendor
 * listing.
 */
package com.bralalin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velrira.user.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import utilities.CustomHttpClient;

public class bookwebview extends Activity {
	WebView webview ;
	String url;
	String id;
	/**
	 * Set only by onPageFinished on a success URL; once true, the back button finishes without
	 * asking.
	 */
	boolean ispaid=false;
	/**
	 * 1 means booking and 2 means tourney; any other value still reads the tourney id, but Yes in
	 * the confirmation dialog then does nothing.
	 */
	int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookwebview);
		webview=(WebView)findViewById(R.id.webView1);
		// getExtras() must be non-null here, so this activity has to be started with at least one
		// extra.
		type=getIntent().getExtras().getInt("type", 0);
		if(type==1){
			 // Both branches read the same "url" extra and differ only in the id key; "nan" and
			 // "0" are the fallbacks when an extra is absent.
			 url=getIntent().getExtras().getString("url", "nan");
			 id=getIntent().getExtras().getString("bookingid", "0");
		}else{
			 url=getIntent().getExtras().getString("url", "nan");
			 id=getIntent().getExtras().getString("tourneyid","0");
		}
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The client is installed before loadUrl, so the first page load already drives the
		// progress dialog and the success check.
		webview.setWebViewClient(new MyWebViewClient(this));
		webview.loadUrl(url);
		// pd is created after loadUrl is called; the client's page callbacks reach it through this
		// field and catch any exception from show or dismiss.
		pd = new ProgressDialog(this);
		pd.setMessage("Please wait Loading...");
	}
	ProgressDialog pd;
	/**
	 * Yes with type 1 starts deleteid, and Yes with type 2 opens Tourneyactivity and finishes; No
	 * leaves the user on the page.
	 */
	void showdialog(){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	Log.w("web", "got something");
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            Log.w("web", "got something"+type);
		            if(type==1){
		            	ArrayList<NameValuePair> post=new ArrayList<NameValuePair>();
		            	post.add(new BasicNameValuePair("bookingid", id));
		            	Log.w("bookingis", ""+id);
		            	new deleteid().execute(post);
		            }else{
		            	if(type==2){
		            		Intent i = new Intent(bookwebview.this,Tourneyactivity.class);
		            		startActivity(i);
		            		finish();
		            	}
		            }
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to cancel your booking?").setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
	}
	class MyWebViewClient extends WebViewClient {

		private Context context;

		public MyWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only logs each navigated URL; returning the superclass result keeps the default
			// navigation handling.
			Log.w("book", "Url is:" + url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Success is judged from the finished URL text alone, so a URL such as
			// ".../instawebhook.php?x=1" sets ispaid.
			if (url.contains("instawebhook.php") || url.contains("registertourey.php")) {

				Toast.makeText(bookwebview.this, "Transaction Success", 1000).show();
				ispaid=true;

			} else {
				// A failed-authentication status only shows a toast and leaves ispaid as it was.
				if (url.contains("status=AUTHENTICATION_FAILED")) {

					Toast.makeText(bookwebview.this, "Transaction Failed", 1000).show();
				}
			}
			try {
				pd.dismiss();
			}catch (Exception e){
				e.printStackTrace();
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			try {
				pd.show();
			}catch (Exception e){
				e.printStackTrace();
			}

		}

	}
	@Override
	public void onBackPressed() {
		// Once paid, back closes the screen directly; before that it always goes through the
		// confirmation dialog.
		if(ispaid==true) {
			finish();
		}else{
			showdialog();
		}
	}
	 /**
	  * Sends the booking id to the delete endpoint off the UI thread and returns "ok" or "error"
	  * depending only on whether the post threw.
	  */
	 class deleteid  extends AsyncTask <ArrayList<NameValuePair>, Void, String>{
			ProgressDialog prgDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				prgDialog = new ProgressDialog(bookwebview.this);
				prgDialog.setMessage("Please wait...");
				// Not cancelable, so the wait dialog stays up until onPostExecute dismisses it.
				prgDialog.setCancelable(false);
				prgDialog.show();
			}

			@Override
			protected String doInBackground(ArrayList<NameValuePair>... params) {
				// Only the first argument list is used; showdialog passes exactly one.
				ArrayList<NameValuePair> post= params[0];
				try{
					CustomHttpClient.executeHttpPost("https://sportsvenue.example/android/deletebooking.php", post);
					return "ok";
				} catch (Exception e) {
					e.printStackTrace();
					return "error";
				}

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				prgDialog.dismiss();
				// On "error" the user stays on this page and can retry through back; on "ok" the
				// response body is not inspected.
				if (result.equals("error")) {
					Toast.makeText(bookwebview.this, "Failed To retrive data check your Internet connection Or try Again!", Toast.LENGTH_LONG).show();
					return;
				}
				Intent i = new Intent(bookwebview.this,vendorlisting.class);
				startActivity(i);
				finish();
			}
		}
	/**
	 * Uses the same request pattern as deleteid against another endpoint, but opens
	 * Tourneyactivity afterwards whatever the result.
	 */
	class deletetourneyid  extends AsyncTask <ArrayList<NameValuePair>, Void, String>{
		ProgressDialog prgDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgDialog = new ProgressDialog(bookwebview.this);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			prgDialog.show();
		}

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			ArrayList<NameValuePair> post= params[0];
			try{
				CustomHttpClient.executeHttpPost("http://sportsvenue.example/android/null.php", post);
				return "ok";
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prgDialog.dismiss();
			Intent i = new Intent(bookwebview.this,Tourneyactivity.class);
			startActivity(i);
			finish();
		}
	}
}
