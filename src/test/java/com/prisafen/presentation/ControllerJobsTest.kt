/*
 * Checks the controller list tab of the landing page: how its rows are fetched and ordered, its
 * messages for the error and empty states, tapping a row, push updates, switching tabs and the
 * icon colours in each row. Most tests sign in against the API server that AppRule starts.
 * controllerList instead points the base URL at its own MockWebServer, whose reply it swaps
 * between swipes. The helper extensions read rows from the laid-out RecyclerView, so a row only
 * counts once Robolectric has laid it out.
 */
package com.prisafen.presentation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.prisafen.presentation.messaging.PushMessagingService
import com.prisafen.presentation.ui.controllers.ControllerListFragment
import com.prisafen.presentation.ui.details.ControllerDetailsActivity
import com.prisafen.presentation.ui.landingPage.LandingPageActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prisafen.domain.model.controllers.ControllerModel
import com.prisafen.domain.model.controllers.ControllerType
import com.prisafen.presentation.ui.controllers.adapter.ControllerListViewHolder
import com.prisafen.presentation.ui.controllers.adapter.OnItemClickListener

/**
 * The tall h1000dp screen lets the RecyclerView lay out every row.
 * findViewHolderForAdapterPosition returns null for a row that is not laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ControllerJobsTest {
    /**
     * With its defaults the rule also starts the API server. controllerList overrides the saved
     * base URL afterwards.
     */
    @get:Rule val app = AppRule()
    @Volatile private var reply = MockResponse()

    /** [AppRule.waitFor] for up to 30 s: the first call through Retrofit is slow on a busy machine. */
    private fun await(done: () -> Boolean) = app.waitFor(done) || app.waitFor(done) || app.waitFor(done)

    /**
     * requireView throws if the fragment has no view yet, so each helper built on this one needs
     * the tab to be created first.
     */
    private fun LandingPageActivity.tab() =
        supportFragmentManager.fragments.first { it is ControllerListFragment }.requireView()
    private fun LandingPageActivity.list() = tab().findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * The !! throws when row i is not laid out.
     */
    private fun LandingPageActivity.row(i: Int) = list().findViewHolderForAdapterPosition(i)!!.itemView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** One text of every row laid out. */
    private fun LandingPageActivity.rows(id: Int) =
        list().let { l -> (0 until l.adapter!!.itemCount).mapNotNull { l.findViewHolderForAdapterPosition(it)?.itemView?.text(id) } }
    /**
     * Returns the empty-state message only while emptyView is visible. null therefore means the
     * list itself is showing.
     */
    private fun LandingPageActivity.empty() =
        tab().findViewById<View>(R.id.emptyView).takeIf { it.visibility == View.VISIBLE }?.text(R.id.emptyTextView)

    /** Ends a pull on the list as SwipeRefreshLayout does once its spinner settles (Robolectric draws no frames). */
    private fun swipeDown(landing: LandingPageActivity) {
        // Reads the private mListener field by reflection to reach the refresh listener that the
        // fragment registered, then calls it just as a finished pull would.
        val layout = landing.tab().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * The string template writes a null firmware as a bare JSON null, and any other value in
     * quotes. For example, "4.20" becomes "FirmwareRequired":"4.20" and null becomes
     * "FirmwareRequired":null. All other counts are fixed, with one active station.
     */
    private fun controller(id: String, online: Boolean, firmware: String?) =
        """{"Number":1,"CloudID":"$id","Online":$online,"PushNotifications":0,"ControllerType":"DX3",
           "DisplayControllerID":"$id","Description":null,"ActivePrograms":0,"ActiveStations":1,
           "RainHoldDays":"0","Alerts":0,"FirmwareRequired":${firmware?.let { "\"$it\"" }}}"""

    /**
     * With no arguments this gives an empty Controllers array, which the list shows as its empty
     * message.
     */
    private fun controllers(vararg c: String) =
        """{"ActionName":"CONTROLLERS","ActionStatus":"SUCCESS","Controllers":[${c.joinToString(",")}]}"""

    /** List fetched with the push token and 290 s, online first, error and empty messages, swipe to refresh. */
    @Test
    fun controllerList() {
        val mock = MockWebServer()
        // A synchronized list, because the dispatcher thread adds to it while the test thread
        // reads it.
        val bodies = java.util.Collections.synchronizedList(ArrayList<String>())
        // The first fetch gets HTTP 500, which must show the error message.
        reply = MockResponse().setResponseCode(500)
        mock.dispatcher = (object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Records each request as its path plus its body, so the last assert can check
                // every call that was made.
                bodies.add(request.path + " " + request.body.readUtf8())
                return reply
            }
        })
        // Port 0 binds any free port. The base URL is then built from mock.port.
        mock.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The base URL is saved before the launch, so even the first fetch reaches this server.
        app.auth.saveBaseUrl("http://127.0.0.1:${mock.port}/remote/")
        val landing = app.launch(LandingPageActivity::class.java).get()
        assertTrue(await { landing.empty() == "Something went wrong. Swipe down to refresh." })

        reply = MockResponse().setBody(controllers(
            controller("A", false, "4.20"), controller("B", true, null), controller("C", false, null), controller("D", true, null)))
        swipeDown(landing)
        // Online controllers come first, and within each group the fetched order is kept: from A
        // off, B on, C off, D on, the list becomes B, D, A, C. The empty message must also be
        // gone.
        assertTrue(await { landing.rows(R.id.titleTextView) == listOf("B", "D", "A", "C") && landing.empty() == null })
        assertEquals(listOf("Online", "Online", "Offline", "Offline"), landing.rows(R.id.statusTextView))

        // An empty array must switch the tab to its empty message.
        reply = MockResponse().setBody(controllers())
        swipeDown(landing)
        assertTrue(await { landing.empty() == "No controller available." })
        val token = FirebaseMessaging.getInstance().token.result
        // There are at least three fetches: the first load and the two swipes.
        assertTrue(bodies.size >= 3)
        // There is no signIn in this test, so the app sends an empty AuthenticationToken. Every
        // call carries the same body: 290 seconds and the current push token.
        bodies.forEach { assertEquals("/remote/api/Controllers {\"AuthenticationToken\":\"\",\"SubscribeForSeconds\":290,\"SubscribeForAccessToken\":\"$token\"}", it) }

        // A swipe while no push token is held (its fetch failed) still gets an answer that ends the spinner.
        val layout = landing.tab().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // Blanks the fragment's private fcmToken by reflection, so the next swipe runs as it would
        // without a token.
        ControllerListFragment::class.java.getDeclaredField("fcmToken").apply { isAccessible = true }
            .set(landing.supportFragmentManager.fragments.first { it is ControllerListFragment }, "")
        // The spinner is set on first, so the wait below shows that the answer turns it off.
        layout.isRefreshing = true
        swipeDown(landing)
        assertTrue(await { !layout.isRefreshing })
        mock.shutdown()
    }

    /** A controller needing firmware shows the dialog; another opens its details with its ids. */
    @Test
    fun openController() {
        // signIn stores a token from the server, so the list fetch returns the server's three
        // controllers.
        app.signIn()
        val landing = app.launch(LandingPageActivity::class.java).get()
        assertTrue(await { landing.rows(R.id.titleTextView).size == 3 })
        // The title joins the display ID and the description with " | ".
        assertEquals("DX3-0009 | Back Field", landing.row(2).text(R.id.titleTextView))
        landing.row(2).performClick()
        // Tapping a row whose controller needs firmware shows a dialog tagged alertDialog.
        assertTrue(app.waitFor { landing.supportFragmentManager.findFragmentByTag("alertDialog") != null })
        val dialog = (landing.supportFragmentManager.findFragmentByTag("alertDialog") as DialogFragment).requireDialog()
        assertEquals("Firmware Update Required", dialog.findViewById<TextView>(R.id.titleTextView).text)
        assertTrue(dialog.findViewById<TextView>(R.id.subTitleTextView).text.contains("DX3-0009"))
        // No details screen starts for that row. This read also empties the shadow's queue of
        // started intents before the next tap.
        assertEquals(null, shadowOf(landing).nextStartedActivity)

        // Row 0 is the online controller, because online controllers sort first. Its cloud ID,
        // online flag and display ID travel as extras.
        landing.row(0).performClick()
        val started = shadowOf(landing).nextStartedActivity
        assertEquals(ControllerDetailsActivity::class.java.name, started.component!!.className)
        assertEquals("RM-100234", started.getStringExtra(ControllerDetailsActivity.CLOUD_ID))
        assertEquals(true, started.getBooleanExtra(ControllerDetailsActivity.ONLINE_STATUS, false))
        assertEquals("DX3-0017", started.getStringExtra(ControllerDetailsActivity.CONTROLLER_ID))
    }

    /** A push through the messaging service replaces the list, sorted as fetched ones are. */
    @Test
    fun pushUpdatesList() {
        app.signIn()
        val landing = app.launch(LandingPageActivity::class.java).get()
        assertTrue(await { landing.rows(R.id.titleTextView).size == 3 })
        val json = controllers(controller("P1", false, null), controller("P2", true, null))
        // Calls the service's handler directly with a data map. The service forwards the "Message"
        // value as a local broadcast, and the list listens for that broadcast.
        Robolectric.setupService(PushMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf("Message" to json)))
        // Checked as the broadcast arrives: a fetch answered later may replace the list again.
        assertTrue(await { landing.rows(R.id.titleTextView) == listOf("P2", "P1") })
    }

    /** The bottom navigation shows one tab at a time, with its title. */
    @Test
    fun tabs() {
        app.signIn()
        val landing = app.launch(LandingPageActivity::class.java).get()
        val title = landing.findViewById<TextView>(R.id.text_screen_title)
        // Switching tabs hides and shows fragments rather than removing them, so the names of the
        // fragments that are not hidden identify the tab on screen.
        fun shown() = landing.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass.simpleName }
        fun tap(item: Int, fragment: String) {
            landing.findViewById<View>(item).performClick()
            assertTrue(app.waitFor { shown() == listOf(fragment) })
        }
        assertEquals(listOf("ControllerListFragment"), shown())
        tap(R.id.navigation_weather, "WeatherFragment")
        // The Weather tab shows its title, while the profile tab hides the title view.
        assertEquals("Weather" to View.VISIBLE, title.text to title.visibility)
        tap(R.id.navigation_profile, "ProfileFragment")
        assertEquals(View.GONE, title.visibility)
        tap(R.id.navigation_controller, "ControllerListFragment")
        assertEquals("Controllers" to View.VISIBLE, title.text to title.visibility)

        // Recreated (e.g. rotated), it holds one fragment per tab, and tabs still show one at a time.
        val recreated = Robolectric.buildActivity(LandingPageActivity::class.java).setup().recreate().get()
        // The condition always holds, so this just drains the main looper once after the activity
        // is recreated.
        app.waitFor { true }
        // Three fragments means recreation reused the restored tab fragments instead of adding a
        // second set.
        assertEquals(3, recreated.supportFragmentManager.fragments.size)
        recreated.findViewById<View>(R.id.navigation_weather).performClick()
        assertTrue(app.waitFor { recreated.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass.simpleName } == listOf("WeatherFragment") })
    }

    /** The colour an icon is drawn in, or null when it is hidden. */
    private fun tint(image: ImageView): Int? {
        if (image.visibility != View.VISIBLE) return null
        val d = image.drawable
        // The bitmap takes the drawable's intrinsic size.
        val bitmap = Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888)
        d.setBounds(0, 0, bitmap.width, bitmap.height)
        d.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The first fully opaque pixel stands for the icon's colour. first() throws when no pixel
        // is opaque, so a fully transparent icon fails the test rather than returning a colour.
        return pixels.first { Color.alpha(it) == 255 }
    }

    /** A row's title, and its icons shown for present counts: gray at zero, blue otherwise; firmware red when required. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun rowIconRules() {
        val (gray, blue, red) = listOf(Color.GRAY, Color.parseColor("#1c466e"), Color.parseColor("#c72c41"))
        // The order of icon IDs here fixes the order of the colours in each expected list.
        val icons = listOf(R.id.programImageView, R.id.stationImageView, R.id.rainHoldImageView, R.id.alertImageView, R.id.firmwareImageView)
        // Inflates a fresh row for each call, so nothing from an earlier bind carries over. The
        // listener ignores clicks.
        fun bind(programs: Int?, stations: Int?, rain: String?, alerts: Int?, firmware: String?, description: String?): Pair<String, List<Int?>> {
            val view = android.view.LayoutInflater.from(app.context).inflate(R.layout.layout_controller_list_item, null)
            ControllerListViewHolder(view, app.context, object : OnItemClickListener {
                override fun onItemClick(item: ControllerModel?) {}
            }).bindController(ControllerModel(1, "X", true, 0, ControllerType.DX3, rain, "DX-1", description, null, null,
                programs, stations, alerts, null, null, null, firmware))
            return view.text(R.id.titleTextView) to icons.map { tint(view.findViewById(it)) }
        }
        // Two programs gives blue, zero stations gray, rain "3" blue, null alerts hidden, and
        // firmware "4.20" red. The description "Lawn" is appended to the title.
        assertEquals("DX-1 | Lawn" to listOf(blue, gray, blue, null, red), bind(2, 0, "3", null, "4.20", "Lawn"))
        // Null programs hide that icon, one station gives blue, and rain "0", zero alerts and
        // firmware "" all give gray. A null description leaves the title as the display ID alone.
        assertEquals("DX-1" to listOf(null, blue, gray, gray, gray), bind(null, 1, "0", 0, "", null))
        // An empty rain string still shows a gray icon, and null firmware shows gray rather than
        // hiding the icon. Only a null count hides an icon.
        assertEquals(listOf(gray, null, gray, blue, gray), bind(0, null, "", 1, null, "").second)
    }
}
