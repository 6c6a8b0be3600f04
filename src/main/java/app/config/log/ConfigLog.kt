/*
 * One shared ModuleLogger instance for the config code.
 */
package app.config.log

import app.log.ModuleLogger

object ConfigLog : ModuleLogger("ConfigModule", "com.lorrafen.config")
