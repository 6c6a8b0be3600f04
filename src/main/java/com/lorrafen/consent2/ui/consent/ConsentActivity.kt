/*
 * Binds the consent layout and attaches itself to the fragment navigator. Back presses go to the
 * navigator. When its backPressed stream emits, the navigation is cleared and the activity
 * finishes.
 */
package com.lorrafen.consent2.ui.consent

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.consent.ConsentFactory
import app.ui.binding.FragmentHostBinding
import com.lorrafen.chamy.R
import io.reactivex.disposables.Disposable

/**
 * Hosts the consent screens: the navigator shows them in this activity, and the activity closes
 * when back leaves the flow.
 */
class ConsentActivity : AppCompatActivity() {

    private lateinit var backPressed: Disposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FragmentHostBinding.bind(layoutInflater.inflate(R.layout.consent_host, null)).container)
        backPressed = ConsentFactory.navigator.backPressed.subscribe {
            ConsentFactory.navigator.clear()
            finish()
        }
        ConsentFactory.fragmentNavigator.attach(this)
    }

    override fun onBackPressed() {
        // super is not called, so Back alone never closes the activity.
        ConsentFactory.navigator.handleBackClick()
    }

    override fun onDestroy() {
        ConsentFactory.fragmentNavigator.detach(this)
        // Disposing keeps a later backPressed emission from finishing an activity that is already
        // destroyed.
        backPressed.dispose()
        super.onDestroy()
    }
}
