package sdk.core.ads.prebid.log

import app.log.Logger2

object AdLog : Logger2("AdLog", "sdk.ads.prebid")
