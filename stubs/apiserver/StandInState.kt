/*
 * Part of the stand-in for the cloud API server, used when running and testing the app here (the
 * real server commands real irrigation controllers and cannot be reached from here).
 *
 * This file holds the in-memory state that StandInApiServer serves and changes, and reads it from
 * seed.json (its own small schema with camelCase keys, not the wire format). String values that
 * reach the app as enums use the app's enum constant names, as Gson writes and reads them:
 * OutputRunningType STATION/MASTER/PUMP/PROGRAM, FlowUnit GPM/LPM/M3H, ControllerType
 * DX3/SENTINEL/SENT.
 */
package apiserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class StandInUser(
    val name: String,
    var password: String,
    var fullName: String,
    var email: String,
    /** Cloud ids of the controllers this user sees, in the order Controllers lists them. */
    val controllerIds: MutableList<String>
)

class StandInAlert(
    val id: Long,
    val type: String,
    val typeCode: Int,
    val timeStamp: String,
    val utc: Long,
    val reference: Int,
    val auxData1: Double,
    val auxData2: Double,
    val position: Int,
    val pumpMasterValve: String?,
    val stationList: String?,
    val typeExpanded: String?,
    /** Description to list pairs, sent as AdditionalLists. */
    val additional: List<Pair<String, String>>
)

/** One output switched on for a time: type is STATION, MASTER or PUMP. */
class OutputStep(val type: String, val number: Int, val millis: Long)

/**
 * Outputs that run one after another, the current one being steps[index], started at stepStart
 * (epoch millis). kind is MANUAL (one output started by a Simultaneous manual operation), SEQUENCE
 * (a Sequence manual operation) or TEST (a station test); reason is what OutputsRunning reports.
 */
class OutputRun(
    val kind: String,
    val reason: String,
    val steps: MutableList<OutputStep>,
    var index: Int,
    var stepStart: Long
) {
    val current: OutputStep get() = steps[index]
}

class StandInController(
    val cloudId: String,
    var number: Int,
    var displayId: String,
    var description: String?,
    var type: String,
    var online: Boolean,
    var onlineSince: String?,
    var lastSeenOnline: String?,
    var pushNotifications: Int,
    var firmwareVersion: String?,
    /** Non-empty means the app must refuse to open the controller until this version is installed. */
    var firmwareRequired: String?,
    var stationCount: Int,
    var masterValves: Int,
    var pumps: Int,
    var flowRate: Int,
    var flowUnit: String,
    /** "ON" (may only be started by hand), "OFF" (may only be stopped by hand) or "ON,OFF". */
    var masterValveOperations: String,
    var pumpOperations: String,
    var rainHoldDays: String,
    /** "latitude,longitude", or null when the controller was never located. */
    var location: String?,
    val alerts: MutableList<StandInAlert>
) {
    /** What is watering now, besides programs. */
    val runs: MutableList<OutputRun> = ArrayList()

    /** Numbers of the programs started and not yet stopped. */
    val programsRunning: java.util.TreeSet<Int> = java.util.TreeSet()
}

/** A weather reading, found either by zip or by the point nearest to the asked coordinates. */
class WeatherReading(
    val zip: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val temperature: Int?,
    val conditions: String?,
    val windSpeed: Int?,
    val windDirection: Int?,
    val humidity: Int?,
    val visibility: Int?,
    val pressure: Int?,
    val rainStatus: String?
)

class StandInState(
    val users: LinkedHashMap<String, StandInUser>,
    val controllers: LinkedHashMap<String, StandInController>,
    val weatherByZip: MutableList<WeatherReading>,
    val weatherByPoint: MutableList<WeatherReading>
) {
    companion object {
        fun parse(text: String): StandInState {
            val root = JsonParser.parseString(text).asJsonObject

            val users = LinkedHashMap<String, StandInUser>()
            for (e in root.optArray("users") ?: JsonArray()) {
                val o = e.asJsonObject
                val ids = ArrayList<String>()
                for (id in o.optArray("controllers") ?: JsonArray()) ids.add(id.asString)
                val user = StandInUser(
                    name = o.need("name"),
                    password = o.need("password"),
                    fullName = o.optString("fullName") ?: "",
                    email = o.optString("email") ?: "",
                    controllerIds = ids
                )
                users[user.name] = user
            }

            val controllers = LinkedHashMap<String, StandInController>()
            for (e in root.optArray("controllers") ?: JsonArray()) {
                val o = e.asJsonObject
                val alerts = ArrayList<StandInAlert>()
                for (a in o.optArray("alerts") ?: JsonArray()) alerts.add(parseAlert(a.asJsonObject))
                val c = StandInController(
                    cloudId = o.need("cloudId"),
                    number = o.optInt("number") ?: (controllers.size + 1),
                    displayId = o.need("displayId"),
                    description = o.optString("description"),
                    type = o.optString("type") ?: "DX3",
                    online = o.optBool("online") ?: false,
                    onlineSince = o.optString("onlineSince"),
                    lastSeenOnline = o.optString("lastSeenOnline"),
                    pushNotifications = o.optInt("pushNotifications") ?: 0,
                    firmwareVersion = o.optString("firmwareVersion"),
                    firmwareRequired = o.optString("firmwareRequired"),
                    stationCount = o.optInt("stations") ?: 0,
                    masterValves = o.optInt("masterValves") ?: 0,
                    pumps = o.optInt("pumps") ?: 0,
                    flowRate = o.optInt("flowRate") ?: 0,
                    flowUnit = o.optString("flowUnit") ?: "GPM",
                    masterValveOperations = o.optString("masterValveOperations") ?: "ON,OFF",
                    pumpOperations = o.optString("pumpOperations") ?: "ON,OFF",
                    rainHoldDays = o.optString("rainHoldDays") ?: "0",
                    location = o.optString("location"),
                    alerts = alerts
                )
                controllers[c.cloudId] = c
            }

            val byZip = ArrayList<WeatherReading>()
            for (e in root.optArray("weatherByZip") ?: JsonArray()) {
                val o = e.asJsonObject
                byZip.add(parseWeather(o, o.optInt("zip") ?: throw missing("zip"), null, null))
            }
            val byPoint = ArrayList<WeatherReading>()
            for (e in root.optArray("weatherByPoint") ?: JsonArray()) {
                val o = e.asJsonObject
                val lat = o.optDouble("latitude") ?: throw missing("latitude")
                val lon = o.optDouble("longitude") ?: throw missing("longitude")
                byPoint.add(parseWeather(o, null, lat, lon))
            }
            return StandInState(users, controllers, byZip, byPoint)
        }

        private fun parseAlert(o: JsonObject): StandInAlert {
            val lists = ArrayList<Pair<String, String>>()
            for (x in o.optArray("additional") ?: JsonArray()) {
                val xo = x.asJsonObject
                lists.add(Pair(xo.optString("description") ?: "", xo.optString("list") ?: ""))
            }
            return StandInAlert(
                id = o.optLong("id") ?: throw missing("id"),
                type = o.optString("type") ?: "",
                typeCode = o.optInt("typeCode") ?: 0,
                timeStamp = o.optString("timeStamp") ?: "",
                utc = o.optLong("utc") ?: 0L,
                reference = o.optInt("reference") ?: 0,
                auxData1 = o.optDouble("auxData1") ?: 0.0,
                auxData2 = o.optDouble("auxData2") ?: 0.0,
                position = o.optInt("position") ?: 0,
                pumpMasterValve = o.optString("pumpMasterValve"),
                stationList = o.optString("stationList"),
                typeExpanded = o.optString("typeExpanded"),
                additional = lists
            )
        }

        private fun parseWeather(o: JsonObject, zip: Int?, lat: Double?, lon: Double?) = WeatherReading(
            zip = zip,
            latitude = lat,
            longitude = lon,
            temperature = o.optInt("temperature"),
            conditions = o.optString("conditions"),
            windSpeed = o.optInt("windSpeed"),
            windDirection = o.optInt("windDirection"),
            humidity = o.optInt("humidity"),
            visibility = o.optInt("visibility"),
            pressure = o.optInt("pressure"),
            rainStatus = o.optString("rainStatus")
        )

        private fun missing(key: String) = IllegalArgumentException("seed.json: missing or invalid \"$key\"")

        private fun JsonObject.need(key: String): String = optString(key) ?: throw missing(key)
    }
}

// Small readers for JSON objects, shared with StandInApiServer. A key must be spelled exactly; a
// JSON null counts as absent; numbers and booleans are also accepted when sent as strings.

internal fun JsonObject.value(key: String): JsonElement? {
    val e = get(key)
    return if (e == null || e.isJsonNull) null else e
}

internal fun JsonObject.optString(key: String): String? {
    val e = value(key) ?: return null
    return if (e.isJsonPrimitive) e.asString else null
}

internal fun JsonObject.optLong(key: String): Long? {
    val s = optString(key)?.trim() ?: return null
    val exact = s.toLongOrNull()
    if (exact != null) return exact
    val d = s.toDoubleOrNull() ?: return null
    return if (d % 1.0 == 0.0 && d >= -9.0e18 && d <= 9.0e18) d.toLong() else null
}

internal fun JsonObject.optInt(key: String): Int? {
    val l = optLong(key) ?: return null
    return if (l >= Int.MIN_VALUE.toLong() && l <= Int.MAX_VALUE.toLong()) l.toInt() else null
}

internal fun JsonObject.optDouble(key: String): Double? {
    val d = optString(key)?.trim()?.toDoubleOrNull() ?: return null
    return if (d.isNaN() || d.isInfinite()) null else d
}

internal fun JsonObject.optBool(key: String): Boolean? =
    when (optString(key)?.trim()) {
        "true" -> true
        "false" -> false
        else -> null
    }

internal fun JsonObject.optArray(key: String): JsonArray? {
    val e = value(key) ?: return null
    return if (e.isJsonArray) e.asJsonArray else null
}
