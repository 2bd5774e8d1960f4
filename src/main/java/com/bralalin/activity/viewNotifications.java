/*
 * Shows a list of notification texts fetched from the server inside a fragment. onCreateView
 * builds an empty list, wraps it in notificationsadapter and hands it to the ListView, then starts
 * getnotification. The task fills that same list object in place and calls notifyDataSetChanged,
 * so the list is shared state between the task and the adapter. The fragment must still be
 * attached when the task finishes, because onPostExecute calls getActivity for its dialog and
 * toasts.
 */
package com.bralalin.activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrira.user.R;

import database.DatabaseHandlerSports;

import java.util.ArrayList;

import models.notifications;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import utilities.CustomHttpClient;

public class viewNotifications extends Fragment{

	ListView lv;
	/**
	 * Backing list shared by reference with the adapter. It is filled only by getnotification and
	 * never reassigned after onCreateView.
	 */
	ArrayList<notifications> notificationlist;
	notificationsadapter adapter;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
     
        View rootView = inflater.inflate(R.layout.viewnotifications, container, false);
     
        lv = (ListView)rootView.findViewById(R.id.viewnotificationlv);
        
        notificationlist = new ArrayList<notifications>();
        
		adapter = new notificationsadapter( getActivity(),notificationlist);
		lv.setAdapter(adapter);
		
		// The request sends one fixed "ss" pair and no user or vendor data.
		ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
		post.add(new BasicNameValuePair("ss","ss"));
		
		try{
			// Loading starts on every onCreateView, so each time the view is recreated the list is
			// refetched.
			new getnotification().execute(post);
		}catch(Exception e){e.printStackTrace();}
		
        return rootView;
    }
	
	class getnotification extends AsyncTask<ArrayList<NameValuePair> , Void , String>{

		ProgressDialog prgDialog;
		
		@Override
		protected void onPreExecute() {super.onPreExecute();
			// The dialog is not cancelable, so the screen stays blocked until onPostExecute
			// dismisses it.
			prgDialog = new ProgressDialog(getActivity());
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			prgDialog.show();
			
			// Clearing here, on the UI thread before the request, keeps a reload from appending to
			// the previous rows.
			notificationlist.clear();
		}
		@Override
		protected String doInBackground(ArrayList<NameValuePair>... post) {
			// Any exception during the POST becomes the sentinel "error" string rather than
			// escaping the background thread.
			String result="error";
			try{
				String url = "http://sportsvenue.example/android/getnotifications.php";
				result = CustomHttpClient.executeHttpPost(url, post[0]);
				result = result.trim();
			}catch(Exception e){e.printStackTrace();result="error";}
			return result;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prgDialog.dismiss();
			if(result=="error"){
				Toast.makeText(getActivity(), "Failed to Connect with server", Toast.LENGTH_SHORT).show();
			}else{
				try {
					// The reply is expected to be a JSON array of objects, each with a "notitext"
					// string that becomes the row text.
					JSONArray jarray = new JSONArray(result);
					for (int i = 0; i < jarray.length(); i++) {
                        
                    	notifications noti = new notifications();
                        noti.setName(jarray.getJSONObject(i).getString("notitext"));
                        notificationlist.add(noti);
                        
                    }
                } catch (JSONException e) { e.printStackTrace();
                	// A parse failure part way through keeps the rows added before it. The notify
                	// call below still runs, so those rows are shown.
                	Toast.makeText(getActivity(), "Failed to Connect with server", Toast.LENGTH_SHORT).show(); }
				adapter.notifyDataSetChanged();
			}
			
		}
		
		
	}
	
	
	class notificationsadapter extends BaseAdapter {
    	private Context mContext;
    	/**
    	 * Same list object as the fragment's notificationlist, so getView reading notificationlist
    	 * at index position sees the same data.
    	 */
    	private final ArrayList<notifications> notificationslist;
    	DatabaseHandlerSports dbsport;
    	public notificationsadapter(Context c,ArrayList<notifications> notificationslist) {
            mContext = c;
            this.notificationslist = notificationslist;
            
            dbsport = new DatabaseHandlerSports(mContext);
    	}

    	public int getCount() {
            // The row count follows the shared list's current size, so rows appear only after
            // notifyDataSetChanged.
            return notificationslist.size();
    	}

    	public Object getItem(int position) {
            return null;
    	}

    	public long getItemId(int position) {
            return 0;
    	}

    	// builds the text row for each notification
    	public View getView(int position, View convertView, ViewGroup parent) {
    		LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
            View grid;
            if (convertView == null) {  
            	// if it's not recycled, inflate a new item view
            	grid= inflater.inflate(R.layout.viewnotificationitem, null);
            } else {
            	// Recycled row views are reused and only their text is overwritten.
            	grid = convertView;
            }
            
                	TextView tv = (TextView)grid.findViewById(R.id.textView1);
                	tv.setText(notificationlist.get(position).getName());

            return grid;
    	}

    	
    }
	
	
}
