/*
 * Hosts a pager whose adapter creates each tournament fragment when first needed. The buttons only
 * move the pager, so swiping and tapping reach the same two pages.
 */
package com.bralalin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velrira.user.R;

/**
 * Pages all tournaments and the customer's own; the two buttons switch between them.
 */
public class Tourneyactivity extends FragmentActivity {

	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourneyactivity);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Every position other than 0 gives MyTourneys, so getCount must stay 2 for the
				// two pages to map one to one.
				return position == 0 ? new AllTourneys() : new MyTourneys();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		findViewById(R.id.buall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		findViewById(R.id.bumine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
	}
}
