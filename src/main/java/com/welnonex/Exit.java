/*
 * Shows its layout and then finishes itself at once in onCreate; back presses are ignored while it
 * is open.
 */
package com.welnonex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Exit extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_exit);
        finishExit();
    }

    private void finishExit() {
        this.finish();
    }
}
