/*
 * Keeps this screen open while ConsentManager is asked for consent, then finishes it. onStart
 * starts the request and passes a flag that is true only when the launching intent asked to force
 * acquisition. A granted consent or a failed request both lead to showNextScreen. The one
 * subscription is replaced on each start and disposed in onDestroy.
 */
package com.lorrafen.consent;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import lib.shared.ui.WindowHelper;

public class ConsentActivity extends AppCompatActivity {
    private Disposable subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setupWindow(getWindow());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStart may never have run, so there may be no subscription to dispose.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 1 is portrait, so this screen is locked to portrait on every start.
        setRequestedOrientation(1);
        String action = getIntent() != null ? getIntent().getAction() : null;
        // A second onStart, such as after returning from the background, disposes the earlier
        // request so two requests never run at once.
        if (subscription != null) {
            subscription.dispose();
        }
        // The force flag is true only when the intent action exactly matches this string; a
        // missing intent or a null action gives false.
        subscription = ConsentManager.getInstance().requestConsent(this, "com.lorrafen.consent.ACTION_FORCE_ACQUIRE".equals(action)).c((Consumer<Boolean>)hasConsent -> {
            String message = "ConsentActivity. hasConsent " + hasConsent;
        }).a((Predicate<Boolean>)hasConsent -> {
            return hasConsent;
        }).c((Consumer<Boolean>)hasConsent -> {
            showNextScreen();
        }).b((Consumer<Throwable>)e -> {
            // A failed request goes on without consent, so the user is not left on this screen.
            showNextScreen();
        }).j();
    }

    /**
     * Only finishes this activity. It is protected so a subclass can go elsewhere before or
     * instead of finishing.
     */
    protected void showNextScreen() {
        Log.i("ConsentModule", "Start next screen finish " + this);
        finish();
    }
}
