/*
 * Stand-in for Google Play services' AdvertisingIdClient; not the real SDK. The advertising id is a
 * random UUID made once and kept in the app's preferences.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
