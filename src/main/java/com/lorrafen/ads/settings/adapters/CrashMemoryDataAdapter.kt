/*
 * Flattens crash memory data into one JSON object of six properties, four RAM figures and two disk
 * figures, and rebuilds the nested RamInfo and DiskInfo from those same keys. Both methods must
 * use the same key names, because deserialization reads each key directly with no defaults.
 */
package com.lorrafen.ads.settings.adapters

import ads.anr.memory.CrashMemoryData
import ads.core.device.memory.DiskInfo
import ads.core.device.memory.RamInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CrashMemoryDataAdapter : JsonSerializer<CrashMemoryData>,
    JsonDeserializer<CrashMemoryData> {

    override fun serialize(
        src: CrashMemoryData,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            addProperty("ram_available", src.ramInfo.available)
            addProperty("ram_total", src.ramInfo.total)
            addProperty("ram_threshold", src.ramInfo.threshold)
            addProperty("ram_is_low", src.ramInfo.isLow)
            addProperty("disk_available", src.diskInfo.available)
            addProperty("disk_total", src.diskInfo.total)
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CrashMemoryData {
        // Input that is not a JSON object makes asJsonObject throw.
        val jsonObj: JsonObject = json.asJsonObject
        // All six keys must be present: a missing key gives null from the index lookup, and the
        // asLong or asBoolean call on it then throws, so no partly filled object is ever returned.
        return CrashMemoryData(
            ramInfo = RamInfo(
                available = jsonObj["ram_available"].asLong,
                total = jsonObj["ram_total"].asLong,
                threshold = jsonObj["ram_threshold"].asLong,
                isLow = jsonObj["ram_is_low"].asBoolean
            ),
            diskInfo = DiskInfo(
                available = jsonObj["disk_available"].asLong,
                total = jsonObj["disk_total"].asLong
            )
        )
    }
}
