package app.lifecycle.activity.log

import app.log.Logger2

internal object ActivityLog : Logger2("ActivityModule", "com.lorrafen.lifecycle")
