package app.config.log

import app.log.Logger2

object ConfigLog : Logger2("ConfigModule", "com.lorrafen.config")
