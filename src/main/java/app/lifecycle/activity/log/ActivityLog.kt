/*
 * Module logger writing to logcat under the ActivityModule tag.
 */
package app.lifecycle.activity.log

import app.log.ModuleLogger

internal object ActivityLog : ModuleLogger("ActivityModule", "com.lorrafen.lifecycle")
