/*
 * Robolectric test of IntroActivity. It checks the activity starts without a title bar and
 * fullscreen, ignores back, and moves to Splash on a timer that the test steps through by
 * advancing the main looper.
 */
package com.atm.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void launchShowsIntroFullscreenIgnoresBackThenOpensSplash() {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        assertFalse("the package check passes", intro.isFinishing());
        assertTrue(intro.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((intro.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Pressing back during the intro must neither close it nor cut the wait short.
        intro.onBackPressed();
        // At 2900 ms nothing has started yet. After another 100 ms, at 3000 ms, Splash is started
        // and the intro finishes, so the delay falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(intro.isFinishing());
        assertEquals(null, shadowOf(intro).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
