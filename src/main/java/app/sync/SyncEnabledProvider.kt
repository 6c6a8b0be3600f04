/*
 * Contract for supplying whether sync should run, as an f_2 of Boolean.
 */
package app.sync

import i.j.a.a.f_2

internal interface SyncEnabledProvider {
    fun observeShouldSync(): f_2<Boolean>
}
