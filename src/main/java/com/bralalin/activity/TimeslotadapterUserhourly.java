/*
 * Builds grid cells for hourly time slots from a shared list. getView inflates or recycles a cell,
 * shows the slot's total fields as a counter, turns its integer start hour into a one-hour 12-hour
 * label, and styles the label and selection image from the slot's state code. The list passed in
 * is held by reference, so later changes to it appear once the grid redraws.
 */
package com.bralalin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrira.user.R;

import java.util.ArrayList;

import models.timeslot;

//customer
public class TimeslotadapterUserhourly extends BaseAdapter {
    private Context mContext;
    private final ArrayList<timeslot> timeslotlist;

    public TimeslotadapterUserhourly(Context c,ArrayList<timeslot> timeslotlist ) {
        mContext = c;
        this.timeslotlist = timeslotlist;

    }

    public int getCount() {
        return timeslotlist.size();
    }

    public Object getItem(int position) {
        // No item object or id is exposed: this returns null, and getItemId returns 0, for every
        // position.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate or reuse the grid cell for one time slot
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            grid = inflater.inflate(R.layout.griditemuser, null);

        } else {
            grid = convertView;
        }
        TextView textView = (TextView)grid.findViewById(R.id.timeslottext);
        TextView tvcounter = (TextView) grid.findViewById(R.id.tvcounter);
        ImageView selectedimage = (ImageView)grid.findViewById(R.id.selectedimage);

        timeslot temp = timeslotlist.get(position);   //current value which is to be displayed
        tvcounter.setText(temp.getTotalfields()+"");
        int timestart = temp.getTimeStart();  // 4 - 5 PM
        if (timestart == 23) {   //last value shown 11 -12 AM
            textView.setText("11- 12 AM");
        }

        else if (timestart<12) {  //12 AM - 11 AM
            String time1 = timestart+"";  //7
            String time2 = (timestart+1)+""; //8

            // Leading zeros go only on single digits: start 5 gives "05-06 AM" and start 9 gives
            // "09-10 AM".
            if(timestart<10)    // 10 AM
                time1 = "0"+timestart;
            if(timestart<9)     //11 AM
                time2 = "0"+(timestart+1);

            textView.setText(time1+"-"+time2 +" AM");
        } else {

            String time1 = timestart+"";  //7
            String time2 = (timestart+1)+""; //8

            // Afternoon hours drop 12 for the start and 11 for the end, so start 15 gives "03-04
            // PM". Start 12 keeps "12" with end "01", giving "12-01 PM".
            if(timestart>12){
                int temp1 = timestart-12;
                if(temp1<10)
                    time1 = "0"+temp1;
                else
                    time1 = temp1+"";
            }
            if(timestart>11){
                int temp2 = (timestart-11);
                if(temp2<10)
                    time2 = "0"+temp2;
                else
                    time2 = temp2+"";
            }

            textView.setText(time1+"-"+time2 +" PM");
        }
        // States are matched exactly. State 2 only turns the selection image on without touching
        // the background, state 3 sets the passed look, and any other code leaves the recycled
        // cell's views as they were.
        if (temp.getState() == 1){                                // check if available
            textView.setBackgroundResource(R.drawable.roundavailable);  // make green
            selectedimage.setVisibility(View.INVISIBLE);
        } else  if (temp.getState() == 0) {   // check if already booked
            textView.setBackgroundResource(R.drawable.roundbooked);  // red
            selectedimage.setVisibility(View.INVISIBLE);
        } else  if (temp.getState() == 2) {   // selected
            selectedimage.setVisibility(View.VISIBLE);
        }
        if (temp.getState() == 3){   // already passed
            selectedimage.setVisibility(View.INVISIBLE);
            textView.setBackgroundResource(R.drawable.roundpassed);

        }
        return grid;
    }
}
