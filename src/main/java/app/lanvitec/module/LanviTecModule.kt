/*
 * Single shared logger object that passes the module name and a package string to the Logger
 * constructor.
 */
package app.lanvitec.module

import app.logger.Logger

object LanviTecModule : Logger("LanviTecModule", "com.lorrafen.lanvitec")
