/*
 * Stand-in for the Facebook SDK's app-events logger; not the real SDK. It prints each event with
 * its params, and each purchase, on one line, where the SDK would upload them.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeMap;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        System.out.println("AppEventsLogger logEvent " + name + " " + values);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        System.out.println("AppEventsLogger logPurchase " + amount + " " + currency.getCurrencyCode());
    }
}
