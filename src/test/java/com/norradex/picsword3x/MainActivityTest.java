/*
 * Each test drives MainActivity under Robolectric and reads the results back from shared
 * preferences, the database, the shadow's queues of started and stopped intents, the dialogs and
 * the sound pool. Robolectric gives each test a fresh application, so preferences and the database
 * start empty. Tests that need coins, a run or a profile write them before calling start. Every
 * started-intent check pops one entry from the queue, so the order of checks within a test
 * matters.
 */
package com.norradex.picsword3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The menu's jobs, each through MainActivity as Robolectric starts it, and the screens it opens
 * started with the intents the menu gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both fields are built per test instance on the current test's application, so they reach the
     * same default preferences file that the activity writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * setup() runs create, start, postCreate and resume and makes the window visible, so the menu
     * is fully running when this returns.
     */
    private static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Opens a separate helper on the same database file as the activity, so it reads what the
     * activity wrote.
     */
    private DSApplication database() {
        DSApplication database = new DSApplication(context);
        database.open();
        return database;
    }

    /**
     * Returns the drawable resource id the background was created from, so each toggle's look is
     * compared as an id.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Pops the next started-activity intent. If no activity was started the intent is null and
     * this throws instead of failing the assertion.
     */
    private static Intent nextActivity(MainActivity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsMenuSavesSettingsAndStartsMusic() {
        MainActivity activity = start().get();
        for (int id : new int[]{R.id.bt_new, R.id.bt_score, R.id.bt_sound, R.id.bt_music, R.id.bt_about, R.id.bt_share}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.INVISIBLE, activity.bt_resume.getVisibility());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // Both settings are absent on a first start, so reading them with a false default proves
        // the menu wrote true.
        assertTrue(setting.getBoolean("enableSound", false));
        assertTrue(setting.getBoolean("enableMusic", false));
        // This pops the start of the music service that the menu made by itself on first start.
        assertEquals(BackgroundSoundService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.bt_main_music1, background(activity.bt_music));
    }

    @Test
    public void whatsNewShowsOnEveryStartUntilOk() {
        start();
        // Every start shows the notice while info_count is 0. It cannot be cancelled, so only its
        // OK button closes it.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertFalse(shadowOf(first).isCancelable());

        start();
        Dialog second = ShadowDialog.getLatestDialog();
        // A new activity builds a new dialog, so assertNotSame shows that the second start showed
        // its own notice.
        assertNotSame(first, second);
        second.findViewById(R.id.bt_update_version_ok).performClick();
        assertFalse(second.isShowing());
        assertEquals(1, database().getInfoCount());

        start();
        // With info_count at 1, the third start shows no dialog, so the latest one is still the
        // second.
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void coinCheckResetsOnlyAWrongCode() {
        // genAppCode works on an activity that was never created, as here.
        MainActivity menu = new MainActivity();
        setting.edit().putInt("AppCoin", 300).putInt("RunningNo", 2).putString("AppCode", menu.genAppCode("300")).commit();
        start();
        // The stored code matches 300 coins, so the start leaves the coins alone.
        assertEquals(300, setting.getInt("AppCoin", -1));

        setting.edit().putString("AppCode", menu.genAppCode("301")).commit();
        start();
        // A code made for 301 does not match 300 coins, so the start sets the coins and RunningNo
        // to 0 and stores the code for "0".
        assertEquals(0, setting.getInt("AppCoin", -1));
        assertEquals(0, setting.getInt("RunningNo", -1));
        assertEquals(menu.genAppCode("0"), setting.getString("AppCode", null));
    }

    @Test
    public void startLoadsNewLogosOnlyAfterAFirstLoad() {
        start();
        DSApplication database = database();
        // A first start, with an empty load table, loads nothing.
        assertEquals(0, database.getCountLoad());

        // With five logos this leaves three rows. After the next start the count must equal the
        // logo count, 5, not 3 plus 5.
        database.loadLogo(2);
        start();
        assertEquals(database.getCountLogo(), database.getCountLoad());
    }

    @Test
    public void newGameWithoutProfileAsksForAName() {
        MainActivity menu = start().get();
        // No profile row exists, so New opens the name form instead of the game.
        menu.bt_new.performClick();
        NewProfileActivity screen = Robolectric.buildActivity(NewProfileActivity.class,
                nextActivity(menu, NewProfileActivity.class)).setup().get();
        EditText name = screen.findViewById(R.id.et_profile_name);

        // Two spaces trim to empty, so the form sets the error, stays open and writes no row.
        name.setText("  ");
        screen.findViewById(R.id.bt_profile_ok).performClick();
        assertEquals(context.getString(R.string.msg_name_required), name.getError().toString());
        assertFalse(screen.isFinishing());
        assertFalse(database().isHasProfileRecord());

        name.setText("Ann");
        screen.findViewById(R.id.bt_profile_ok).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(database().isHasProfileRecord());
    }

    @Test
    public void newGameWithProfileStartsARunOnTheGameScreen() {
        database().addProfile("Ann");
        MainActivity menu = start().get();
        menu.bt_new.performClick();
        LogoActivity screen = Robolectric.buildActivity(LogoActivity.class,
                nextActivity(menu, LogoActivity.class)).setup().get();

        int logos = database().getCountLogo();
        // A new game fills load with every logo, resets RunningNo to 0, and stores the code for
        // 1000 coins.
        assertEquals(logos, database().getCountLoad());
        assertEquals(0, setting.getInt("RunningNo", -1));
        assertEquals(menu.genAppCode("1000"), setting.getString("AppCode", null));
        // The expected texts follow the msg_logo_no and msg_coin formats of the default resources,
        // with RunningNo 0 shown as logo 1.
        assertEquals("Logo 1 of " + logos, text(screen, R.id.tv_logo_no));
        assertEquals("Coins: 1000", text(screen, R.id.tv_coin));
    }

    @Test
    public void newGameDuringARunAsksFirst() {
        database().addProfile("Ann");
        // RunningNo 2 marks a run in progress, so New asks before starting over.
        setting.edit().putInt("RunningNo", 2).commit();
        MainActivity menu = start().get();

        menu.bt_new.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_confirm_cancel).performClick();
        assertFalse(confirm.isShowing());
        // Cancel starts nothing and keeps RunningNo at 2.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(2, setting.getInt("RunningNo", -1));

        menu.bt_new.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm_ok).performClick();
        nextActivity(menu, LogoActivity.class);
        assertEquals(0, setting.getInt("RunningNo", -1));
        // OK resets the run the same way a first new game does: RunningNo 0, START_COIN coins, and
        // one load row per logo.
        assertEquals(MainActivity.START_COIN, setting.getInt("AppCoin", -1));
        assertEquals(database().getCountLogo(), database().getCountLoad());
    }

    @Test
    public void resumeShowsWhileARunIsOpenAndSavesTheCode() {
        // A full load with RunningNo 2 of five is an open run, so the resume button shows.
        database().loadLogo(0);
        setting.edit().putInt("RunningNo", 2).commit();
        ActivityController<MainActivity> controller = start();
        MainActivity menu = controller.get();
        assertEquals(View.VISIBLE, menu.bt_resume.getVisibility());

        menu.bt_resume.performClick();
        nextActivity(menu, LogoActivity.class);
        // AppCoin was never set in this test, and the code saved is the one for 0 coins.
        assertEquals(menu.genAppCode("0"), setting.getString("AppCode", null));

        setting.edit().putInt("RunningNo", database().getCountLoad()).commit();
        // Once RunningNo reaches the load count the run is over, and the pause and resume hide the
        // button again, so the check runs on resume and not only at create.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, menu.bt_resume.getVisibility());
    }

    @Test
    public void scoreShowsTheNameWithTheCoins() {
        database().addProfile("Ann");
        MainActivity menu = new MainActivity();
        // The coins need a matching code, or the start would reset them to 0 before the score
        // screen reads them.
        setting.edit().putInt("AppCoin", 300).putString("AppCode", menu.genAppCode("300")).commit();
        menu = start().get();
        menu.bt_score.performClick();
        ScoreDailyActivity screen = Robolectric.buildActivity(ScoreDailyActivity.class,
                nextActivity(menu, ScoreDailyActivity.class)).setup().get();
        assertEquals("Ann", text(screen, R.id.tv_profile_name));
        assertEquals("Coins: 300", text(screen, R.id.tv_coin));
    }

    @Test
    public void soundTogglesAndClicksPlayOnlyWhileOn() {
        MainActivity menu = start().get();
        // notifyResourceLoaded fires the pool's load-complete callback for s_click, as a device
        // does once the file is decoded.
        SoundPool pool = ReflectionHelpers.getField(menu, "soundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.s_click, true);
        assertEquals(R.drawable.bt_main_sound1, background(menu.bt_sound));

        menu.bt_sound.performClick();
        assertFalse(setting.getBoolean("enableSound", true));
        assertEquals(R.drawable.bt_main_sound2, background(menu.bt_sound));
        // A touch down on another menu button triggers the click sound, and with sound off nothing
        // plays.
        menu.bt_score.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.s_click));

        menu.bt_sound.performClick();
        assertTrue(setting.getBoolean("enableSound", false));
        assertEquals(R.drawable.bt_main_sound1, background(menu.bt_sound));
        // Turning sound back on is followed by a click sound, so the new setting takes effect
        // before that sound is checked.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s_click));
    }

    @Test
    public void musicTogglesTheServiceAndStopsItOnDestroy() {
        ActivityController<MainActivity> controller = start();
        MainActivity menu = controller.get();
        // Drains the music start from setup, so later checks see only the starts made afterwards.
        shadowOf(menu).getNextStartedService();

        menu.bt_music.performClick();
        assertFalse(setting.getBoolean("enableMusic", true));
        assertEquals(R.drawable.bt_main_music2, background(menu.bt_music));
        assertEquals(BackgroundSoundService.class.getName(),
                shadowOf(menu).getNextStoppedService().getComponent().getClassName());
        controller.pause().stop().destroy();
        // With music off, destroying the menu stops no service.
        assertNull(shadowOf(menu).getNextStoppedService());

        controller = start();
        menu = controller.get();
        // enableMusic stays false in preferences, so the next menu starts no music.
        assertNull(shadowOf(menu).getNextStartedService());
        menu.bt_music.performClick();
        assertTrue(setting.getBoolean("enableMusic", false));
        assertEquals(R.drawable.bt_main_music1, background(menu.bt_music));
        assertEquals(BackgroundSoundService.class.getName(),
                shadowOf(menu).getNextStartedService().getComponent().getClassName());
        controller.pause().stop().destroy();
        // With music on, destroying the menu stops the service.
        assertEquals(BackgroundSoundService.class.getName(),
                shadowOf(menu).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aboutListsMarketLinksAndTheAboutDialog() {
        MainActivity menu = start().get();
        SoundPool pool = ReflectionHelpers.getField(menu, "soundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.s_click, true);

        // Item 0 opens a details page and item 1 a search, both as ACTION_VIEW intents with
        // market: URIs.
        String[] links = {"market://details?id=com.examplestudio.picsword3", "market://search?q=pub:ExampleStudio"};
        for (int item = 0; item < links.length; item++) {
            menu.bt_about.performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[item], intent.getDataString());
        }
        // Without an app-store client no activity takes the links: the menu stays up.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int item = 0; item < links.length; item++) {
            menu.bt_about.performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        // With checkActivities(true), a startActivity that no activity resolves throws
        // ActivityNotFoundException, so an empty queue with the test still running shows that the
        // menu caught it.
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.bt_about.performClick();
        // Item 2 opens the about dialog, whose content view's first child holds msg_about_text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.msg_about_text), ((TextView) ((ViewGroup) about.findViewById(android.R.id.content))
                .getChildAt(0)).getText().toString());
        about.cancel();
        // Dialog.cancel posts its cancel message to the main looper, so idling the looper runs the
        // listener that plays s_type_undo.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s_type_undo));
    }

    @Test
    public void shareOffersTheAppMessage() {
        MainActivity menu = start().get();
        menu.bt_share.performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, so the text and type are read from
        // the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(context.getString(R.string.msg_share_app), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appCodeIsTheCheckCodeOfTheCoins() {
        MainActivity menu = start().get();
        // The coin code for "0" is four characters long, while md5 returns the full 32-digit
        // lowercase hex digest, shown here on the standard vector for "a".
        assertEquals("09c6", menu.genAppCode("0"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", menu.md5("a"));
    }

    @Test
    public void isOnlineCountsAConnectingNetwork() {
        MainActivity menu = start().get();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still CONNECTING already counts as online, and a null active network
        // gives false instead of throwing.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(menu.isOnline());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(menu.isOnline());
    }

    @Test
    public void pauseClosesTheDatabaseResumeReopensItDestroyReleases() {
        ActivityController<MainActivity> controller = start();
        MainActivity menu = controller.get();
        controller.pause();
        // Pause closes the helper's database and resume reopens it, so code running while the menu
        // is paused cannot use db. Destroy closes it and clears soundPool.
        assertFalse(menu.dsApplication.db.isOpen());
        controller.resume();
        assertTrue(menu.dsApplication.db.isOpen());
        controller.pause().stop().destroy();
        assertFalse(menu.dsApplication.db.isOpen());
        assertNull(ReflectionHelpers.getField(menu, "soundPool"));
    }
}
