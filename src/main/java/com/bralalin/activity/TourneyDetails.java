/*
 * Shows one tournament's details from a JSON string passed in the launching intent under
 * "jsonobj": text fields, a banner image, a map marker at its coordinates, and a register button.
 * Parsing fills the instaurl and tourneyid fields. The button's listener later reads them, appends
 * the user's saved name, phone and email to the registration address, and opens bookwebview with
 * type 2.
 */
package com.bralalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.user.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class TourneyDetails extends Activity {
    TextView tveventdetails;
    TextView tvtourneyaddress;
    TextView tvprizemoney;
    TextView tvregfee;
    ImageView imv;
    String tourneyid;
    Button registertourney;
    String instaurl;
    /**
     * Filled lazily from the map fragment in onCreate and reused if it is already set.
     */
    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourneydetails);

        populateactionbar();
        tveventdetails = (TextView) findViewById(R.id.tveventdetails);
        // The intent must carry extras; the "jsonobj" string is only parsed inside the try below.
        String jsonstring = getIntent().getExtras().getString("jsonobj");
        tvtourneyaddress = (TextView) findViewById(R.id.tvtourneyaddress);
        tvprizemoney = (TextView) findViewById(R.id.tvprizemoney);
        tvregfee = (TextView) findViewById(R.id.tvregfee);
        imv = (ImageView) findViewById(R.id.imgtourney);
        registertourney = (Button) findViewById(R.id.registertourney);

        try {
            // A JSONException from parsing, or from a key read outside the inner try blocks, jumps
            // past every later step, so the register button is then left without a listener.
            JSONObject job = new JSONObject(jsonstring);
            tvtourneyaddress.setText(job.getString("address"));
            // This has its own try block, so a missing or bad extratext only leaves the
            // description as laid out while the rest still loads; Html.fromHtml(...).toString()
            // strips the markup to plain text.
            try {
                tveventdetails.setText(Html.fromHtml(job.getString("extratext")).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvprizemoney.setText(Html.fromHtml(job.getString("pricetext")).toString());
            tvregfee.setText(job.getString("enteryfee") + " Rs.");
            instaurl = job.getString("instaurl");
            tourneyid = job.getString("tourneyid");

            // The image path from the JSON is appended to a fixed host base path and loaded
            // asynchronously into the banner view by the Universal Image Loader singleton.
            ImageLoader.getInstance().displayImage("http://sportsvenue.example/android/" + job.getString("imgurl"), imv);

            try {
                if (googleMap == null) {
                    googleMap = ((MapFragment) getFragmentManager().findFragmentById(
                            R.id.map)).getMap();
                }
                try {
                    // Coordinates arrive as strings and are parsed here. A bad value throws
                    // NumberFormatException, which is caught below, so the map then gets no camera
                    // move or marker; zoom level 12 is used.
                    LatLng mylatlang = new LatLng(Double.parseDouble(job.getString("lat")), Double.parseDouble(job.getString("longi")));
                    googleMap.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(mylatlang, 12));
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(job.getString("lat")), Double.parseDouble(job.getString("longi")))));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            registertourney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = instaurl;
                    SharedPreferences sp = getSharedPreferences("details", Context.MODE_PRIVATE);
                    String name = sp.getString("name","");
                    String phone = sp.getString("mobile","");
                    String email = sp.getString("email","");


                    // Uri.encode percent-encodes each saved value. Missing preferences become
                    // empty strings, giving for example
                    // "?data_name=&data_phone=&data_email=&intent=buy".
                    url = url+"?data_name="+Uri.encode(name)+"&data_phone="+Uri.encode(phone)+"&data_email="+Uri.encode(email)+"&intent=buy";
                    Log.e("book", "url:" + url);
                    Intent bookweb = new Intent(TourneyDetails.this,bookwebview.class);
                    // This screen sends type 2 with a tourney id, where the booking confirmation
                    // screen sends type 1 with a booking id.
                    bookweb.putExtra("type",2);
                    Log.w("tourdetail",url);
                    bookweb.putExtra("url",url);

                   bookweb.putExtra("tourneyid",tourneyid);
                    startActivity(bookweb);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Styles the action bar with a custom view titled "TOURNEY" whose back image finishes this
     * activity; onCreate runs it before the content views are looked up.
     */
    void populateactionbar() {
        Drawable drawablecolor = getResources().getDrawable(
                R.drawable.greenbook);
        getActionBar().setBackgroundDrawable(drawablecolor);
        Drawable logo = getResources().getDrawable(R.drawable.onepx);
        getActionBar().setLogo(logo);
        getActionBar().setCustomView(R.layout.actionbarwithback);
        getActionBar().setDisplayShowCustomEnabled(true);
        TextView tvactionbar = (TextView) getActionBar().getCustomView().findViewById(R.id.actionbartv);
        tvactionbar.setText("TOURNEY");
        ImageView imgactionbar = (ImageView) getActionBar().getCustomView().findViewById(R.id.imgback);

        imgactionbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
