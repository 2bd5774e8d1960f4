/*
 * Swaps one fragment at a time into content_frame through show. Only the tournaments item starts a
 * separate activity, so pressing back from there returns here.
 */
package com.bralalin.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.velrira.user.R;

/**
 * Customer home: shows HomeFragment first; the action bar menu switches to the other customer
 * screens and opens the tournaments.
 */
public class vendorlisting extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vendorlisting);
		// On recreation the fragment manager restores the fragment last shown, so a new
		// HomeFragment is put in only on first creation.
		if (savedInstanceState == null) {
			show(new HomeFragment());
		}
	}

	void show(Fragment fragment) {
		// replace keeps a single fragment in the frame. With no back stack entry, the back key
		// leaves the activity rather than returning to the previous fragment.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.vendorlisting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_home:
			show(new HomeFragment());
			return true;
		case R.id.menu_favourites:
			show(new MyFavourites());
			return true;
		case R.id.menu_profile:
			show(new MyProfileFragment());
			return true;
		case R.id.menu_notifications:
			show(new viewNotifications());
			return true;
		case R.id.menu_tourneys:
			startActivity(new Intent(this, Tourneyactivity.class));
			return true;
		case R.id.menu_logout:
			show(new LogoutFragment());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
