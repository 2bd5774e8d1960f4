/*
 * Activity that only inflates the booknames layout when created, with no further behavior.
 */
package com.bralalin.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.velrira.user.R;

public class BookNames extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booknames);
		
	}
}
