package app.sdk.web.log

import app.log.Logger2

object WebLog : Logger2("WebModule", "com.lorrafen.web")
