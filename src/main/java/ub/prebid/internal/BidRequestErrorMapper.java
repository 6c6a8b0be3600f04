/*
 * Turns a failed prebid load into the public bid-request error, copying the request's publisher,
 * ad space and banner size.
 */
package ub.prebid.internal;

import com.smaato.sdk.ub.UBBidRequestError;
import com.smaato.sdk.ub.UBError;

public class BidRequestErrorMapper {

    public static UBBidRequestError toBidRequestError(LoadFailure failure) {
        UBError ubError;
        // Timeout and connection causes map to NETWORK_ERROR; any other cause, such as
        // CACHE_LIMIT_REACHED or CANCELLED, maps to INTERNAL_ERROR.
        switch (failure.error) {
            case TIMEOUT:
            case NETWORK:
            case NO_CONNECTION:
                ubError = UBError.NETWORK_ERROR;
                break;
            default:
                ubError = UBError.INTERNAL_ERROR;
        }
        return new UBBidRequestError(
                ubError,
                failure.request.publisherId,
                failure.request.adSpaceId,
                failure.request.bannerSize
        );
    }
}
