package app.identification.settings

import com.f2prateek.rx.preferences2.Preference

/**
 * Storage for client's end user id
 */
internal interface EuidSettings {

    /**
     * A preference so callers can read, write or observe the stored id.
     */
    val euid: Preference<String>

}
