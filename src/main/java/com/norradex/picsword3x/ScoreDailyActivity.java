/*
 * The score screen shows the first profile name from the database and AppCoin from shared
 * preferences. It holds the database open from onCreate to onDestroy.
 */
package com.norradex.picsword3x;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

/**
 * Shows the player's name with the coins.
 */
public class ScoreDailyActivity extends Activity {

    DSApplication dsApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_daily);
        dsApplication = new DSApplication(this);
        dsApplication.open();

        // A missing AppCoin reads as 0.
        int iAppCoin = PreferenceManager.getDefaultSharedPreferences(this).getInt("AppCoin", 0);
        TextView tv_profile_name = findViewById(R.id.tv_profile_name);
        // Without a profile row this shows an empty name.
        tv_profile_name.setText(dsApplication.getProfileName());
        TextView tv_coin = findViewById(R.id.tv_coin);
        tv_coin.setText(getString(R.string.msg_coin, iAppCoin));
    }

    @Override
    protected void onDestroy() {
        dsApplication.close();
        super.onDestroy();
    }
}
