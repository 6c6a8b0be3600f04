/*
 * Backs the consent settings with Prefs entries. The UI variant defaults to NATIVE and the
 * initial-check flag to false. The variant is converted to and from its numeric value through the
 * nested serializer.
 */
package app.consent

import app.consent.prefs.Prefs
import app.consent.ui.UiVariant
import com.f2prateek.rx.preferences2.Preference

class DefaultConsentSettings(
    private val prefs: Prefs
) : ConsentSettings {
    override val uiVariant: Preference<UiVariant>
        get() = prefs.getObject("popupVariant", UiVariant.NATIVE, UiVariantSerializer())
    override val isInitialCheckPassed: Preference<Boolean>
        get() = prefs.getBoolean("isInitialCheckPassed", false)

    // stores the variant as its numeric value
    class UiVariantSerializer : Preference.Converter<UiVariant>{
        // Parses the stored text as an int. Text that is not a number reaches UiVariant.fromValue
        // as null.
        override fun deserialize(serialized: String): UiVariant = with(serialized) { toIntOrNull() }.let { UiVariant.fromValue(it) }

        override fun serialize(value: UiVariant): String = value.value.toString()
    }
}
