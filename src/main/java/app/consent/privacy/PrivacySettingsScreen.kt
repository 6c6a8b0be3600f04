package app.consent.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.consent.ConsentStorage
import app.consent.StringIds
import app.ui.binding.SettingsBinding

/**
 * The privacy settings: a switch that shows the consent and saves the user's choice as soon as it
 * is turned.
 */
class PrivacySettingsScreen : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SettingsBinding.inflate(inflater, container, false)
        binding.titleText.setText(StringIds.titleString)
        binding.subtitleText.setText(StringIds.messageString)
        binding.toggle.isChecked = ConsentStorage.consent.blockingFirst()
        binding.toggle.setOnCheckedChangeListener { _, checked -> ConsentStorage.getInstance().setConsent(checked) }
        return binding.root
    }
}
