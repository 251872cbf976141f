/*
 * Robolectric tests of the Agreement screen. Each test launches it, clicks a button by its visible
 * label, and checks the "session" SharedPreferences that the activity shares with the test, along
 * with the next activity it started.
 */
package com.atm.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.atm.millionaire.ui.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    private SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("session", 0);
    }

    @Test
    public void agreeStoresAgreementKeepsUserIdAndOpensMainMenu() {
        // A user_id is stored before launch so the test can show that agreeing keeps an existing
        // id instead of replacing it.
        session().edit().putLong("user_id", 42).commit();
        Agreement agreement = Robolectric.setupActivity(Agreement.class);
        // Right after setup the activity must not already be closing itself.
        assertFalse("the package check passes", agreement.isFinishing());

        clickButton(agreement, R.string.agree);

        assertTrue(session().getBoolean("agreement", false));
        assertEquals(42, session().getLong("user_id", 0));
        assertEquals(MainMenu.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreement.isFinishing());
        // Launching MainMenu checks that the screen Agreement opens can be created with its
        // layout.
        Robolectric.setupActivity(MainMenu.class);
    }

    @Test
    public void agreeGivesANewUserAnId() {
        Agreement agreement = Robolectric.setupActivity(Agreement.class);
        clickButton(agreement, R.string.agree);
        // With no user_id stored the default read is 0, so any positive value proves that agreeing
        // created one.
        assertTrue(session().getLong("user_id", 0) > 0);
    }

    @Test
    public void outClosesWithoutAgreeing() {
        Agreement agreement = Robolectric.setupActivity(Agreement.class);
        clickButton(agreement, R.string.out);
        assertTrue(agreement.isFinishing());
        // Leaving stores no agreement flag and starts no other screen.
        assertFalse(session().getBoolean("agreement", false));
        assertNull(shadowOf(agreement).getNextStartedActivity());
    }

    /** Clicks the button with that word on it, as a user would. */
    private static void clickButton(Agreement agreement, int label) {
        ArrayList<View> found = new ArrayList<>();
        // Views are matched by their shown text, so the lookup works from the string resource
        // without knowing view ids.
        agreement.getWindow().getDecorView().findViewsWithText(found, agreement.getString(label), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Only a Button is clicked, so a TextView that carries the same words is skipped.
            if (view instanceof Button) {
                // performClick returns true only when a click listener ran, so a button with no
                // listener fails here.
                assertTrue(view.performClick());
                return;
            }
        }
        throw new AssertionError("no button " + agreement.getString(label));
    }
}
