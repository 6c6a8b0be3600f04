/*
 * Base for a named, private SharedPreferences store: subclasses supply the file name and get typed
 * readers as RxSharedPreferences observables plus typed writers. Writers go through plain
 * SharedPreferences editors with apply, and the Rx wrapper over the same preferences object sees
 * those changes.
 */
package ads.badge.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import io.reactivex.Observable;

public abstract class BaseRxPreferences {

    public final Context context;
    public final SharedPreferences preferences;
    public final RxSharedPreferences rxPreferences;

    public BaseRxPreferences(Context context) {
        this.context = context;
        // getPreferencesName is called from this constructor, before subclass fields are set, so
        // an override must not depend on them.
        preferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        rxPreferences = RxSharedPreferences.create(preferences);
    }

    public abstract String getPreferencesName();

    public String toKey(String key) {
        return key;
    }

    public Observable<Integer> observeInt(String key, int defaultValue) {
        return rxPreferences.getInteger(key, defaultValue).asObservable();
    }

    public Observable<Long> observeLong(String key, long defaultValue) {
        return rxPreferences.getLong(key, defaultValue).asObservable();
    }

    public Observable<Boolean> observeBoolean(String key, boolean defaultValue) {
        return rxPreferences.getBoolean(key, defaultValue).asObservable();
    }

    /**
     * apply updates the in-memory values at once and saves to disk later, so a read right after
     * sees the new value.
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

}
