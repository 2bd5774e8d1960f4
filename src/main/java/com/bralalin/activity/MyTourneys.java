/*
 * Lists the tournaments the user has joined and lets them rename their team. getMytourney posts
 * the mobile stored in the "details" preferences and turns the JSON array reply into tourney
 * objects. Each entry gets a sport icon from the local sports database, and the list is bound
 * through tourneyadapter. Tapping a row opens showdialog prefilled with that entry's team name. OK
 * posts the team id and the new name through updatename, whose onPostExecute starts getMytourney
 * again so the list reloads. The tourneylist field is created once per view and is cleared and
 * refilled by every load.
 */
package com.bralalin.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrira.user.R;

import database.DatabaseHandlerSports;

import java.util.ArrayList;

import models.sport;
import models.tourney;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utilities.CustomHttpClient;

public class MyTourneys extends Fragment{
    tourneyadapter adapter;
    ListView lvmytourney;
    /**
     * Every adapter wraps this same list object, so click positions index exactly what is on
     * screen.
     */
    private ArrayList<tourney> tourneylist;
    Context context;
    SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mytourney, container, false);

        context = getActivity();

        sp = context.getSharedPreferences("details", Context.MODE_PRIVATE);
        // An unset mobile is posted as the text "NaN".
        String phoneS = sp.getString("mobile", "NaN");
        ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
        post.add(new BasicNameValuePair("phone", phoneS));


        lvmytourney = (ListView) rootView.findViewById(R.id.lvmytourney);
        tourneylist = new ArrayList<>();
        new getMytourney().execute(post);

        lvmytourney.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                // The adapter's getItem returns null, so the tapped entry is read from the
                // fragment's list by position.
                tourney ttemp = tourneylist.get(arg2);

                String teamname = ttemp.getExtratext();
                if (teamname != null && teamname.length() > 0) {


                }

                // The team id identifies the entry to rename. The stored team name, which may be
                // empty, prefills the text box.
                showdialog(ttemp.getTeamid(), teamname);




            }
        });

        // Inflate the layout for this fragment
        return rootView;
    }

    /**
     * Cancel sends nothing. OK sends the text exactly as typed, including an empty string, and the
     * id as text, so teamid 42 goes out as "42".
     */
    void showdialog(final int teamid, String teamname) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        final EditText edittext = new EditText(context);
        alert.setMessage("Enter Your Team Name");
        alert.setTitle("Team Name");
        alert.setView(edittext);
        edittext.setText(teamname);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String teamnamenew = edittext.getText().toString();
                ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
                post.add(new BasicNameValuePair("teamname", teamnamenew));
                post.add(new BasicNameValuePair("teamid", teamid + ""));
                new updatename().execute(post);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.show();
    }

    class getMytourney extends AsyncTask<ArrayList<NameValuePair>, Void, String> {

        ProgressDialog prgDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog = new ProgressDialog(context);
            prgDialog.setMessage("Please wait...");
            // The dialog can be cancelled, so back dismisses it while the request continues, and
            // the list still fills when the reply arrives.
            prgDialog.setCancelable(true);
            prgDialog.show();
            // The list is cleared before each request, and any existing adapter is notified. The
            // screen empties during a reload, and the refresh after a rename does not repeat
            // entries. On the first load adapter is still null.
            tourneylist.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(ArrayList<NameValuePair>... params) {

            try {
                String url = "https://sportsvenue.example/android/getmytourneys.php";
                // The reply is trimmed before parsing. Any exception during the request becomes
                // the string "error".
                return CustomHttpClient.executeHttpPost(url, params[0]).trim();
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            prgDialog.dismiss();

            DatabaseHandlerSports dbs = new DatabaseHandlerSports(context);

            if (result != "error") {
                try {
                    // Every element must have tourneyid, name, sportid, address, date, teamname,
                    // enteryfee and teamid. A missing key or a failed sport lookup ends the loop
                    // and shows the failure toast.
                    JSONArray jarray = new JSONArray(result);

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject job = jarray.getJSONObject(i);
                        tourney tourney = new tourney();

                        // The entry keeps the whole JSON object as text alongside the parsed
                        // fields.
                        tourney.setJsonstring(job.toString());

                        tourney.setTourneyid(job.getInt("tourneyid"));
                        tourney.setName(job.getString("name"));
                        tourney.setSportid(job.getInt("sportid"));

                        tourney.setAddress(job.getString("address"));
                        tourney.setDate(job.getString("date"));
                        // The team name is stored as extratext, which the row click reads to
                        // prefill the rename dialog.
                        tourney.setExtratext(job.getString("teamname"));
                        tourney.setEntryfee(job.getInt("enteryfee"));
                        sport sport = dbs.getsport(tourney.getSportid());
                        // The icon is the selected drawable of the sport with this entry's sportid
                        // in the local database.
                        tourney.setDrawable(sport.getDrawableselected());

                        tourney.setTeamid(job.getInt("teamid"));

                        tourneylist.add(tourney);
                    }
                    // A new adapter is set after every successful load, and each one wraps the
                    // same tourneylist.
                    adapter = new tourneyadapter(context, tourneylist);
                    lvmytourney.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Failed to Load Data. Please check your Internet connection or try again", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Failed to Load Data. Please check your Internet connection or try again", Toast.LENGTH_LONG).show();
            }

        }

    }

    class tourneyadapter extends BaseAdapter {

        private Context mContext;

        public tourneyadapter(Context c, ArrayList<tourney> tourneylist) {
            mContext = c;
            this.tourneylist = tourneylist;
        }

        private final ArrayList<tourney> tourneylist;

        public int getCount() {
            return tourneylist.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is given. A failure while setting the fee or the sport image
         * is printed, and the row still shows name, address and date. The fee is shown as the
         * number plus a space, so 500 shows "500 ".
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid;

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {

                grid = inflater.inflate(R.layout.tourneylistingitem, null);

            } else {
                grid = convertView;
            }
            final tourney temp = tourneylist.get(position);
            TextView tvtourneyname = (TextView) grid.findViewById(R.id.tvtourneyname);

            tvtourneyname.setText(temp.getName());

            TextView tvlocationname = (TextView) grid.findViewById(R.id.tvlocationtourney);
            tvlocationname.setText(temp.getAddress());

            TextView tvdatetourney = (TextView) grid.findViewById(R.id.tvdatetourney);
            tvdatetourney.setText(temp.getDate());

            try {

                TextView tvcost = (TextView) grid
                        .findViewById(R.id.tventeryfee);
                tvcost.setText(temp.getEntryfee() + " ");
                ImageView imagesport = (ImageView) grid
                        .findViewById(R.id.imagesport);
                imagesport.setImageResource(temp.getDrawable());


            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return grid;
        }

    }

    class updatename extends AsyncTask<ArrayList<NameValuePair>, Void, String> {

        ProgressDialog prgDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog = new ProgressDialog(context);
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(true);
            prgDialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<NameValuePair>... params) {

            try {
                String url = "https://sportsvenue.example/android/updateteamname.php";
                return CustomHttpClient.executeHttpPost(url, params[0]).trim();
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            prgDialog.dismiss();
            // The list reloads after any reply, including "error", using the stored mobile, so a
            // successful rename shows up in the fresh server data.
            String phoneS = sp.getString("mobile", "NaN");
            ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
            post.add(new BasicNameValuePair("phone", phoneS));
            new getMytourney().execute(post);

        }

    }
}
