/*
 * Binds a list of vendor records to list rows, showing name, branch and city, timing text and
 * distance, and attaches tap handlers to each row. The favourite icon flips the vendor's isfav
 * value between "1" and "0" in memory, writes the new value to the local vendor database and
 * redraws the icon, all in one tap. The other handlers only show a toast.
 */
package com.bralalin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrira.user.R;

import database.DatabaseHandlerVendorDetails;

import java.util.ArrayList;

import models.vendor;

/****
 * Adapter to list the vendors in the vendor activity
 *
 */
public class vendoradapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor keeps the caller's list itself, and getCount reads its size on every call.
     */
    private final ArrayList<vendor> vendorlist;


    public vendoradapter(final Context c , ArrayList<vendor> vendorlist) {
        mContext = c;
        this.vendorlist = vendorlist;
    }

    @Override
    public int getCount() {
        return vendorlist.size();
    }

    @Override
    public Object getItem(final int position) {
        // getItem returns null and getItemId returns 0 for every position. getView reads rows
        // straight from vendorlist.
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

        // A recycled row is reused when the list offers one. Every text and listener below is
        // therefore set again on each call, so no value from the previous vendor is left behind.
        if(convertView == null)
        {
            grid = inflater.inflate(R.layout.vendorlistingitem, null);
        }

        else {
            grid = convertView;
        }

        TextView tvname = (TextView) grid.findViewById(R.id.tvvendorname);
        final vendor temp = vendorlist.get(position);
        tvname.setText(temp.getName());


        TextView tvlocationname = (TextView) grid.findViewById(R.id.tvlocationvendor);
        // Prints branch and city joined by a comma, for example "Indiranagar,Bangalore".
        tvlocationname.setText("" + temp.getBranch() + "," + temp.getCity());


        TextView tvlocationtextvendor = (TextView) grid.findViewById(R.id.tvlocationtextvendor);
        tvlocationtextvendor.setText(temp.getTimingtext());



        TextView tvdistance = (TextView) grid.findViewById(R.id.tvdistance);
        // Shows the distance in its string form, so 2.5 becomes "2.5 kms away".
        tvdistance.setText(""+temp.getDistance()+" kms away");

        ImageView imagesvendor  = (ImageView) grid.findViewById(R.id.imagesvendor);
        imagesvendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Images clicked",1000).show();
            }
        });

        ImageView imagelocation  = (ImageView) grid.findViewById(R.id.imagelocation);
        imagelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Location clicked",1000).show();
            }
        });

        Button book = (Button) grid.findViewById(R.id.bubookvendor);
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Book clicked",1000).show();
            }
        });

        final ImageView fav = (ImageView) grid.findViewById(R.id.imagefavicon);
        // Only the exact string "1" counts as favourite. Any other value, such as "0" or an empty
        // string, shows the favoff image.
        fav.setImageResource(temp.getIsfav().equals("1") ? R.drawable.favon : R.drawable.favoff);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first so that togglevendor receives the new value. temp is
                // the object held in vendorlist, so the change survives when the row is redrawn.
                temp.setIsfav(temp.getIsfav().equals("1") ? "0" : "1");
                new DatabaseHandlerVendorDetails(mContext).togglevendor(temp.getId(), temp.getIsfav());
                fav.setImageResource(temp.getIsfav().equals("1") ? R.drawable.favon : R.drawable.favoff);
            }
        });
        
        return grid;
    }
}
