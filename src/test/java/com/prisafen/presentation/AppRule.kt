package com.prisafen.presentation

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import apiserver.StandInApiServer
import com.prisafen.data.util.AuthenticationManager
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Test helpers: the stand-in API server (or a MockWebServer base URL) behind the app's own
 * base-URL setting, and a main-looper pump for results that arrive from the io thread.
 */
class AppRule(private val withServer: Boolean = true) : ExternalResource() {
    var server: StandInApiServer? = null

    val context: Context get() = RuntimeEnvironment.getApplication()
    val auth get() = AuthenticationManager(context.getSharedPreferences("AUTH", Context.MODE_PRIVATE))

    override fun before() {
        if (withServer) {
            server = StandInApiServer().start()
            auth.saveBaseUrl(server!!.baseUrl)
        }
    }

    override fun after() {
        server?.stop()
        stopKoin()
    }

    fun <T : Activity> launch(type: Class<T>): ActivityController<T> = Robolectric.buildActivity(type).setup()

    /** Runs the main looper until [done] holds or 10 s pass. */
    fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    fun waitForToast(text: String) = waitFor { ShadowToast.showedToast(text) }

    fun idleFor(millis: Long) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

    /** Logs in as demo at the stand-in server and stores the token, as a login would. */
    fun signIn() {
        val body = """{"UserName":"demo","UserPassword":"demo1234"}""".toRequestBody("application/json".toMediaType())
        val reply = OkHttpClient().newCall(Request.Builder().url(server!!.baseUrl + "api/Authenticate").post(body).build()).execute()
        auth.saveAuthToken(JsonParser.parseString(reply.body!!.string()).asJsonObject["AuthenticationToken"].asString)
    }

    fun login(user: String = "demo", password: String = "demo1234") {
        auth.saveCredentials(user, password)
    }
}

fun View.click(): Boolean = performClick()
