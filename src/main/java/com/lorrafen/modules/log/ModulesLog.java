/*
 * Applies one java.util.logging level in a single call to the loggers of the abtest, analytics,
 * billing, config, consent, lanvitec, lifecycle, rate and web modules. Callers then do not have to
 * set each module's log class separately.
 */
package com.lorrafen.modules.log;

import android.support.annotation.NonNull;

import com.lorrafen.abtest.log.AbTestLog;
import com.lorrafen.analytics.log.AnalyticsLog;
import com.lorrafen.billing.log.BillingLog;
import com.lorrafen.config.log.ConfigLog;
import com.lorrafen.consent.log.ConsentLog;
import com.lorrafen.lanvitec.log.LanviTecLog;
import com.lorrafen.lifecycle.log.LifecycleLog;
import com.lorrafen.rate.log.RateLog;
import com.lorrafen.web.log.WebLog;

import java.util.logging.Level;

public final class ModulesLog {

    /**
     * Sets log level for the specified loggers
     *
     * @param level {@link Level} to set
     */
    public static void setLogLevel(@NonNull Level level) {
        AbTestLog.setLogLevel(level);
        AnalyticsLog.setLogLevel(level);
        BillingLog.setLogLevel(level);
        ConfigLog.setLogLevel(level);
        ConsentLog.setLogLevel(level);
        LanviTecLog.setLogLevel(level);
        LifecycleLog.setLogLevel(level);
        RateLog.setLogLevel(level);
        WebLog.setLogLevel(level);
    }
}
