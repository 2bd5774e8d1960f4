/*
 * Checks the shared "details" preferences at start. Only on the sign-up path does it inflate the
 * form, and a valid entry is saved there before the next screen opens.
 */
package com.bralalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrira.user.R;

/**
 * Customer launcher: a signed-in customer (status "2") goes straight to the splash screen;
 * others give their name and email, then their mobile number.
 */
public class loginnew extends Activity {

	SharedPreferences sp;
	EditText edname, edemail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("details", MODE_PRIVATE);
		if (sp.getString("status", "").equals("2")) {
			startActivity(new Intent(loginnew.this, splashscreen.class));
			finish();
			// Returning here skips inflating a form for an activity that is already finishing.
			return;
		}
		setContentView(R.layout.loginnew);
		edname = (EditText) findViewById(R.id.edname);
		edemail = (EditText) findViewById(R.id.edemail);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edname.getText().toString();
				String email = edemail.getText().toString();
				// The only checks are lengths: a name of at least 2 characters and an email of at
				// least 4.
				if (name.length() > 1 && email.length() > 3) {
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("name", name);
					edit.putString("email", email);
					// commit writes synchronously, so both values are stored before the next
					// screen starts.
					edit.commit();
					startActivity(new Intent(loginnew.this, mobilenumberenter.class));
					finish();
				} else {
					Toast.makeText(loginnew.this, "Please Enter valid details", 1000).show();
				}
			}
		});
	}
}
