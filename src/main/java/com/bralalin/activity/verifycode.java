/*
 * Checks a typed code against the integer stored under "rand" in the "details" preferences. On a
 * match it sets "status" to "2" and restarts the app at splashscreen in a fresh task. Otherwise it
 * shows an "Invalid Code!" toast.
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

public class verifycode extends Activity {

    SharedPreferences sp ;
    EditText edcode  ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.entercode);

        sp= getSharedPreferences("details", MODE_PRIVATE) ;
        // A missing "rand" reads as 0, in which case the code "0" matches.
        int rand = sp.getInt("rand",0);

        edcode = (EditText) findViewById(R.id.edcode);

        // The comparison is an exact text match against the decimal form. For example, 4821 needs
        // "4821", and leading zeros or spaces fail.
        final String rands = ""+rand;
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rands.equals(edcode.getText().toString())){


                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("status","2");
                    // commit writes synchronously, so the new status is stored before splashscreen
                    // starts.
                    edit.commit() ;

                    Intent intent = new Intent(verifycode.this,splashscreen.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the current
                    // task, so Back does not return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                else{
                    Toast.makeText(verifycode.this,"Invalid Code!",Toast.LENGTH_SHORT).show();
                }
            }
        });








    }



}
