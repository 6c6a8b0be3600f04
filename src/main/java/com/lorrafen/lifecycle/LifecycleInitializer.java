/*
 * Uses a content provider only as an early startup hook. The platform creates declared providers
 * while the app process starts, so onCreate sets up the Lifecycle singleton with the Application
 * without any explicit call from app code. The data methods are empty stubs, because the provider
 * serves no data.
 */
package com.lorrafen.lifecycle;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class LifecycleInitializer extends ContentProvider {
    @Override
    public boolean onCreate() {
        Context appContext = getContext();
        // When the context is not an Application, initialisation is skipped silently, but the
        // provider still reports that it loaded.
        if (appContext instanceof Application) {
            // The application context is used rather than the provider's own context, so Lifecycle
            // is given the process-wide Application.
            Application myAppContext = ((Application) appContext.getApplicationContext());
            Lifecycle.getInstance().init(myAppContext);
        }
        // Returning true tells the platform the provider loaded, even when Lifecycle was not
        // initialised.
        return true;
    }

    // Check that applicationId is here.
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (info == null) {
            throw new NullPointerException("ProviderInfo cannot be null.");
        }
        // An authority equal to the bare class name means the manifest authority was not prefixed
        // with the app's id. Failing here stops startup instead of letting the provider register
        // under a fixed authority, which would collide between apps.
        if ("com.lorrafen.lifecycle.LifecycleInitializer".equals(info.authority)) {
            throw new IllegalStateException("Incorrect provider authority in manifest. Most likely due to a " +
                    "missing applicationId variable in application's build.gradle.");
        }
        super.attachInfo(context, info);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // The data methods below all do nothing: queries and inserts return null, and deletes and
        // updates report 0 rows affected.
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
