/*
 * Rx BiFunction that passes a consent status and consent data to PrivacyManager.applyConsent. It
 * then returns the same ConsentData instance it was given. It holds no state, so the single shared
 * INSTANCE is used for every call.
 */
package app.consent.rx;

import androidx.annotation.NonNull;

import com.mopub.common.privacy.ConsentStatus;

import app.sdk.consent.ConsentData;

import io.reactivex.functions.BiFunction;

public final class ConsentUpdateFunction implements BiFunction<ConsentData, ConsentStatus, ConsentData> {

    public static final ConsentUpdateFunction INSTANCE = new ConsentUpdateFunction();

    @NonNull
    @Override
    public ConsentData apply(@NonNull ConsentData consentData, @NonNull ConsentStatus consentStatus) {
        PrivacyManager.applyConsent(consentData, consentStatus);
        return consentData;
    }
}
