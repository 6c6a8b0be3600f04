/* Stand-in for the MoPub mediation SDK's error codes; not the real SDK. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
