package app.consent.log

import app.log.ModuleLogger

/**
 * The consent module's log. It shares its logger name with sdk.core.consent.log.ConsentModule,
 * so the level set there applies here too.
 */
internal object ConsentLog : ModuleLogger("ConsentModule", "sdk.consent") {

    fun exception(message: String, t: Throwable) = error(message, t)
}
