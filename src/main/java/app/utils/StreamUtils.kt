package app.utils

import java.io.InputStream

object StreamUtils {

    /** Reads the whole stream as UTF-8 text and closes it. */
    @JvmStatic
    fun readText(inputStream: InputStream): String = inputStream.bufferedReader().use { it.readText() }
}
