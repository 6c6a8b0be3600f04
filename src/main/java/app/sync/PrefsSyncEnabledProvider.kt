/*
 * Answers whether to sync from the "shouldSync" preference, passing false as its default.
 */
package app.sync

import app.consent.prefs.Prefs
import i.j.a.a.f_2

internal class PrefsSyncEnabledProvider(private val prefs: Prefs): SyncEnabledProvider {
    override fun observeShouldSync(): f_2<Boolean> = prefs.getBoolean("shouldSync", false)
}
