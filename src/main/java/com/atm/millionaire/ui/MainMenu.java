/*
 * Shows the main menu screen by setting its layout when the activity is created.
 */
package com.atm.millionaire.ui;

import android.app.Activity;
import android.os.Bundle;

import com.atm.millionaire.R;

public class MainMenu extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
    }
}
