/*
 * Contract for starting prebid loads under a capacity limit and asking how many more loads a key
 * still allows.
 */
package ub.prebid.internal;

import com.smaato.sdk.ub.config.Configuration;
import com.smaato.sdk.ub.prebid.PrebidLoader;
import com.smaato.sdk.ub.prebid.PrebidRequest;

public interface LoaderCache {

    void load(PrebidRequest prebidRequest, Configuration configuration, PrebidLoader.b callback);

    int remainingCapacity(String adSpaceId);
}
