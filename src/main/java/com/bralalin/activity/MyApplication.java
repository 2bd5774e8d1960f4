package com.bralalin.activity;

import android.app.Application;

import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formUri = "http://bookings.example/android/acra/report.php")
public class MyApplication extends Application {
 @Override
 public void onCreate() {
     super.onCreate();
 }
}
