package sdk.common.log.core;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The shared log of the SDK modules; Unity sets its level.
 */
public final class SdkLogger {
    private static final Logger LOGGER = Logger.getLogger("sdk");

    private SdkLogger() {
    }

    public static void setLevel(Level level) {
        LOGGER.setLevel(level);
    }
}
