/*
 * The game screen reads RunningNo and AppCoin from the default shared preferences and the number
 * of load rows from the database, then shows the run position and the coins. The database stays
 * open from onCreate until onDestroy.
 */
package com.norradex.picsword3x;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

/**
 * The game screen: shows which logo of the run the player is at, and the coins.
 */
public class LogoActivity extends Activity {

    DSApplication dsApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);

        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
        int iRunningNo = setting.getInt("RunningNo", 0);
        // A missing AppCoin shows as 0 coins.
        int iAppCoin = setting.getInt("AppCoin", 0);
        dsApplication = new DSApplication(this);
        dsApplication.open();
        int iCountLoad = dsApplication.getCountLoad();

        TextView tv_logo_no = findViewById(R.id.tv_logo_no);
        // RunningNo counts from 0, so RunningNo 0 with 5 loaded logos shows position 1 of 5.
        tv_logo_no.setText(getString(R.string.msg_logo_no, iRunningNo + 1, iCountLoad));
        TextView tv_coin = findViewById(R.id.tv_coin);
        tv_coin.setText(getString(R.string.msg_coin, iAppCoin));
    }

    @Override
    protected void onDestroy() {
        dsApplication.close();
        super.onDestroy();
    }
}
