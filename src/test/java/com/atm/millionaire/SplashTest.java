/*
 * Robolectric tests of Splash. Each test builds a fresh activity and takes the JavaScript object
 * registered under "pss" on its WebView. The tests call that object as the loaded page would, then
 * advance the main looper's clock to step through the timed animations and the delayed move to
 * SplashAcivity. They check the "datas" preferences, the update dialog and the next started
 * intent.
 */
package com.atm.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private ActivityController<Splash> controller;
    private Splash splash;
    private Splash.WebAppInterface pss;
    private long started;

    @Before
    public void start() {
        // Uptime is recorded before setup so idleUntil can measure times from launch.
        started = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(Splash.class).setup();
        splash = controller.get();
        // The WebView shadow keeps each object passed to addJavascriptInterface, so the test can
        // call its methods directly.
        pss = (Splash.WebAppInterface) shadowOf(web()).getJavascriptInterface("pss");
    }

    private WebView web() {
        return splash.findViewById(R.id.web);
    }

    private SharedPreferences datas() {
        return splash.getSharedPreferences("datas", 0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until that many ms after Splash started (animations move the clock on by themselves). */
    private void idleUntil(long millis) {
        // The current uptime is subtracted because running animations have already moved the clock
        // on. For example, if the clock is 300 ms past the start, idleUntil(1000) idles 700 ms.
        idle(started + millis - SystemClock.uptimeMillis());
    }

    private String nextStarted() {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Store intents carry a URI and no component, so for them the data string is returned
        // instead of a class name.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void splashLoadsSettingsPageAnimatesThenOpensSplashAcivity() {
        // With no mainUrl stored the default page loads, and the WebView stays hidden until the
        // page reports its settings.
        assertEquals("https://config.example/mgm/?type=square&ver=1.6", shadowOf(web()).getLastLoadedUrl());
        assertTrue(web().getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, web().getVisibility());

        // At 1000 ms the image slides in with a TranslateAnimation, and at 2000 ms the text
        // appears with an AnimationSet, matching Animax's run_in and fade_big_small.
        idleUntil(1000);
        View image = splash.findViewById(R.id.imageView1);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(shadowOf(image).getAnimations().get(0) instanceof TranslateAnimation);
        View text = splash.findViewById(R.id.textView1);
        idleUntil(2000);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(shadowOf(text).getAnimations().get(0) instanceof AnimationSet);

        // Nothing has started at 19999 ms; one more millisecond reaches 20000 ms, when
        // SplashAcivity is started and Splash finishes.
        idleUntil(19999);
        assertNull(nextStarted());
        idle(1);
        assertEquals(SplashAcivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedMainUrlIsLoadedAndResumingAfterPauseGoesOn() {
        // A stored mainUrl replaces the default page.
        datas().edit().putString("mainUrl", "https://config.example/mgm/?ver=2").commit();
        controller = Robolectric.buildActivity(Splash.class).setup();
        splash = controller.get();
        assertEquals("https://config.example/mgm/?ver=2", shadowOf(web()).getLastLoadedUrl());

        // Resuming after a pause moves on at once instead of waiting out the 20 s.
        controller.pause().resume();
        assertEquals(SplashAcivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void generalSettingStoresSettingsAndShowsPage() {
        // The fourth to ninth arguments land in adSetting, adAir, customExit, customExitUrl,
        // mainUrl and sound. A second argument of "false" shows no dialog.
        pss.generalSetting("true", "false", "", "admob", "true", "true", "http://exit.example", "https://config.example/mgm/?ver=2", "true");
        // idle(0) runs whatever the call queued on the main looper before the view is checked.
        idle(0);
        assertEquals(View.VISIBLE, web().getVisibility());
        assertEquals("admob", datas().getString("adSetting", null));
        assertTrue(datas().getBoolean("adAir", false));
        assertTrue(datas().getBoolean("customExit", false));
        assertEquals("http://exit.example", datas().getString("customExitUrl", null));
        assertEquals("https://config.example/mgm/?ver=2", datas().getString("mainUrl", null));
        assertTrue(datas().getBoolean("sound", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // "no", a plain-http URL and a URL on another host each leave the stored mainUrl as it
        // was, while the false booleans sent with them are still stored.
        pss.generalSetting("false", "false", "", "none", "false", "false", "", "no", "false");
        idle(0);
        assertEquals("https://config.example/mgm/?ver=2", datas().getString("mainUrl", null));
        pss.generalSetting("false", "false", "", "none", "false", "false", "", "http://config.example/mgm/", "false");
        pss.generalSetting("false", "false", "", "none", "false", "false", "", "https://other.example/mgm/", "false");
        idle(0);
        assertEquals("https://config.example/mgm/?ver=2", datas().getString("mainUrl", null));
        assertFalse(datas().getBoolean("adAir", true));
        assertFalse(datas().getBoolean("customExit", true));
        assertFalse(datas().getBoolean("sound", true));
    }

    @Test
    public void updateNoticeFromSettingsHoldsBackTheMoveAndUpdateOpensStorePage() {
        // A second argument of "true" shows the third argument as an update message under the
        // app's name.
        pss.generalSetting("false", "true", "Versi baru tersedia", "", "false", "false", "", "no", "false");
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.app_name), shadowOf(dialog).getTitle());
        assertEquals("Versi baru tersedia", shadowOf(dialog).getMessage());

        // While the dialog is showing, 20 s pass without the move to SplashAcivity.
        idle(20000);
        assertNull(nextStarted());

        // The positive button opens the store page for the app's own package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("market://details?id=com.atm.millionaire", nextStarted());
    }

    @Test
    public void updateNoticeNantiAndBackGoOn() {
        pss.showUpdateNotice("Versi baru");
        // The negative button moves on to SplashAcivity and closes Splash.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(SplashAcivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());

        // start() builds a fresh Splash so the back-key case begins from a new activity.
        start();
        pss.showUpdateNotice("Versi baru");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The back key both closes the dialog and moves on.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SplashAcivity.class.getName(), nextStarted());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gotoAppOpensMarketElseWebStorePage() {
        // Robolectric starts intents without checking for a handler by default, so the market URI
        // is taken as is.
        pss.gotoApp("com.other.game");
        assertEquals("market://details?id=com.other.game", nextStarted());

        String web = "http://play.google.com/store/apps/details?id=com.other.game";
        // With checkActivities on, the market URI has no handler, while the http store page is
        // registered with one. gotoApp therefore falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(splash.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        pss.gotoApp("com.other.game");
        assertEquals(web, nextStarted());
    }
}
