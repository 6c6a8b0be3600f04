/*
 * A bare activity whose creation is reported to RateManager, which is handed the activity itself.
 */
package com.lorrafen.rate.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import sdk.lib.rate.RateManager

internal class RateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RateManager.getInstance().onRateActivityCreated(this)
    }
}
