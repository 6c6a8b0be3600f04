/*
 * Tracks in-flight prebid loaders per ad-type key and refuses new loads once a key holds as many
 * loaders as the configured caching capacity. Each load takes a fresh loader from the supplier,
 * adds it to the key's set, and wraps the callback so the loader leaves the set before the caller
 * hears the result; the set size is thus the number of loads still pending. remainingCapacity
 * reads the same map and capacity.
 */
package ub.prebid.internal;

import com.smaato.sdk.core.Task;
import com.smaato.sdk.core.config.ConfigurationRepository;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Either;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Supplier;
import com.smaato.sdk.ub.config.Configuration;
import com.smaato.sdk.ub.prebid.PrebidLoader;
import com.smaato.sdk.ub.prebid.PrebidLoader$a;
import com.smaato.sdk.ub.prebid.PrebidRequest;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PrebidLoaderCache implements LoaderCache {

    public final ConfigurationRepository configRepository;
    public final Logger logger;
    public final Supplier<PrebidLoader> loaderSupplier;

    /**
     * Keyed by the ad-type strategy's unique key; each set holds loaders whose callback has not
     * yet fired.
     */
    public final Map<String, Set<PrebidLoader>> loadersByKey;

    public PrebidLoaderCache(
            Logger logger,
            Supplier<PrebidLoader> loaderSupplier,
            ConfigurationRepository configRepository
    ) {
        this.loaderSupplier = loaderSupplier;
        this.configRepository = configRepository;
        this.logger = logger;
        this.loadersByKey = new ConcurrentHashMap<>();
    }

    @Override
    public final void load(PrebidRequest request, Configuration configuration, PrebidLoader.b callback) {
        String uniqueKey = request.adTypeStrategy.getUniqueKey();

        Set<PrebidLoader> prebidLoadersSet = loadersByKey.get(uniqueKey);
        if (prebidLoadersSet == null) {
            prebidLoadersSet = new HashSet<>();
            loadersByKey.put(uniqueKey, prebidLoadersSet);
        }

        // Capacity is reread on every call, so a changed configuration applies to the next load.
        // Example: capacity 2 with two pending loaders rejects the third with CACHE_LIMIT_REACHED.
        final int cachingCapacity = configRepository.get().cachingCapacity;
        if (prebidLoadersSet.size() >= cachingCapacity) {
            logger.debug(LogDomain.CORE, String.format("Unable to put additional Ad to cache. The capacity of %s entries is exceeded for the adSpaceId: %s", cachingCapacity, request.adSpaceId));
            callback.a(Either.right(new LoadFailure(request, PrebidLoader.Error.CACHE_LIMIT_REACHED)));
            return;
        }

        PrebidLoader loader = loaderSupplier.get();

        prebidLoadersSet.add(loader);

        final Set<PrebidLoader> prebidLoadersSetFinal = prebidLoadersSet;
        // Removing the loader before forwarding frees its slot, so a load started from inside the
        // callback already sees the freed capacity.
        PrebidLoader.b wrappedCallback = (pair) -> {
            prebidLoadersSetFinal.remove(loader);
            callback.a(pair);
        };

        Objects.requireNonNull(request);
        Objects.requireNonNull(configuration);
        Objects.requireNonNull(wrappedCallback);
        // The listener is set on the loader and its network client before task.start, so a result
        // reported once the task runs reaches the wrapped callback.
        Task task = loader.b.performNetworkRequest(loader.e(request, configuration), null);
        PrebidLoader$a listener = new PrebidLoader$a(loader, request, wrappedCallback);
        loader.f = listener;
        loader.b.setListener(listener);
        task.start();
    }

    @Override
    public final int remainingCapacity(String cacheKey) {
        Set<PrebidLoader> prebidLoadersSet = loadersByKey.get(cacheKey);

        final int cachingCapacity = configRepository.get().cachingCapacity;
        if (prebidLoadersSet == null) {
            return cachingCapacity;
        }

        // Example: capacity 3 with one pending loader leaves 2; a key that was never loaded
        // reports the full capacity.
        return cachingCapacity - prebidLoadersSet.size();
    }
}
