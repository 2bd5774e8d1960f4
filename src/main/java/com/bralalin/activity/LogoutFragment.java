/*
 * Logs the user out as soon as its view is built. It saves status "3" in the "details"
 * preferences, starts loginnew in a fresh task and finishes the host activity.
 */
package com.bralalin.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrira.user.R;

public class LogoutFragment extends Fragment {
    public LogoutFragment(){}


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_logout, container, false);
        Context context=getActivity();
        SharedPreferences sp = context.getSharedPreferences("details", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("status","3" );
        // commit writes synchronously, so the new status is stored before the login screen starts
        // and reads it.
        edit.commit();
        Intent intent=new Intent(context,loginnew.class);
        // Clearing the task removes earlier screens, so back from the login screen does not return
        // into the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();


        return rootView;
    }
}
