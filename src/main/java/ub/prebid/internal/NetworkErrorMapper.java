/*
 * Translates network-client failure codes into prebid loader errors, usable either as a Function
 * or through the static method. I/O, redirect and generic failures all become NETWORK, while
 * timeout, missing connection and cancellation keep their own categories.
 */
package ub.prebid.internal;

import com.smaato.sdk.core.api.ApiConnector;
import com.smaato.sdk.core.network.NetworkClient;
import com.smaato.sdk.core.util.fi.Function;
import com.smaato.sdk.ub.prebid.PrebidLoader;

public class NetworkErrorMapper implements Function<NetworkClient.Error, PrebidLoader.Error> {
    @Override
    public PrebidLoader.Error apply(NetworkClient.Error error) {
        return toPrebidError(error);
    }

    public static PrebidLoader.Error toPrebidError(NetworkClient.Error error) {
        switch (error) {
            case IO_ERROR:
            case IO_TOO_MANY_REDIRECTS:
            case GENERIC:
                return PrebidLoader.Error.NETWORK;
            case TIMEOUT:
                return PrebidLoader.Error.TIMEOUT;
            case NO_NETWORK_CONNECTION:
                return PrebidLoader.Error.NO_CONNECTION;
            case CANCELLED:
                return PrebidLoader.Error.CANCELLED;
            // Any constant not listed above throws IllegalArgumentException instead of falling
            // back to a default category.
            default:
                final String className = ApiConnector.class.getSimpleName();
                final String errorName = ApiConnector.Error.class.getSimpleName();
                throw new IllegalArgumentException(String.format("Unexpected %s : %s", className, errorName));
        }
    }
}
