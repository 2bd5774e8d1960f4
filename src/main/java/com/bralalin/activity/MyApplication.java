/*
 * Initialises the shared image loader with its default configuration at process start and tags the
 * application for crash reports posted to a form URI.
 */
package com.bralalin.activity;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formUri = "http://bookings.example/android/acra/report.php")
public class MyApplication extends Application {
 @Override
 public void onCreate() {
     super.onCreate();
     ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
 }
}
