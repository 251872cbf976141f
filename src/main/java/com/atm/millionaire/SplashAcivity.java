/*
 * Prepares the local question database and then routes the user to MainMenu or to Agreement.
 * onCreate reads the "session" preferences, runs a one-time database update, copies a stored user
 * id into the database and starts InitializeTask. The task asks the update server for questions
 * newer than the stored version, inserts them and bumps the version. On success or failure alike,
 * the user then moves on according to the stored agreement flag, unless back was pressed.
 */
package com.atm.millionaire;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.atm.millionaire.ui.MainMenu;
import com.atm.millionaire.utils.Constant;
import com.atm.millionaire.utils.DbOperation;
import com.atm.millionaire.utils.JSON_Handler;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashAcivity extends Activity {

    DbOperation DB;
    Boolean agreement;
    int version;
    /**
     * Static, so the value is shared by every instance and reloaded on each onCreate.
     */
    static long user_id = 0;
    SharedPreferences pref;
    TextView status_text;
    MediaPlayer sound;
    /**
     * Set by onBackPressed. Both navigation paths check it, so a user who backs out is not sent to
     * another screen.
     */
    Boolean back = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        DB = new DbOperation(getApplicationContext());
        status_text = findViewById(R.id.status_text);
        pref = getSharedPreferences("session", MODE_PRIVATE);
        agreement = pref.getBoolean("agreement", false);
        user_id = pref.getLong("user_id", 0);

        // On first run this writes the default 1 explicitly, so the stored key exists before the
        // update task reads and increments it.
        if (pref.getInt("version", 1) == 1) {
            pref.edit().putInt("version", 1).commit();
            pref = getSharedPreferences("session", MODE_PRIVATE);
        }

        // An absent value or 1 means the database upgrade has not run. Afterwards the flag becomes
        // 2, so update_database runs once per install.
        if (pref.getInt("is_updated", 1) == 1) {
            DB.open();
            DB.update_database();
            DB.close();
            pref.edit().putInt("is_updated", 2).commit();
            pref = getSharedPreferences("session", MODE_PRIVATE);
        }

        version = pref.getInt("version", 1);

        // A value of 0 means Agreement has not stored an id yet, so nothing is written to the
        // database.
        if (SplashAcivity.user_id > 0) {
            DB.open();
            DB.updateUserDataString("uid", String.valueOf(SplashAcivity.user_id));
            DB.close();
        }
        DB.open();
        DB.close();

        InitializeTask init = new InitializeTask();
        init.execute();
    }

    public class InitializeTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean value = false;
            JSON_Handler handler = new JSON_Handler();
            JSONObject data_update;
            try {
                // The current version is appended to the update URL: version 3 requests
                // server_update + "3", and a successful import stores 4, so the next launch asks
                // for the following batch.
                data_update = handler.getData(Constant.server_update + version, null);
                // Only a code of 200 means new data. Any other value skips the import but still
                // counts as success.
                if (data_update.getInt("available_update") == 200) {
                    JSONArray quest = data_update.getJSONArray("questions");
                    JSONArray ans = data_update.getJSONArray("answers");
                    DB.open();
                    for (int q = 0; q < quest.length(); q++) {
                        // Every field is read as a string. A missing key throws JSONException,
                        // which ends the loop and leads to the catch block.
                        DB.insertQuestion(quest.getJSONObject(q).getString("question_id"), quest.getJSONObject(q).getString("level"),
                                quest.getJSONObject(q).getString("question"), quest.getJSONObject(q).getString("answer_a"),
                                quest.getJSONObject(q).getString("answer_b"), quest.getJSONObject(q).getString("answer_c"),
                                quest.getJSONObject(q).getString("answer_d"), quest.getJSONObject(q).getString("correct_answer"));
                    }

                    for (int i = 0; i < ans.length(); i++) {
                        DB.insertAnswer(ans.getJSONObject(i).getString("answer_id"), ans.getJSONObject(i).getString("answer"));
                    }
                    DB.close();
                    // Incremented only after all rows have been inserted and the database has been
                    // closed.
                    SplashAcivity.this.pref.edit().putInt("version", version + 1).commit();
                }
                value = true;
            } catch (Exception e) {
                // On any failure, routing happens here on the background thread. value stays
                // false, so onPostExecute does not launch a second screen.
                e.printStackTrace();
                if (!back) {
                    if (SplashAcivity.this.agreement) {
                        SplashAcivity.this.startActivity(new Intent(SplashAcivity.this, MainMenu.class));
                        SplashAcivity.this.finish();
                    } else {
                        SplashAcivity.this.startActivity(new Intent(SplashAcivity.this, Agreement.class));
                        SplashAcivity.this.finish();
                    }
                }
            }

            return value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            setStatusText("Cek Update Pertanyaan...");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Receives doInBackground's result on the UI thread. A false result means the catch
            // block has already navigated.
            if (result) {
                if (!back) {
                    if (SplashAcivity.this.agreement) {
                        SplashAcivity.this.startActivity(new Intent(SplashAcivity.this, MainMenu.class));
                        SplashAcivity.this.finish();
                    } else {
                        SplashAcivity.this.startActivity(new Intent(SplashAcivity.this, Agreement.class));
                        SplashAcivity.this.finish();
                    }
                }
            }
        }

    }

    /**
     * Posts the text to the UI thread and then sleeps 300 ms on the calling thread. Called from
     * onPreExecute, that is the main thread, so the background work starts at least 300 ms later.
     */
    private void setStatusText(final String status) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    status_text.setText(status);
                }
            });
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so that a task finishing after the back press sees it and opens no
        // further screen.
        back = true;
        super.onBackPressed();
    }


}
