/*
 * Pairs a prebid request with the loader error that ended it; both are required non-null, so
 * mappers can read them without checks.
 */
package ub.prebid.internal;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.ub.prebid.PrebidLoader;
import com.smaato.sdk.ub.prebid.PrebidRequest;

public final class LoadFailure {
    public final PrebidRequest request;
    public final PrebidLoader.Error error;

    public LoadFailure(PrebidRequest request, PrebidLoader.Error error) {
        this.request = Objects.requireNonNull(request);
        this.error = Objects.requireNonNull(error);
    }
}
