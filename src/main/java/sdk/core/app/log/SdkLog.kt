package sdk.core.app.log

import app.log.Logger2

object SdkLog : Logger2("SdkLog", "sdk.app")
