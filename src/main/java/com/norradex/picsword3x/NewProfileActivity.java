/*
 * The profile form opens the database on create. Its OK button trims the name, refuses an empty
 * one, inserts it with addProfile and finishes the screen. onDestroy closes the database.
 */
package com.norradex.picsword3x;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

/**
 * Asks for the player's name and saves it as the profile record.
 */
public class NewProfileActivity extends Activity {

    DSApplication dsApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_profile);
        dsApplication = new DSApplication(this);
        dsApplication.open();

        final EditText et_profile_name = findViewById(R.id.et_profile_name);
        Button bt_profile_ok = findViewById(R.id.bt_profile_ok);
        bt_profile_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns an all-blank entry, such as two spaces, into an empty name, which
                // is refused with an error and no row.
                String name = et_profile_name.getText().toString().trim();
                if (name.isEmpty()) {
                    et_profile_name.setError(getString(R.string.msg_name_required));
                    return;
                }
                // Every OK with a name inserts a new profile row, and getProfileName reads the row
                // with the lowest _id, so a second name would not be the one shown.
                dsApplication.addProfile(name);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        dsApplication.close();
        super.onDestroy();
    }
}
