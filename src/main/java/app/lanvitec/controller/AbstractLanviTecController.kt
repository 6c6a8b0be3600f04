/*
 * Base for controllers that holds the current placement configuration. It starts disabled with no
 * campaigns until setConfig replaces it.
 */
package app.lanvitec.controller

import android.content.Context
import app.lanvitec.config.PlacementConfig
import lanvitec.settings.LanviTecSettings

/**
 * Base LanviTec controller implementation.
 */
internal abstract class AbstractLanviTecController(

    protected val context: Context,
    protected val settings: LanviTecSettings

) : LanviTecController {

    /**
     * Current cross promo configuration.
     */
    protected var config: PlacementConfig = PlacementConfig.createDisabled()
        /**
         * Subclasses can read config, but only setConfig can change it.
         */
        private set

    override fun setConfig(config: PlacementConfig) {
        this.config = config
    }

}
