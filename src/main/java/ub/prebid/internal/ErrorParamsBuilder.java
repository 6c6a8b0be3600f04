/*
 * Builds the parameter list attached to error reports for a prebid request: publisher id, request
 * timestamp, SDK version, current connection type and ad space id. The constructor rejects null
 * collaborators, so every builder holds a logger, data collector and configuration provider.
 */
package ub.prebid.internal;

import com.smaato.sdk.core.datacollector.DataCollector;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.ub.config.ConfigurationProvider;
import com.smaato.sdk.ub.errorreporter.Param;
import com.smaato.sdk.ub.prebid.PrebidRequest;

import java.util.List;

public final class ErrorParamsBuilder {

    public final Logger logger;
    public final DataCollector dataCollector;
    public final ConfigurationProvider configProvider;

    public ErrorParamsBuilder(Logger logger, DataCollector dataCollector, ConfigurationProvider configProvider) {
        this.logger = Objects.requireNonNull(logger);
        this.dataCollector = Objects.requireNonNull(dataCollector);
        this.configProvider = Objects.requireNonNull(configProvider);
    }

    /**
     * The list keeps this fixed order, and the connection type is read through the data collector
     * rather than taken from the request.
     */
    public final List<Param> createParams(PrebidRequest request) {
        return Lists.of(
                new Param.PublisherId(request.publisherId),
                new Param.Timestamp(request.timestamp),
                new Param.SdkVersion(),
                new Param.ConnectionType(dataCollector),
                new Param.AdSpaceId(request.adSpaceId)
        );
    }
}
