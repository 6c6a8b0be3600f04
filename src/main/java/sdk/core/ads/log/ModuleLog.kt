package sdk.core.ads.log

import app.log.Logger2

object ModuleLog : Logger2("ModuleLog", "sdk.ads")
