package com.lorrafen.web.utils

import app.web.device.DeviceContext
import com.google.gson.JsonObject

/**
 * The device info object that a request body to the project's server is built on.
 */
class DeviceInfoSerializer(private val device: DeviceContext) {

    fun serialize(): JsonObject = JsonObject().apply {
        addProperty("installation_id", device.installationId)
        addProperty("adid", device.adid)
        addProperty("package_name", device.packageName)
        addProperty("app_version", device.appVersion)
        addProperty("os_version", device.osVersion)
    }
}
