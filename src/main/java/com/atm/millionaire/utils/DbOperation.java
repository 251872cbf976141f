/*
 * Keeps the app's data in a private SQLite file with three tables: questions, answers and
 * name/value user_data rows. open() must run first, because it is the only place db is set.
 * update_database() then creates any missing tables, and the insert methods write rows through
 * bound arguments. Each insert replaces any row that has the same primary key.
 */
package com.atm.millionaire.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The app's local question database. */
public class DbOperation {

    public static final String DATABASE_NAME = "millionaire.db";
    private final Context context;
    private SQLiteDatabase db;

    public DbOperation(Context context) {
        this.context = context;
    }

    public void open() {
        // openOrCreateDatabase reopens an existing file under this name rather than emptying it,
        // so rows stored earlier are still there.
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public void close() {
        db.close();
    }

    public void update_database() {
        // IF NOT EXISTS lets this run on every update without dropping tables or rows already
        // stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS questions (question_id INTEGER PRIMARY KEY, level INTEGER, question TEXT,"
                + " answer_a TEXT, answer_b TEXT, answer_c TEXT, answer_d TEXT, correct_answer TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS answers (answer_id INTEGER PRIMARY KEY, answer TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_data (name TEXT PRIMARY KEY, value TEXT)");
    }

    public void updateUserDataString(String name, String value) {
        // name is the primary key, so writing "uid" twice leaves one row holding the newer value.
        db.execSQL("INSERT OR REPLACE INTO user_data (name, value) VALUES (?, ?)", new Object[] {name, value});
    }

    public void insertQuestion(String question_id, String level, String question, String answer_a, String answer_b,
            String answer_c, String answer_d, String correct_answer) {
        // The values are positional and must follow the CREATE order. Numeric text such as "2"
        // bound to an INTEGER column is stored as the integer 2 by SQLite's type affinity, so
        // WHERE question_id = 2 finds it.
        db.execSQL("INSERT OR REPLACE INTO questions VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {question_id, level, question, answer_a, answer_b, answer_c, answer_d, correct_answer});
    }

    public void insertAnswer(String answer_id, String answer) {
        db.execSQL("INSERT OR REPLACE INTO answers (answer_id, answer) VALUES (?, ?)", new Object[] {answer_id, answer});
    }
}
