/*
 * Runs the main menu of a word-picture game: it sets up a banner ad, analytics, menu sounds and
 * background music, then wires each menu button to start a game, resume one, show scores, toggle
 * audio, open an info menu or share the app. Coins, the running position and a short check code
 * live in the default SharedPreferences. A DSApplication helper supplies counts and profile state,
 * and is opened in onCreate and onResume and closed in onPause and onDestroy. genAppCode ties the
 * stored coin value to the stored code, so every write of AppCoin here also rewrites AppCode.
 * Sound playback is gated by the shared loaded flag.
 */
package com.norradex.picsword3x;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Menu screen activity; most of its state is fields because the anonymous listeners created in
 * onCreate read and write them after onCreate returns.
 */
public class MainActivity extends Activity {

    /**
     * One row of the about menu, holding the label and the drawable resource drawn to its left.
     */
    public static class Item {
        public final String text;
        public final int icon;

        /**
         * The icon is an Integer unboxed into an int, so passing null throws NullPointerException.
         */
        public Item(String text, Integer icon) {
            this.text = text;
            this.icon = icon;
        }

        /**
         * ArrayAdapter fills each row's text view from toString, so returning the label is what
         * puts the text on screen.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    Button bt_new;
    Button bt_resume;
    Button bt_score;
    Button bt_sound;
    Button bt_music;
    Button bt_about;
    Button bt_share;
    /**
     * True only while sound is enabled and the SoundPool has reported a loaded sample; every play
     * call checks it first.
     */
    boolean loaded = false;
    private SoundPool soundPool;
    // number type of sound
    private int s_type_undo;
    private int s_click;
    Intent i_music_service;
    DSApplication dsApplication;
    /**
     * Playback level from 0 to 1 passed to every SoundPool.play call; it is fixed once in
     * onCreate.
     */
    private float volume;
    private boolean isEnableSound, isEnableMusic;

    private int iRunningNo;

    private int iAppCoin;
    /**
     * Shadow radius used for all button text shadows on this screen and its dialogs.
     */
    int iRedius = 4;
    private SharedPreferences setting;
    /**
     * Coin balance given when a new game starts.
     */
    public static final int START_COIN = 1000;
    public static final int MIN_LOGO_TO_CHECK_SUBMIT = 180;
    /**
     * 1000 * 60 milliseconds, i.e. 60000 ms, one minute.
     */
    public static final long DIFF_TIME_MILLIS_SUBMIT_DATA = 1000 * 60;

    private AdView mAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    int iCountLoad = 0;
    String sAppCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Devices whose ids come from these three string resources receive test ads instead of
        // live ones.
        List<String> testDeviceIds = Arrays.asList(getString(R.string.ad_test_device1), getString(R.string.ad_test_device2), getString(R.string.ad_test_device3));
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);


        // All game and audio settings used by this screen come from the app's default preferences
        // file.
        setting = PreferenceManager.getDefaultSharedPreferences(this);

        // Writing back the stored value, or true when absent, makes sure both audio keys exist, so
        // the reads below with a false default return the stored or newly written value.
        setting.edit().putBoolean("enableSound", setting.getBoolean("enableSound", true)).commit();
        setting.edit().putBoolean("enableMusic", setting.getBoolean("enableMusic", true)).commit();
        iRunningNo = setting.getInt("RunningNo", 0);
        iAppCoin = setting.getInt("AppCoin", 0);
        // The default code is the one expected for the default coin value read just above; if they
        // disagree, the check further down resets the coins.
        sAppCode = setting.getString("AppCode", "09c6");
        isEnableSound = setting.getBoolean("enableSound", false);
        isEnableMusic = setting.getBoolean("enableMusic", false);


        bt_new = findViewById(R.id.bt_new);
        bt_resume = findViewById(R.id.bt_resume);
        bt_score = findViewById(R.id.bt_score);
        bt_sound = findViewById(R.id.bt_sound);
        bt_music = findViewById(R.id.bt_music);
        bt_about = findViewById(R.id.bt_about);
        bt_share = findViewById(R.id.bt_share);

        bt_new.setShadowLayer(iRedius, 0, 0, Color.BLACK);
        bt_resume.setShadowLayer(iRedius, 0, 0, Color.BLACK);

        // One intent is kept so the same service can be stopped later by the music button and
        // onDestroy.
        i_music_service = new Intent(this, BackgroundSoundService.class);
        if (isEnableMusic) {
            startService(i_music_service);
            bt_music.setBackgroundResource(R.drawable.bt_main_music1);
        } else {
            bt_music.setBackgroundResource(R.drawable.bt_main_music2);
        }
        dsApplication = new DSApplication(this);
        dsApplication.open();
        String str_coin = "" + iAppCoin;
        // Tamper check: the stored code must equal the code derived from the stored coin count.
        // For example, if AppCoin was changed to 5000 while AppCode was left as is, the comparison
        // fails and coins and RunningNo are reset to 0 with a fresh matching code.
        if (!sAppCode.equalsIgnoreCase(genAppCode(str_coin))) {

            // Cheat Coin
            iAppCoin = 0;
            str_coin = "" + iAppCoin;
            sAppCode = genAppCode(str_coin);

            SharedPreferences.Editor settingsEditor = setting.edit();
            settingsEditor.putInt("RunningNo", 0);
            settingsEditor.putInt("AppCoin", iAppCoin);
            settingsEditor.putString("AppCode", sAppCode);
            settingsEditor.commit();
        }
        // These counts are read after the open call above, since the helper is queried only while
        // open.
        int iCountInfoCount = dsApplication.getInfoCount();
        iCountLoad = dsApplication.getCountLoad();
        int iCountLogo = dsApplication.getCountLogo();

        // Calls loadLogo with the current load count only when that count is positive and below
        // the logo count.
        if (iCountLogo > iCountLoad && iCountLoad > 0) {
            dsApplication.loadLogo(iCountLoad);
        }

        final Activity activity = this;

        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float actualVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both values are stored as floats, so this is a real division: a stream at 7 of 15 gives
        // about 0.467.
        volume = actualVolume / maxVolume;
        // Sound Effect
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Load the sounds
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // The callback fires once for each loaded sample and sets both the loaded flag and the
        // sound button's icon from the saved setting; the icon is not set anywhere else before the
        // first toggle.
        soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                if (isEnableSound) {
                    loaded = true;
                    bt_sound.setBackgroundResource(R.drawable.bt_main_sound1);
                } else {
                    loaded = false;
                    bt_sound.setBackgroundResource(R.drawable.bt_main_sound2);
                }
            }
        });

        s_click = soundPool.load(this, R.raw.s_click, 1);
        s_type_undo = soundPool.load(this, R.raw.s_type_undo, 1);

        // Order matters: the about menu handler below picks its action by index 0, 1 or 2 into
        // this array.
        final Item[] items = {
                new Item(getString(R.string.msg_last_version), R.mipmap.ic_launcher),
                new Item(getString(R.string.msg_app_norradex), R.drawable.icon_play72x72),
                new Item(getString(R.string.msg_about_menu), android.R.drawable.ic_menu_info_details)

        };

        // ArrayAdapter over the platform's dialog row layout, reused each time the about menu
        // opens.
        ListAdapter adapter = new ArrayAdapter<Item>(
                this,
                android.R.layout.select_dialog_item,
                android.R.id.text1,
                items) {
            // Reuses the default row and adds the item's icon, so convertView recycling is handled
            // by the superclass.
            public View getView(int position, View convertView, ViewGroup parent) {
                //User super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(android.R.id.text1);

                //Put the image on the TextView
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

                //Add margin between image and text (support various screen densities)
                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                // dp5 above converts 5dp to pixels with rounding: density 2.0 gives 10.5,
                // truncated to 10; density 1.5 gives 8.
                tv.setCompoundDrawablePadding(dp5);

                return v;
            }
        };

        // The resume button is hidden when RunningNo equals the load count; onResume repeats this
        // test after first making it visible again.
        if (iRunningNo == iCountLoad) {
            bt_resume.setVisibility(View.INVISIBLE);
        }

        // Starts a game. Without a profile record it sends the user to create one; otherwise it
        // resets coins and position and opens LogoActivity, asking first when RunningNo differs
        // from the load count.
        bt_new.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dsApplication.isHasProfileRecord()) {
                    if (iRunningNo != iCountLoad) {
                        final Dialog dialog_confirm = new Dialog(activity,
                                R.style.styleDialog);
                        dialog_confirm.setContentView(R.layout.dialog_confirm);
                        // Cancel, back and the cancel button all just close the dialog and leave
                        // preferences unchanged.
                        dialog_confirm.setCancelable(true);

                        Button bt_confirm_ok = dialog_confirm
                                .findViewById(R.id.bt_confirm_ok);
                        // System click sounds are turned off on dialog buttons so only the
                        // SoundPool click plays.
                        bt_confirm_ok.setSoundEffectsEnabled(false);
                        bt_confirm_ok.setShadowLayer(iRedius, 0, 0, Color.BLACK);
                        bt_confirm_ok.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFirebaseAnalytics.setUserProperty("app_click", "bt_new");

                                if (loaded) {
                                    soundPool.play(s_click, volume, volume, 1, 0, 1f);
                                }
                                // When isDeletedLoadLogo reports true, logo loading starts again
                                // from index 0 before the new game.
                                if (dsApplication.isDeletedLoadLogo()) {
                                    dsApplication.loadLogo(0);
                                }
                                // Coins and code are written together in one commit so the tamper
                                // check on the next launch still passes.
                                iAppCoin = START_COIN;
                                sAppCode = genAppCode("" + iAppCoin);

                                SharedPreferences.Editor settingsEditor = setting.edit();
                                settingsEditor.putInt("RunningNo", 0);
                                settingsEditor.putInt("AppCoin", iAppCoin);
                                settingsEditor.putString("AppCode", sAppCode);
                                settingsEditor.commit();
                                Intent intent = new Intent(MainActivity.this,
                                        LogoActivity.class);
                                startActivity(intent);
                                dialog_confirm.dismiss();
                            }
                        });

                        Button bt_confirm_cancel = dialog_confirm
                                .findViewById(R.id.bt_confirm_cancel);
                        bt_confirm_cancel.setShadowLayer(iRedius, 0, 0, Color.BLACK);
                        bt_confirm_cancel.setSoundEffectsEnabled(false);
                        bt_confirm_cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (loaded) {
                                    soundPool.play(s_click, volume, volume, 1, 0, 1f);
                                }
                                dialog_confirm.dismiss();
                            }
                        });

                        dialog_confirm.setOnCancelListener(new OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                        dialog_confirm.show();
                    } else {
                        // Same reset as the confirmed path above, done at once because the
                        // position already matches the load count.
                        if (dsApplication.isDeletedLoadLogo()) {
                            dsApplication.loadLogo(0);
                        }
                        mFirebaseAnalytics.setUserProperty("app_click", "bt_new");
                        iAppCoin = START_COIN;
                        sAppCode = genAppCode("" + iAppCoin);

                        SharedPreferences.Editor settingsEditor = setting.edit();
                        settingsEditor.putInt("RunningNo", 0);
                        settingsEditor.putInt("AppCoin", iAppCoin);
                        settingsEditor.putString("AppCode", sAppCode);
                        settingsEditor.commit();
                        Intent intent = new Intent(MainActivity.this,
                                LogoActivity.class);
                        startActivity(intent);
                    }
                } else { // not has profile record
                    // No profile yet, so no preferences are reset here.
                    Intent i = new Intent(MainActivity.this,
                            NewProfileActivity.class);
                    startActivity(i);
                }
            }
        });

        // Disabling the system click keeps the touch listener's SoundPool click from being
        // doubled.
        bt_new.setSoundEffectsEnabled(false);
        // The click plays on finger down rather than on release; returning false leaves the event
        // unconsumed, so the click listener still runs.
        bt_new.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// pushed
                    if (loaded) {
                        soundPool.play(s_click, volume, volume, 1, 0, 1f);
                    }
                }
                return false;
            }
        });

        // Keeps the current coins but rewrites the code from them before opening LogoActivity, so
        // the stored pair always matches.
        bt_resume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.setUserProperty("app_click", "bt_resume");
                sAppCode = genAppCode("" + iAppCoin);

                SharedPreferences.Editor settingsEditor = setting.edit();
                settingsEditor.putInt("AppCoin", iAppCoin);
                settingsEditor.putString("AppCode", sAppCode);
                settingsEditor.commit();
                Intent intent = new Intent(MainActivity.this, LogoActivity.class);
                startActivity(intent);
            }
        });

        bt_resume.setSoundEffectsEnabled(false);
        bt_resume.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// pushed
                    if (loaded) {
                        soundPool.play(s_click, volume, volume, 1, 0, 1f);
                    }
                }
                return false;
            }
        });
        // Shows daily scores; no preferences are touched.
        bt_score.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.setUserProperty("app_click", "bt_score");
                Intent intent = new Intent(MainActivity.this,
                        ScoreDailyActivity.class);
                startActivity(intent);
            }
        });

        bt_score.setSoundEffectsEnabled(false);
        bt_score.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// pushed
                    if (loaded) {
                        soundPool.play(s_click, volume, volume, 1, 0, 1f);
                    }
                }
                return false;
            }
        });
        // Toggles sound effects: the saved flag, the button icon and the loaded flag change
        // together, so playback stops or resumes at once without reloading samples.
        bt_sound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnableSound) {
                    mFirebaseAnalytics.setUserProperty("app_click", "bt_sound_off");
                    bt_sound.setBackgroundResource(R.drawable.bt_main_sound2);
                    loaded = false;
                    isEnableSound = false;

                    SharedPreferences.Editor settingsEditor = setting.edit();
                    settingsEditor.putBoolean("enableSound", isEnableSound);
                    settingsEditor.commit();
                } else {
                    mFirebaseAnalytics.setUserProperty("app_click", "bt_sound_on");
                    bt_sound.setBackgroundResource(R.drawable.bt_main_sound1);
                    loaded = true;
                    isEnableSound = true;

                    SharedPreferences.Editor settingsEditor = setting.edit();
                    settingsEditor.putBoolean("enableSound", isEnableSound);
                    settingsEditor.commit();
                }
                // Runs after the toggle, so the click sounds only when sound has just been turned
                // on.
                if (loaded) {
                    soundPool.play(s_click, volume, volume, 1, 0, 1f);
                }
            }
        });

        bt_sound.setSoundEffectsEnabled(false);
        // Toggles background music by stopping or starting the service and saving the new state;
        // there is no click sound here.
        bt_music.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnableMusic) {
                    mFirebaseAnalytics.setUserProperty("app_click", "bt_music_off");
                    stopService(i_music_service);
                    bt_music.setBackgroundResource(R.drawable.bt_main_music2);
                    isEnableMusic = false;
                    SharedPreferences.Editor settingsEditor = setting.edit();
                    settingsEditor.putBoolean("enableMusic", isEnableMusic);
                    settingsEditor.commit();
                } else {
                    mFirebaseAnalytics.setUserProperty("app_click", "bt_music_on");
                    startService(i_music_service);
                    bt_music.setBackgroundResource(R.drawable.bt_main_music1);
                    isEnableMusic = true;
                    SharedPreferences.Editor settingsEditor = setting.edit();
                    settingsEditor.putBoolean("enableMusic", isEnableMusic);
                    settingsEditor.commit();
                }
            }
        });

        bt_music.setSoundEffectsEnabled(false);
        // Opens a list dialog built from the adapter above; each choice plays the click when sound
        // is loaded.
        bt_about.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (loaded) {
                            soundPool.play(s_click, volume, volume, 1, 0, 1f);
                        }
                        // Index 0 opens this app's store page, index 1 a store search, index 2 a
                        // local about dialog.
                        if (which == 0) {// check newest version
                            mFirebaseAnalytics.setUserProperty("app_click", "bt_about_picword3");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri
                                    .parse("market://details?id=com.examplestudio.picsword3"));
                            // Without an app that handles market links, startActivity throws
                            // ActivityNotFoundException; it is caught so the menu stays open.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // no app-store client on this device: the menu stays
                            }
                        } else if (which == 1) {// more our app
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            mFirebaseAnalytics.setUserProperty("app_click", "bt_about_norradex");
                            intent.setData(Uri.parse("market://search?q=pub:ExampleStudio"));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // no app-store client on this device: the menu stays
                            }
                        } else if (which == 2) {// about menu
                            mFirebaseAnalytics.setUserProperty("app_click", "bt_about");
                            // The about dialog is cancelable by default, and cancelling it plays
                            // the undo sound instead of the click.
                            final Dialog dialog_about = new Dialog(MainActivity.this,
                                    R.style.styleDialog);
                            dialog_about.setContentView(R.layout.dailog_about);
                            dialog_about.setTitle(getString(R.string.msg_about_menu));
                            dialog_about.show();
                            dialog_about.setOnCancelListener(new OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    if (loaded) {
                                        soundPool.play(s_type_undo, volume, volume, 1, 0,
                                                1f);
                                    }
                                }
                            });
                        }
                    }
                });

                // show returns the dialog built from the builder's settings at that moment.
                builder.show();
                builder.setOnCancelListener(new OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });

            }
        });
        bt_about.setSoundEffectsEnabled(false);
        bt_about.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// pushed
                    if (loaded) {
                        soundPool.play(s_click, volume, volume, 1, 0, 1f);
                    }
                }
                return false;
            }
        });
        // Shares a text from string resources through the system chooser, so the user picks the
        // target app.
        bt_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.setUserProperty("app_click", "bt_share");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.msg_share_app));
                startActivity(Intent.createChooser(sendIntent,
                        getString(R.string.msg_share_app_menu)));
            }
        });

        bt_share.setSoundEffectsEnabled(false);
        bt_share.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// pushed
                    if (loaded) {
                        soundPool.play(s_click, volume, volume, 1, 0, 1f);
                    }
                }
                return false;
            }
        });

        // When getInfoCount reports 0, a notice is shown that cannot be cancelled; its only button
        // calls setInfoCount before dismissing.
        if (iCountInfoCount == 0) {
            final Dialog dialog_update_version = new Dialog(activity, R.style.styleDialog);
            dialog_update_version.setContentView(R.layout.dialog_update_version);
            dialog_update_version.setCancelable(false);

            Button bt_update_version_ok = dialog_update_version.findViewById(R.id.bt_update_version_ok);
            bt_update_version_ok.setSoundEffectsEnabled(false);
            bt_update_version_ok.setShadowLayer(iRedius, 0, 0, Color.BLACK);
            bt_update_version_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loaded) {
                        soundPool.play(s_click, volume, volume, 1, 0, 1f);
                    }

                    dsApplication.setInfoCount();
                    dialog_update_version.dismiss();
                }
            });
            dialog_update_version.show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs after onCreate and on each return from another screen; it reopens the helper closed in
     * onPause and reloads values that the game screens may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Call the 'resume' method on the MainActivity's AdView.
        if (mAdView != null) {
            mAdView.resume();
        }

        dsApplication.open();
        bt_new.setEnabled(true);
        // Made visible first so an earlier hidden state is cleared; the test below hides it again
        // when RunningNo equals the load count.
        bt_resume.setVisibility(View.VISIBLE);

        iRunningNo = setting.getInt("RunningNo", 0);
        iAppCoin = setting.getInt("AppCoin", 0);
        sAppCode = setting.getString("AppCode", "09c6");
        iCountLoad = dsApplication.getCountLoad();

        // Same rule as in onCreate, now using freshly read preferences and the current load count.
        if (iRunningNo == iCountLoad) {
            bt_resume.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called when leaving the activity
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Call the 'pause' method on the MainActivity's AdView.
        if (mAdView != null) {
            mAdView.pause();
        }

        // Closed on every pause; onResume opens it again before any query.
        dsApplication.close();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        // Call the 'destroy' method on the MainActivity's AdView.
        if (mAdView != null) {
            // The ad view is destroyed before the activity so it releases its resources.
            mAdView.destroy();
        }
        dsApplication.close();


        // The service is stopped only when the saved flag says music is on, since it is started
        // only then.
        if (isEnableMusic) {
            stopService(i_music_service);
        }

        // Releasing frees the loaded samples; the field is then set to null.
        soundPool.release();
        soundPool = null;
        super.onDestroy();
    }

    /**
     * Derives a 4-character check code from the coin text by hashing three times. MD5 of the text
     * gives 32 hex chars; its last 9 are hashed; the last 6 of that are hashed; the last 4 chars
     * are returned. If md5 returned an empty string, the first substring would get a negative
     * start index and throw StringIndexOutOfBoundsException.
     */
    public String genAppCode(String str_coin) {
        String sHashMD5 = md5(str_coin);
        sHashMD5 = md5(sHashMD5.substring(sHashMD5.length() - 9, sHashMD5.length()));
        sHashMD5 = md5(sHashMD5.substring(sHashMD5.length() - 6, sHashMD5.length()));
        return sHashMD5.substring(sHashMD5.length() - 4, sHashMD5.length());
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
     * empty string when the MD5 algorithm is unavailable.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // Digit-only coin strings encode to the same bytes in common charsets, so codes
            // computed on different devices match.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes "ff"
                // rather than a negative value.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // A single-digit result such as "a" for 10 is padded to "0a", keeping the output
                // at 32 chars for a 16-byte digest.
                if (h.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports whether the device has an active network that is connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which gives false
        // here.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
