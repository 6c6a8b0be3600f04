/*
 * Observable, persisted settings for the chosen UI variant and the initial-check flag.
 */
package app.consent

import app.consent.ui.UiVariant
import com.f2prateek.rx.preferences2.Preference

interface ConsentSettings {
    val uiVariant: Preference<UiVariant>
    val isInitialCheckPassed: Preference<Boolean>
}
