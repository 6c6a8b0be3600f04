/*
 * Asks for consent to the ad terms and decides whether the app continues. The terms dialog is
 * shown from onResume, so it appears again each time the activity comes back to the foreground.
 * Accepting starts ChamyMainActivity, passing along whether this launch came from a push message.
 * Rejecting closes the activity.
 */
package com.lorrafen.chamy.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lorrafen.ads.AdjustEventInfoHelper;
import com.lorrafen.ads.EBAds;
import com.lorrafen.ads.OnGDPRRespondCallback;
import com.lorrafen.chamy.ChamyMainActivity;

import java.util.Set;

public class ConsentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised in onCreate, so it runs once per activity instance, before the first
        // onResume shows the dialog.
        AdjustEventInfoHelper.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EBAds.showTermsDialog(this, new OnGDPRRespondCallback() {
            @Override
            public void onConsentTerms() {
                StartActivityUnity();
            }

            @Override
            public void onRejectTerms() {
                finish();
            }
        });
    }

    /**
     * Launches ChamyMainActivity and, when the launch intent carries extras, adds a boolean
     * "firebase_push_message" extra.
     */
    private void StartActivityUnity() {

        Intent i = new Intent(this, ChamyMainActivity.class);
        Bundle extras = getIntent().getExtras();
        // With no extras at all, the flag is left off entirely rather than set to false.
        if (extras != null) {

            Set<String> keys = extras.keySet();

            // Both keys must be present to count as a push launch; extras holding only one of them
            // give false.
            if (keys.contains("google.sent_time") &&
                    keys.contains("google.message_id")) {
                Log.d("My", "firebase push true");
                i.putExtra("firebase_push_message", true);
            }
            else{
                Log.d("My", "firebase push false");
                i.putExtra("firebase_push_message", false);
            }
        }

        startActivity(i);
    }
}
