/*
 * Activity whose onCreate only calls startActivity with a new Intent that has no action or target.
 */
package com.lorrafen.chamy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CrashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent());
    }
}
