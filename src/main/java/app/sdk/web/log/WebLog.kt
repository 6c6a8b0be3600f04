/*
 * A shared ModuleLogger object built with "WebModule" and "com.lorrafen.web".
 */
package app.sdk.web.log

import app.log.ModuleLogger

object WebLog : ModuleLogger("WebModule", "com.lorrafen.web")
