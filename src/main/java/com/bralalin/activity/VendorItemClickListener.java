/*
 * Opens vendordetails for a tapped vendor, passing its id and the current sport id, both read
 * through the getvendors task's homeFragment reference.
 */
package com.bralalin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class VendorItemClickListener implements AdapterView.OnItemClickListener {
	final HomeFragment.getvendors getvendors;

	VendorItemClickListener(HomeFragment.getvendors getvendors) {
		this.getvendors=getvendors;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		Intent i = new Intent(getvendors.homeFragment.context, vendordetails.class);
		// Position indexes vendorlist directly, so that list must hold the same rows, in the same
		// order, that the ListView shows.
		i.putExtra("vendorid",getvendors.homeFragment.vendorlist.get(position).getId() );
		i.putExtra("sportsid", getvendors.homeFragment.currentsportid);
		getvendors.homeFragment.startActivity(i);
	}
}
