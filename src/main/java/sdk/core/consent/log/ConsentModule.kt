package sdk.core.consent.log

import app.log.Logger2

object ConsentModule : Logger2("ConsentModule", "sdk.consent")
