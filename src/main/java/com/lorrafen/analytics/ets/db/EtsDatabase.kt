package com.lorrafen.analytics.ets.db

import androidx.room.RoomDatabase
import app.events.room.EtsEventDao

/**
 * Room database for ets events.
 */
internal abstract class EtsDatabase : RoomDatabase() {
    /**
     * Room generates this accessor; it is the single route to stored ets events.
     */
    abstract fun eventDao(): EtsEventDao
}
