/*
 * Robolectric tests of SplashAcivity's question update. Before each test a loopback UpdateServer
 * serves questions.json, and Constant.server_update is pointed at it. AsyncTasks are made to run
 * inline, so the whole fetch and store finishes inside setupActivity. The tests then check the
 * stored version in "session", the database rows and the next screen.
 */
package com.atm.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.atm.millionaire.ui.MainMenu;
import com.atm.millionaire.utils.Constant;
import com.atm.millionaire.utils.DbOperation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAcivityTest {

    private HttpServer server;

    @Before
    public void startUpdateServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() to build
        // the URL.
        server = UpdateServer.start(0, Paths.get("stubs/updateserver/questions.json"));
        Constant.server_update = "http://127.0.0.1:" + server.getAddress().getPort() + "/?version=";
        // Running AsyncTask work on the calling thread makes the update complete before
        // setupActivity returns, so the assertions that follow see its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopUpdateServer() {
        server.stop(0);
    }

    private SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("session", 0);
    }

    private static String nextScreen(SplashAcivity splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void updateStoresQuestionsBumpsVersionThenOpensAgreement() {
        session().edit().putLong("user_id", 42).commit();
        SplashAcivity splash = Robolectric.setupActivity(SplashAcivity.class);

        assertEquals("Cek Update Pertanyaan...", ((TextView) splash.findViewById(R.id.status_text)).getText().toString());
        // The request carries the stored version, 1 when none is set. The file holds version 2, so
        // the server sends an update and 2 is stored afterwards.
        assertEquals(2, session().getInt("version", 0));
        // The file is opened under the same name that DbOperation uses, through the activity's own
        // database path.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(splash.getDatabasePath(DbOperation.DATABASE_NAME).getPath(), null, 0);
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "questions"));
        assertEquals("b", DatabaseUtils.stringForQuery(db, "SELECT correct_answer FROM questions WHERE question_id = 2", null));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "answers"));
        // The session's user_id of 42 is copied into user_data as the text "42" under the name
        // uid.
        assertEquals("42", DatabaseUtils.stringForQuery(db, "SELECT value FROM user_data WHERE name = 'uid'", null));
        db.close();
        assertEquals(Agreement.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noUpdateForTheVersionKeepsIt() {
        // With version 2 already stored, the server is not asked for anything newer, so it answers
        // 204 and the version stays 2.
        session().edit().putInt("version", 2).commit();
        Robolectric.setupActivity(SplashAcivity.class);
        assertEquals(2, session().getInt("version", 0));
    }

    @Test
    public void unreachableServerKeepsVersionAndGoesOn() {
        // With the server stopped the fetch fails, yet the version stays 1 and the app still moves
        // on to Agreement.
        server.stop(0);
        SplashAcivity splash = Robolectric.setupActivity(SplashAcivity.class);
        assertEquals(1, session().getInt("version", 0));
        assertEquals(Agreement.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreedUserGoesToMainMenu() {
        // Once the agreement flag is stored, the Agreement screen is skipped.
        session().edit().putBoolean("agreement", true).commit();
        SplashAcivity splash = Robolectric.setupActivity(SplashAcivity.class);
        assertEquals(MainMenu.class.getName(), nextScreen(splash));
    }
}
