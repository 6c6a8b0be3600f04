/*
 * Builds the OpenRTB device object from system info, display metrics, build constants and per-user
 * request data. createDevice reads the ad-tracking flag and connection type first, then fills the
 * builder through fillDevice; the user agent, device type and helpers are fixed at construction,
 * with null rejected for every object argument.
 */
package ub.prebid.internal.openrtb;

import android.content.res.Resources;
import android.os.Build;

import com.smaato.sdk.core.ad.RequestInfoProvider;
import com.smaato.sdk.core.ad.UserInfo;
import com.smaato.sdk.core.datacollector.DataCollector;
import com.smaato.sdk.core.datacollector.SystemInfo;
import com.smaato.sdk.core.network.NetworkConnectionType;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.ub.prebid.api.model.request.Device;
import com.smaato.sdk.ub.prebid.api.model.request.GeoMapper;
import com.smaato.sdk.ub.util.OpenRTBUtils;

public class DeviceFactory {

    public final String userAgent;
    public final DataCollector dataCollector;
    public final GeoMapper geoMapper;
    public final RequestInfoProvider requestInfoProvider;
    public final int deviceType;

    public DeviceFactory(
            int deviceType,
            String userAgent,
            DataCollector dataCollector,
            GeoMapper geoMapper,
            RequestInfoProvider requestInfoProvider
    ) {
        this.deviceType = deviceType;
        this.userAgent = Objects.requireNonNull(userAgent);
        this.dataCollector = Objects.requireNonNull(dataCollector);
        this.geoMapper = Objects.requireNonNull(geoMapper);
        this.requestInfoProvider = Objects.requireNonNull(requestInfoProvider);
    }

    public final Device createDevice(UserInfo userInfo) {
        SystemInfo systemInfo = dataCollector.getSystemInfo();
        // Tracking is reported as limited (1) unless the system explicitly says the limit is off;
        // a null flag keeps 1.
        int lmt = 1;
        final Boolean limitAddTrackingEnabled = systemInfo.isGoogleLimitAdTrackingEnabled();
        if (limitAddTrackingEnabled != null && !limitAddTrackingEnabled) {
            lmt = 0;
        }
        final NetworkConnectionType networkConnectionType = dataCollector.getSystemInfo().getNetworkConnectionType();

        final int lmtFinal = lmt;
        return Device.buildWith(b -> fillDevice(lmtFinal, networkConnectionType, userInfo, systemInfo, b));
    }

    private void fillDevice(int lmt, NetworkConnectionType networkConnectionType, UserInfo userInfo, SystemInfo systemInfo, Device.Builder deviceBuilder) {
        // Size comes from the system Resources display metrics, independent of any view or window.
        deviceBuilder.w = Resources.getSystem().getDisplayMetrics().widthPixels;
        deviceBuilder.h = Resources.getSystem().getDisplayMetrics().heightPixels;
        deviceBuilder.devicetype = deviceType;
        // The OS version is the numeric API level as a string, not the release name.
        deviceBuilder.osv = String.valueOf(Build.VERSION.SDK_INT);
        deviceBuilder.lmt = lmt;
        // A missing connection type is sent as 0; otherwise OpenRTBUtils maps it to a numeric
        // code.
        deviceBuilder.connectiontype = networkConnectionType == null ? 0 : OpenRTBUtils.getConnectionType(networkConnectionType);
        deviceBuilder.os = "Android";
        deviceBuilder.make = Build.MANUFACTURER;
        deviceBuilder.ua = userAgent;
        deviceBuilder.model = Build.MODEL;
        // Language, geo and advertising id come from the request helpers, with language and geo
        // derived from userInfo.
        deviceBuilder.language = requestInfoProvider.getLanguage(userInfo);
        deviceBuilder.geo = geoMapper.map(userInfo);
        deviceBuilder.carrier = systemInfo.getCarrierName();
        deviceBuilder.ifa = requestInfoProvider.getGoogleAdId();
    }
}
