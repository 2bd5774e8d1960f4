/*
 * Binds the same kind of sport list as sportsadapter, but each cell uses the sportitemhome layout.
 * Every cell shows the selected or plain drawable depending on the item's state. The list is held
 * by reference, so the adapter reflects its contents each time the grid asks for views.
 */
package com.bralalin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrira.user.R;

import java.util.ArrayList;

import models.sport;

public class sportsadapterhome extends BaseAdapter {
    private Context mContext;
    private final ArrayList<sport> sportlist;

    public sportsadapterhome(Context c,ArrayList<sport> isportlist) {
        mContext = c;
        sportlist=isportlist;
    }

    @Override
    public int getCount() {
        // The size of the shared list decides how many cells the grid requests.
        return sportlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // shows the selected or plain image of each sport depending on its state
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflation happens only when there is no recycled view; a reused view still has its image
        // replaced below.
        if (convertView == null) {
            grid = inflater.inflate(R.layout.sportitemhome, null);

        } else {
            grid = convertView;
        }

        ImageView imageview = (ImageView) grid.findViewById(R.id.sports_image);
        // State 1 shows the selected drawable; any other state falls back to the plain one.
        if(sportlist.get(position).getState()==1){
            imageview.setImageResource(sportlist.get(position).getDrawableselected());
        }else {
            imageview.setImageResource(sportlist.get(position).getDrawable());
        }



        return grid;
    }

}
