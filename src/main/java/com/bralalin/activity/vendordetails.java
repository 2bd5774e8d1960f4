/*
 * Shows one vendor's detail page for a chosen sport. It reads vendorid and sportsid from the
 * launching intent and fills the name, terms, hours, address and pricing text from the local
 * vendor and sports databases. The vendor's sport names are listed as tags, and a marker is placed
 * on a map. Photo names are fetched in the background and passed to a horizontal list, whose first
 * rendered image also fills the large header image. Tapping a photo opens it in a dialog, and the
 * book button opens one of two booking screens, passing both ids on.
 */
package com.bralalin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrira.user.R;
import com.devsmart.android.ui.HorizontalListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import database.DatabaseHandlerSports;
import database.DatabaseHandlerVendorDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.sport;
import models.vendor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.CustomHttpClient;

public class vendordetails  extends Activity{

    TextView tvterms ;
    TextView tvvendortimings ;
    TextView tvvendoraddres ;
    TextView tvvendorpriceetails ;
    Button bubook ;
    /**
     * Both ids come from int extras of the launching intent, and a missing key reads as 0.
     */
    int vendorid;
    int sportsid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.vendordetails);




        // Replaces the action bar background and logo and installs the actionbarbook custom view,
        // whose actionbartv later receives the vendor name.
        Drawable drawablecolor = this.getResources().getDrawable(R.drawable.greenbook);
        getActionBar().setBackgroundDrawable(drawablecolor);
        Drawable logo = this.getResources().getDrawable(R.drawable.onepx);
        getActionBar().setLogo(logo);
        getActionBar().setCustomView(R.layout.actionbarbook);
        getActionBar().setDisplayShowCustomEnabled(true);
        TextView tvactionbar =  (TextView) getActionBar().getCustomView().findViewById(R.id.actionbartv);


        imgbigvendor = (ImageView) findViewById(R.id.imgbigvendor);

        // getExtras() is null for an intent launched without extras, in which case these calls
        // throw.
        vendorid = getIntent().getExtras().getInt("vendorid");
        sportsid = getIntent().getExtras().getInt("sportsid");


        tvterms = (TextView)findViewById(R.id.tvterms);
        tvvendoraddres= (TextView)findViewById(R.id.tvvendoraddres);

        tvvendortimings= (TextView)findViewById(R.id.tvvendortimings);
        tvvendorpriceetails= (TextView)findViewById(R.id.tvvendorpriceetails);

        bubook= (Button)findViewById(R.id.bubook);


        tagslv = (HorizontalListView) findViewById(R.id.hlistviewsportstag);
        imageslv= (HorizontalListView) findViewById(R.id.hlistviewphotos);



        ArrayList<String> tags = new ArrayList<String>();
        DatabaseHandlerSports dbd = new DatabaseHandlerSports(vendordetails.this);
        ArrayList<sport> sportlisttag = dbd.getAllsports(vendorid);

        // Tags are the upper-cased names of every sport stored for this vendor, in the order the
        // database returns them.
        for(int i =0 ; i<sportlisttag.size(); i++){
            tags.add(sportlisttag.get(i).getName().toUpperCase());
        }


        vendortags adapter = new vendortags(vendordetails.this,tags);
        tagslv.setAdapter(adapter);



        DatabaseHandlerVendorDetails dbv = new DatabaseHandlerVendorDetails(vendordetails.this);
        // The vendor must already exist in the local database, because its fields are read below
        // without a check.
        vendor vendor1 = dbv.getvendor(vendorid);

        tvactionbar.setText(vendor1.getName());

        tvterms.setText(vendor1.getTerms() +" ");
        // Builds the hours text from the stored 24-hour values. For example, start 6 and end 22
        // give "6:00 AM to 10:00 PM".
        String timingtext = ""+convert24to12(vendor1.getStarttime())+" to "+convert24to12(vendor1.getEndtime());
        tvvendortimings.setText(timingtext);
        tvvendoraddres.setText(""+dbv.getvendoraddress(vendorid));

        // Pricing is looked up by both vendor id and sport id, so each sport of the same vendor
        // can show its own price text.
        tvvendorpriceetails.setText(dbd.getpricing(vendorid,sportsid).getPricingtext());


        // vendorimages stays null until getvendorimages finishes. Before then imageslv has no
        // adapter, so there is no item to tap.
        imageslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                showImage(vendorimages.get(position));
            }
        });


        bubook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // vendors 9 and 10 are booked in half-hour slots
                if(vendorid==9||vendorid==10){
                    Intent mainuser =  new Intent(vendordetails.this,MainActivityUserhalhHourly.class);
                    mainuser.putExtra("vendorid",vendorid);
                    mainuser.putExtra("currentsportid",sportsid);
                    startActivity(mainuser);

                }
                else{
                    Intent mainuser =  new Intent(vendordetails.this,MainActivityUser.class);
                    mainuser.putExtra("vendorid",vendorid);
                    mainuser.putExtra("currentsportid",sportsid);
                    startActivity(mainuser);

                }


            }
        });

        // The fetch starts after the listeners are attached, and its result is applied later on
        // the UI thread.
        new getvendorimages().execute(vendorid);

        try{
            // The outer try covers finding the map fragment, and the inner one covers moving the
            // camera and adding the marker. A failure in either is only logged, and the rest of
            // the page keeps working.
            if (googleMap == null) {
                googleMap = ((MapFragment) getFragmentManager().findFragmentById(
                        R.id.map)).getMap();
            }
            try{
                LatLng mylatlang = new LatLng(vendor1.getLat(),vendor1.getLang());
                // Centres the map on the stored lat and lang at zoom level 12.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mylatlang, 12));
                googleMap.addMarker(new MarkerOptions().position(new LatLng(vendor1.getLat(),  vendor1.getLang())).title(vendor1.getName()));

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Stays true until the photo adapter binds its first row, and is then never reset for this
     * activity instance.
     */
    boolean isfirst = true;
    /**
     * Posts the vendor id and turns the reply's "imgname" values into the list that backs the
     * photo strip.
     */
    class getvendorimages extends AsyncTask<Integer,Void, String>{

        @Override
        protected String doInBackground(Integer... params) {
            String result= "";
            try {
                String url = "http://sportsvenue.example/android/getvendorimages.php";
                ArrayList<NameValuePair> post = new ArrayList<NameValuePair>();
                // The Integer id is sent as decimal text, so 9 is posted as "9".
                post.add(new BasicNameValuePair("vendorid",""+params[0]));
                result = CustomHttpClient.executeHttpPost(url,post);
                result = result.trim();
            } catch (Exception e) {
                e.printStackTrace();
                // "error" is not valid JSON, so the parse in onPostExecute fails and the photo
                // list stays empty.
                result = "error";
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A new list is built on every run. After a parse failure, the adapter gets whatever
            // names were read before the failure, possibly none.
            vendorimages = new ArrayList<String>();

            try{

                JSONArray jarray = new JSONArray(result);

                for(int i =0 ; i<jarray.length() ; i++){

                    JSONObject job = jarray.getJSONObject(i);
                    vendorimages.add(job.getString("imgname"));

                }


            }
            catch(JSONException e){
                e.printStackTrace();
            }

            vendorimages  ad = new vendorimages(vendordetails.this,vendorimages);
            imageslv.setAdapter(ad);
        }
    }



    /**
     * Appends ":00:00" to the hour, reads the leading hour and minutes with "H:mm", and reformats
     * them as "K:mm a". For example, 13 becomes "13:00:00", which parses to 13:00 and is shown as
     * "1:00 PM". K counts hours from 0 to 11, so 12 comes out as "0:00 PM". If parsing fails, the
     * plain number is returned.
     */
    String convert24to12(int timein24){


        String time = ""+timein24+":00:00";
        String timetemp;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            Date dateObj = sdf.parse(time);
            // Prints the parsed Date to standard output.
            System.out.println(dateObj);
            timetemp = ""+new SimpleDateFormat("K:mm a").format(dateObj);
        }
        catch(Exception e){
            e.printStackTrace();
            timetemp=""+timein24;
        }

        return timetemp;
    }

    HorizontalListView tagslv; //To hold the Actual Sports Listing

    HorizontalListView imageslv;

    ArrayList<String> vendorimages ;

    ImageView imgbigvendor ;

    /**
     * Opens a title-less dialog with a transparent background that holds only a full-size
     * ImageView. The given file name is appended to the image folder address and loaded by
     * ImageLoader. The dismiss listener does nothing.
     */
    public  void showImage(String url){
        final Dialog builder = new Dialog(vendordetails.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });


        ImageView imageView = new ImageView(vendordetails.this);

        // ImageLoader fills the view asynchronously, so the dialog can appear before the picture
        // arrives.
        ImageLoader.getInstance().displayImage("http://sportsvenue.example/imgforfac/"+url,imageView);


        builder.addContentView(imageView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        builder.show();
    }

    private GoogleMap googleMap;


    /**
     * Adapter over the photo file names. Each row loads its picture through ImageLoader.
     */
    class vendorimages extends BaseAdapter {
        private Context mContext;
        private final ArrayList<String> vendorimageslist;
        public vendorimages(final Context c , ArrayList<String> vendorimageslist) {
            mContext = c;
            this.vendorimageslist = vendorimageslist;
        }

        @Override
        public int getCount() {
            return vendorimageslist.size();
        }

        @Override
        public Object getItem(final int position) {
            // getItem returns null and getItemId returns 0 for every position. Rows are read from
            // vendorimageslist.
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid;
            // A recycled row is reused when offered, and its image is loaded again for the new
            // position.
            if(convertView == null)
            {
                grid = inflater.inflate(R.layout.vendorimageitem, null);
            }
            else {
                grid = convertView;
            }

            ImageView imv = (ImageView) grid.findViewById(R.id.imvi);


            ImageLoader.getInstance().displayImage("http://sportsvenue.example/imgforfac/"+vendorimageslist.get(position),imv);


            // the first image shown also fills the large header image
            if(isfirst){

                // The flag is cleared before loading, so only the row bound first feeds
                // imgbigvendor. That may not be position 0.
                isfirst = false;
                ImageLoader.getInstance().displayImage("http://sportsvenue.example/imgforfac/"+vendorimageslist.get(position),imgbigvendor);

            }


            return grid;
        }
    }


    /**
     * Adapter over the upper-cased sport names shown as tags in tagslv.
     */
    class vendortags extends BaseAdapter {
        private Context mContext;
        private final ArrayList<String> taglist;
        public vendortags(final Context c , ArrayList<String> taglist) {
            mContext = c;
            this.taglist = taglist;
        }

        @Override
        public int getCount() {
            return taglist.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid;
            if(convertView == null)
            {
                grid = inflater.inflate(R.layout.tagsitem, null);
            }

            else {
                grid = convertView;
            }
            TextView tvtagitem = (TextView) grid.findViewById(R.id.tvtagitem);
            // Each tag gets a trailing space.
            tvtagitem.setText(""+taglist.get(position)+" ");

            return grid;
        }
    }


}
