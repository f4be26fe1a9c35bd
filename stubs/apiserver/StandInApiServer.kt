/*
 * Stand-in for the cloud API server that the app talks to through Retrofit, used when running and
 * testing the app here: the real server commands real irrigation controllers and cannot be had.
 *
 * It answers POST <any base path>api/<Name> with JSON, using the wire keys of the app's request
 * classes (src/main/java/com/prisafen/data/api) and response classes
 * (src/main/java/com/prisafen/domain/model). Its state lives in memory, seeded from
 * apiserver/seed.json on the class path: users, controllers (with their alerts) and weather
 * readings. Logging in issues session tokens; any other call whose AuthenticationToken this server
 * did not issue answers AUTHENTICATE. Operations change the controllers, and Controllers and
 * ControllerStatus report them, with running outputs counting down in real time.
 *
 * Use: StandInApiServer().apply { start() }, then baseUrl (http://127.0.0.1:<port>/remote/) and
 * stop(). From the command line: main [port], default 8080.
 */
package apiserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

// ActionStatus values
private const val SUCCESS = "SUCCESS"
private const val FAIL = "FAIL"
private const val AUTHENTICATE = "AUTHENTICATE"

// OutputRunningType values
private const val STATION = "STATION"
private const val MASTER = "MASTER"
private const val PUMP = "PUMP"
private const val PROGRAM = "PROGRAM"

// OutputRun kinds
private const val MANUAL = "MANUAL"
private const val SEQUENCE = "SEQUENCE"
private const val TEST = "TEST"

private const val API_VERSION = "1.0"

/** The app lists programs 1 to 16. */
private const val PROGRAM_COUNT = 16
private const val MAX_RUN_MINUTES = 24 * 60
private const val MAX_RAIN_HOLD_DAYS = 365

private val ENDPOINTS = setOf(
    "Authenticate", "Controllers", "ControllerStatus", "ProgramStartOrStop",
    "StopWatering", "RainHold", "GetAlerts", "ClearAlerts", "StationTest", "ManualOperation",
    "AdvanceOutput", "SetLocation", "WeatherRequest"
)

private val ENDPOINT_PATH = Regex("^(?:.*/)?api/([A-Za-z]+)/?$")

/**
 * [port] 0 picks a free port, read back from [port] after [start].
 */
class StandInApiServer(port: Int = 0) {
    /** The port asked for until [start], then the port actually bound. */
    var port: Int = port
        private set

    val baseUrl: String
        get() = "http://127.0.0.1:$port/remote/"

    private val lock = Any()
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private var http: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Session tokens this server issued, each mapped to its user's name. */
    private val sessions = HashMap<String, String>()

    /** The in-memory state. Read or change it from tests through [withState]. */
    val state: StandInState = loadSeed()

    /** When set (e.g. "MAINTENANCE", "TIMEOUT", "UPGRADEAPP", "FAIL"), every call answers it. */
    @Volatile
    var forcedStatus: String? = null

    fun start(): StandInApiServer {
        synchronized(lock) {
            check(http == null) { "StandInApiServer already started" }
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val pool = Executors.newCachedThreadPool()
            server.executor = pool
            server.createContext("/") { exchange -> serve(exchange) }
            server.start()
            port = server.address.port
            http = server
            executor = pool
        }
        return this
    }

    fun stop() {
        val server = synchronized(lock) {
            val s = http
            http = null
            s
        }
        val pool = synchronized(lock) {
            val p = executor
            executor = null
            p
        }
        server?.stop(0)
        pool?.shutdownNow()
    }

    /** Runs [block] on the state while no request is being answered. */
    fun <T> withState(block: (StandInState) -> T): T = synchronized(lock) { block(state) }

    /** Forgets every issued token, so the next call of any session answers AUTHENTICATE. */
    fun expireSessions() {
        synchronized(lock) { sessions.clear() }
    }

    private fun loadSeed(): StandInState {
        val text = javaClass.getResourceAsStream("/apiserver/seed.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: throw IllegalStateException("apiserver/seed.json is not on the class path")
        return StandInState.parse(text)
    }

    // ---- HTTP ----

    private fun serve(exchange: HttpExchange) {
        try {
            val name = ENDPOINT_PATH.matchEntire(exchange.requestURI.path ?: "")?.groupValues?.get(1)
            if (name == null || name !in ENDPOINTS) {
                send(exchange, 404, mapOf("ActionStatus" to FAIL, "FailReason" to "No such endpoint"))
                return
            }
            if (!exchange.requestMethod.equals("POST", ignoreCase = true)) {
                send(exchange, 405, mapOf("ActionStatus" to FAIL, "FailReason" to "Use POST"))
                return
            }
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = try {
                JsonParser.parseString(text)
            } catch (e: Exception) {
                null
            }
            if (body == null || !body.isJsonObject) {
                send(exchange, 400, mapOf("ActionStatus" to FAIL, "FailReason" to "The body must be a JSON object"))
                return
            }
            val reply = synchronized(lock) { answer(name, body.asJsonObject) }
            send(exchange, 200, reply)
        } catch (e: Exception) {
            try {
                send(exchange, 500, mapOf("ActionStatus" to FAIL, "FailReason" to (e.message ?: e.javaClass.name)))
            } catch (ignored: Exception) {
            }
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, code: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // ---- Endpoints ----

    private fun answer(name: String, req: JsonObject): Map<String, Any?> {
        val forced = forcedStatus
        if (forced != null) return bare(name, forced, req)
        if (name == "Authenticate") return authenticate(req)

        val userName = req.optString("AuthenticationToken")?.let { sessions[it] }
        val user = userName?.let { state.users[it] } ?: return bare(name, AUTHENTICATE, req)

        val now = System.currentTimeMillis()
        for (c in state.controllers.values) settle(c, now)

        return when (name) {
            "Controllers" -> controllers(user, req)
            "ControllerStatus" -> controllerStatus(user, req, now)
            "GetAlerts" -> getAlerts(user, req)
            "WeatherRequest" -> weather(req)
            else -> {
                val c = owned(user, req)
                val ok = c != null && when (name) {
                    "ManualOperation" -> manualOperation(c, req, now)
                    "StationTest" -> stationTest(c, req, now)
                    "AdvanceOutput" -> advanceOutput(c, req, now)
                    "StopWatering" -> stopWatering(c, req)
                    "ProgramStartOrStop" -> programStartOrStop(c, req)
                    "RainHold" -> rainHold(c, req)
                    "SetLocation" -> setLocation(c, req)
                    "ClearAlerts" -> clearAlerts(c, req)
                    else -> false
                }
                bare(name, if (ok) SUCCESS else FAIL, req)
            }
        }
    }

    /**
     * The answer without content, with the fields each response class cannot do without, so the
     * app can read the status of any endpoint.
     */
    private fun bare(name: String, status: String, req: JsonObject, failReason: String = ""): Map<String, Any?> {
        val out = linkedMapOf<String, Any?>()
        when (name) {
            "Authenticate" -> {
                // No AuthenticationToken, ConnectionID or UserEmail: the app keeps what it stored.
                out["ActionStatus"] = status
                out["FailReason"] = failReason
                out["APIVersion"] = API_VERSION
            }
            "Controllers" -> {
                out["ActionName"] = "CONTROLLERS"
                out["ActionStatus"] = status
                out["Controllers"] = ArrayList<Any>()
            }
            "ControllerStatus" -> {
                out["ActionName"] = "CONTROLLERSTATUS"
                out["ActionStatus"] = status
                out["CloudID"] = req.optString("CloudID") ?: ""
                out["DisplayControllerID"] = ""
                out["Online"] = false
            }
            "GetAlerts" -> {
                out["ActionStatus"] = status
                out["TotalAlertCount"] = "0"
                out["AlertList"] = ArrayList<Any>()
            }
            "WeatherRequest" -> {
                out["ActionName"] = "WEATHERREQUEST"
                out["ActionStatus"] = status
                out["WeatherForZip"] = req.optInt("Zip")
                out["WeatherForLatitude"] = req.optDouble("Latitude")
                out["WeatherForLongitude"] = req.optDouble("Longitude")
                out["GotWeather"] = 0
            }
            else -> out["ActionStatus"] = status
        }
        return out
    }

    private fun authenticate(req: JsonObject): Map<String, Any?> {
        val password = req.optString("UserPassword")
        val user = req.optString("UserName")?.let { state.users[it] }
        if (user == null || password == null || user.password != password) {
            return bare("Authenticate", AUTHENTICATE, req, "Invalid username or password.")
        }
        val token = UUID.randomUUID().toString()
        sessions[token] = user.name
        val connectionId = "CN-" + UUID.randomUUID().toString().replace("-", "").substring(0, 10).uppercase()
        return linkedMapOf(
            "ActionStatus" to SUCCESS,
            "FailReason" to "",
            "AuthenticationToken" to token,
            "ConnectionID" to connectionId,
            "APIVersion" to API_VERSION,
            "UserFullName" to user.fullName,
            "UserEmail" to user.email
        )
    }

    /** The push subscription fields of Controllers and ControllerStatus must be present. */
    private fun subscriptionValid(req: JsonObject): Boolean {
        val seconds = req.optInt("SubscribeForSeconds") ?: return false
        return seconds >= 0 && req.optString("SubscribeForAccessToken") != null
    }

    private fun owned(user: StandInUser, req: JsonObject): StandInController? {
        val id = req.optString("CloudID") ?: return null
        return if (id in user.controllerIds) state.controllers[id] else null
    }

    private fun controllers(user: StandInUser, req: JsonObject): Map<String, Any?> {
        if (!subscriptionValid(req)) return bare("Controllers", FAIL, req)
        val list = ArrayList<Map<String, Any?>>()
        for (id in user.controllerIds) {
            val c = state.controllers[id] ?: continue
            list.add(
                linkedMapOf(
                    "Number" to c.number,
                    "CloudID" to c.cloudId,
                    "Online" to c.online,
                    "PushNotifications" to c.pushNotifications,
                    "ControllerType" to c.type,
                    "RainHoldDays" to c.rainHoldDays,
                    "DisplayControllerID" to c.displayId,
                    "Description" to c.description,
                    "OnlineSince" to c.onlineSince,
                    "LastSeenOnline" to c.lastSeenOnline,
                    "ActivePrograms" to c.programsRunning.size,
                    "ActiveStations" to activeStations(c),
                    "Alerts" to c.alerts.size,
                    "FlowRate" to c.flowRate,
                    "FlowUnits" to c.flowUnit,
                    "FirmwareVersion" to c.firmwareVersion,
                    "FirmwareRequired" to c.firmwareRequired,
                    "Location" to c.location
                )
            )
        }
        return linkedMapOf("ActionName" to "CONTROLLERS", "ActionStatus" to SUCCESS, "Controllers" to list)
    }

    private fun controllerStatus(user: StandInUser, req: JsonObject, now: Long): Map<String, Any?> {
        val c = owned(user, req)
        if (c == null || !subscriptionValid(req)) return bare("ControllerStatus", FAIL, req)
        val programs = ArrayList<Map<String, Any?>>()
        for (p in c.programsRunning) {
            programs.add(
                linkedMapOf(
                    "ProgramNumber" to p.toString(),
                    "RepeatsRemaining" to 0,
                    "RunMode" to MANUAL,
                    "StationRunning" to 0,
                    "ProgramType" to PROGRAM
                )
            )
        }
        return linkedMapOf(
            "ActionName" to "CONTROLLERSTATUS",
            "ActionStatus" to SUCCESS,
            "CloudID" to c.cloudId,
            "DisplayControllerID" to c.displayId,
            "Description" to c.description,
            "Online" to c.online,
            "OnlineSince" to c.onlineSince,
            "ActivePrograms" to c.programsRunning.size,
            "ActiveStations" to activeStations(c),
            "Alerts" to c.alerts.size,
            "StationCount" to c.stationCount,
            "RainHoldDays" to c.rainHoldDays,
            "FlowRate" to c.flowRate,
            "FlowRateUnits" to c.flowUnit,
            "OutputsRunning" to outputsRunning(c, now),
            "ProgramsRunning" to programs,
            "MasterValves" to c.masterValves,
            "Pumps" to c.pumps,
            "MasterValveOperations" to c.masterValveOperations,
            "PumpOperations" to c.pumpOperations,
            "Location" to c.location
        )
    }

    // ---- Running outputs ----

    /** Moves every run on to the step due at [now] and drops the runs that have finished. */
    private fun settle(c: StandInController, now: Long) {
        val iter = c.runs.iterator()
        while (iter.hasNext()) {
            val run = iter.next()
            while (run.index < run.steps.size && now >= run.stepStart + run.steps[run.index].millis) {
                run.stepStart += run.steps[run.index].millis
                run.index++
            }
            if (run.index >= run.steps.size) iter.remove()
        }
    }

    private fun outRunning(type: String, number: Int, seconds: Int, reason: String): Map<String, Any?> =
        linkedMapOf(
            "Number" to number,
            "OutputType" to type,
            "TimeRemainingSeconds" to seconds,
            "ConfirmedOn" to true,
            "Reason" to reason
        )

    /**
     * The current step of every run, with its whole seconds left (rounded up). While a program
     * runs, master valve 1 and pump 1 (where the controller has them) are on with Reason AUTO.
     */
    private fun outputsRunning(c: StandInController, now: Long): List<Map<String, Any?>> {
        val out = ArrayList<Map<String, Any?>>()
        for (run in c.runs) {
            val step = run.current
            val left = run.stepStart + step.millis - now
            out.add(outRunning(step.type, step.number, ((left + 999) / 1000).toInt(), run.reason))
        }
        if (c.programsRunning.isNotEmpty()) {
            if (c.masterValves > 0 && c.runs.none { it.current.type == MASTER && it.current.number == 1 }) {
                out.add(outRunning(MASTER, 1, 0, "AUTO"))
            }
            if (c.pumps > 0 && c.runs.none { it.current.type == PUMP && it.current.number == 1 }) {
                out.add(outRunning(PUMP, 1, 0, "AUTO"))
            }
        }
        return out
    }

    private fun activeStations(c: StandInController): Int {
        val numbers = HashSet<Int>()
        for (run in c.runs) if (run.current.type == STATION) numbers.add(run.current.number)
        return numbers.size
    }

    /** Switches an output off wherever it is the current step; a run then goes on to its next step. */
    private fun stopOutput(c: StandInController, type: String, number: Int, now: Long) {
        val iter = c.runs.iterator()
        while (iter.hasNext()) {
            val run = iter.next()
            if (run.current.type == type && run.current.number == number) {
                run.steps.removeAt(run.index)
                run.stepStart = now
                if (run.index >= run.steps.size) iter.remove()
            }
        }
    }

    private fun outputCount(c: StandInController, type: String): Int = when (type) {
        STATION -> c.stationCount
        MASTER -> c.masterValves
        PUMP -> c.pumps
        else -> 0
    }

    /** Master valves and pumps may be restricted to being switched on ("ON") or off ("OFF") by hand. */
    private fun operationAllowed(c: StandInController, type: String, on: Boolean): Boolean {
        val ops = when (type) {
            MASTER -> c.masterValveOperations
            PUMP -> c.pumpOperations
            else -> return true
        }
        val allowed = ops.split(",").map { it.trim().uppercase() }
        return (if (on) "ON" else "OFF") in allowed
    }

    // ---- Operations (true = SUCCESS, false = FAIL) ----

    private fun manualOperation(c: StandInController, req: JsonObject, now: Long): Boolean {
        if (!c.online) return false
        val mode = req.optString("Mode")
        if (mode != "Simultaneous" && mode != "Sequence") return false
        val allOffFirst = req.optBool("AllOffFirst") ?: false
        val list = req.optArray("OutputList") ?: return false
        if (list.size() == 0) return false

        val outputs = ArrayList<OutputStep>()
        for (e in list) {
            if (!e.isJsonObject) return false
            val o = e.asJsonObject
            val type = when (o.optString("OutputType")) {
                STATION -> STATION
                MASTER -> MASTER
                PUMP -> PUMP
                else -> return false
            }
            val number = o.optInt("Number") ?: return false
            val minutes = o.optInt("TimeMinutes") ?: return false
            if (number < 1 || number > outputCount(c, type)) return false
            if (minutes < 0 || minutes > MAX_RUN_MINUTES) return false
            if (!operationAllowed(c, type, minutes > 0)) return false
            outputs.add(OutputStep(type, number, minutes * 60_000L))
        }

        if (allOffFirst) c.runs.clear()
        if (mode == "Simultaneous") {
            for (o in outputs) {
                c.runs.removeAll { it.kind == MANUAL && it.current.type == o.type && it.current.number == o.number }
                if (o.millis == 0L) {
                    stopOutput(c, o.type, o.number, now)
                } else {
                    c.runs.add(OutputRun(MANUAL, "MANUAL", mutableListOf(o), 0, now))
                }
            }
        } else {
            val steps = ArrayList<OutputStep>()
            for (o in outputs) {
                if (o.millis == 0L) stopOutput(c, o.type, o.number, now) else steps.add(o)
            }
            if (steps.isNotEmpty()) {
                c.runs.removeAll { it.kind == SEQUENCE }
                c.runs.add(OutputRun(SEQUENCE, "MANUAL", steps, 0, now))
            }
        }
        return true
    }

    private fun stationTest(c: StandInController, req: JsonObject, now: Long): Boolean {
        if (!c.online || c.stationCount < 1) return false
        val seconds = req.optInt("RunDurationSeconds") ?: return false
        if (seconds < 0 || seconds > MAX_RUN_MINUTES * 60) return false
        if (seconds == 0) {
            c.runs.removeAll { it.kind == TEST }
            return true
        }
        val first = req.optInt("StartingStation") ?: 1
        val last = req.optInt("EndingStation") ?: c.stationCount
        if (first < 1 || last > c.stationCount || first > last) return false
        val steps = ArrayList<OutputStep>()
        for (n in first..last) steps.add(OutputStep(STATION, n, seconds * 1000L))
        c.runs.removeAll { it.kind == TEST }
        c.runs.add(OutputRun(TEST, "TEST", steps, 0, now))
        return true
    }

    private fun advanceOutput(c: StandInController, req: JsonObject, now: Long): Boolean {
        if (!c.online) return false
        val kind = when (req.optString("TargetType")) {
            "TESTSTATION" -> TEST
            "SEQUENCE", "MANUAL" -> SEQUENCE
            else -> return false
        }
        val run = c.runs.firstOrNull { it.kind == kind } ?: return false
        when (req.optString("Direction")) {
            "NEXT" -> run.index++
            "PREVIOUS" -> if (run.index > 0) run.index--
            else -> return false
        }
        run.stepStart = now
        if (run.index >= run.steps.size) c.runs.remove(run)
        return true
    }

    private fun stopWatering(c: StandInController, req: JsonObject): Boolean {
        if (!c.online) return false
        when (req.optString("HaltType")) {
            "All", "ALL" -> {
                c.runs.clear()
                c.programsRunning.clear()
            }
            "Manual", "MANUAL" -> c.runs.clear()
            "auto", "AUTO" -> c.programsRunning.clear()
            else -> return false
        }
        return true
    }

    private fun programStartOrStop(c: StandInController, req: JsonObject): Boolean {
        if (!c.online) return false
        val number = req.optInt("ProgramNumber") ?: return false
        if (number < 1 || number > PROGRAM_COUNT) return false
        when (req.optString("State")) {
            "START" -> c.programsRunning.add(number)
            "STOP" -> c.programsRunning.remove(number)
            else -> return false
        }
        return true
    }

    private fun rainHold(c: StandInController, req: JsonObject): Boolean {
        if (!c.online) return false
        val raw = req.optString("RainHoldDays")?.trim() ?: return false
        val days = if (raw.equals("Indefinite", ignoreCase = true)) {
            "Indefinite"
        } else {
            val n = raw.toIntOrNull() ?: return false
            if (n < 0 || n > MAX_RAIN_HOLD_DAYS) return false
            n.toString()
        }
        c.rainHoldDays = days
        return true
    }

    private fun setLocation(c: StandInController, req: JsonObject): Boolean {
        if ((req.optString("AssetType") ?: "CONTROLLER") != "CONTROLLER") return false
        val lat = req.optDouble("Latitude") ?: return false
        val lon = req.optDouble("Longitude") ?: return false
        if (lat < -90.0 || lat > 90.0 || lon < -180.0 || lon > 180.0) return false
        c.location = "$lat,$lon"
        return true
    }

    private fun getAlerts(user: StandInUser, req: JsonObject): Map<String, Any?> {
        val c = owned(user, req) ?: return bare("GetAlerts", FAIL, req)
        val list = ArrayList<Map<String, Any?>>()
        for (a in c.alerts) {
            val lists = ArrayList<Map<String, Any?>>()
            for (p in a.additional) lists.add(linkedMapOf("Description" to p.first, "List" to p.second))
            list.add(
                linkedMapOf(
                    "AlertID" to a.id,
                    "AlertType" to a.type,
                    "AlertTypeCode" to a.typeCode,
                    "TimeStamp" to a.timeStamp,
                    "UTC" to a.utc,
                    "Reference" to a.reference,
                    "AuxData1" to a.auxData1,
                    "AuxData2" to a.auxData2,
                    "AlertPosition" to a.position,
                    "PumpMasterValve" to a.pumpMasterValve,
                    "StationList" to a.stationList,
                    "AlertTypeExpanded" to a.typeExpanded,
                    "AdditionalLists" to lists
                )
            )
        }
        return linkedMapOf("ActionStatus" to SUCCESS, "TotalAlertCount" to list.size.toString(), "AlertList" to list)
    }

    /** Without AlertID every alert of the controller is cleared; an unknown AlertID fails. */
    private fun clearAlerts(c: StandInController, req: JsonObject): Boolean {
        if (req.value("AlertID") == null) {
            c.alerts.clear()
            return true
        }
        val id = req.optLong("AlertID") ?: return false
        return c.alerts.removeAll { it.id == id }
    }

    /** A zip is looked up exactly; coordinates take the nearest seeded point. */
    private fun weather(req: JsonObject): Map<String, Any?> {
        val zip = req.optInt("Zip")
        val lat = req.optDouble("Latitude")
        val lon = req.optDouble("Longitude")
        val reading: WeatherReading? = when {
            zip != null -> state.weatherByZip.firstOrNull { it.zip == zip }
            lat != null && lon != null -> state.weatherByPoint.minByOrNull {
                distanceKm(lat, lon, it.latitude ?: 0.0, it.longitude ?: 0.0)
            }
            else -> null
        }
        if (reading == null) return bare("WeatherRequest", FAIL, req)
        return linkedMapOf(
            "ActionName" to "WEATHERREQUEST",
            "ActionStatus" to SUCCESS,
            "WeatherForLatitude" to lat,
            "WeatherForLongitude" to lon,
            "GotWeather" to 1,
            "WeatherForZip" to zip,
            "CurrentTemperature" to reading.temperature,
            "CurrentConditions" to reading.conditions,
            "CurrentWindSpeed" to reading.windSpeed,
            "CurrentWindDirection" to reading.windDirection,
            "CurrentHumidity" to reading.humidity,
            "CurrentVisibility" to reading.visibility,
            "CurrentPressure" to reading.pressure,
            "CurrentRainStatus" to reading.rainStatus
        )
    }

    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * 6371.0 * asin(sqrt(a.coerceIn(0.0, 1.0)))
    }
}

/** Starts the stand-in on the port in args[0] (default 8080) and prints the app's base URL. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8080
    val server = StandInApiServer(port).start()
    println(server.baseUrl)
}
