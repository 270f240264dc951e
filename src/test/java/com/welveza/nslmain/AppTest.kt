package com.welveza.nslmain

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.valmevik.catnetsdk.ApiClientHelper
import com.welveza.nslmain.app.MainActivity
import com.welveza.nslmain.app.bean.CacheBean
import com.welveza.nslmain.printer.PrinterControllerV2
import com.welveza.nslmain.printer.WorkThread
import com.welveza.nslmain.ui.NSLAppManager
import com.welveza.nslmain.ui.main.lottery.NSLLotteryManager
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.util.Locale

/**
 * Base of the tests that run the app's screens: the back-end stand-in runs for each test, on a
 * phone-sized screen. Robolectric keeps the app's own static state from test to test in one JVM,
 * where a device starts each run in a new process: the app's singletons are reset first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    protected lateinit var server: BackendServer
    protected val app get() = RuntimeEnvironment.getApplication()
    protected val controllers = HashMap<Activity, ActivityController<out Activity>>()

    @Before
    fun startApp() {
        clearStatic(PrinterControllerV2::class.java, "instance")
        clearStatic(NSLLotteryManager::class.java, "instance")
        clearStatic(NSLAppManager::class.java, "instance")
        clearStatic(EventBus::class.java, "defaultInstance")
        NSLAppManager.cacheBean = CacheBean(null)
        NSLAppManager.cacheLottery2DPeriodBean = null
        NSLAppManager.cacheLottery3DPeriodBean = null
        NSLAppManager.cacheLottery4DPeriodBean = null
        NSLAppManager.cacheLotteryWinPlusPeriodBean = null
        NSLAppManager.cacheLotteryExtraWinPeriodBean = null
        NSLAppManager.cacheLotteryBingoBean = null
        ApiClientHelper.ERROR_MSG_NETWORK = ""
        ApiClientHelper.ERROR_MSG_NETWORK_TIMEOUT = ""
        ApiClientHelper.ERROR_MSG_UNKOWN = ""
        WorkThread.clearPrintedLines()
        Locale.setDefault(Locale.US)
        server = TestSupport.startServer()
    }

    private val client get() = ApiClientHelper.get().getRetrofit().callFactory() as OkHttpClient

    /** Waits until the app's requests in flight are answered and the answers handled. */
    protected fun answered() {
        TestSupport.idleUntil("the requests in flight") { client.dispatcher.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stopServer() {
        // the requests the test set off are answered within it, not in the next test
        answered()
        server.shutdown()
        // the next test's stand-in is a new server on the same port: the connections to this one go
        client.connectionPool.evictAll()
    }

    /** Logs in and opens the sales screen, as the login screen does, with a printer paired; its controller is kept in [controllers]. */
    protected fun salesScreen(): MainActivity {
        TestSupport.login()
        pairPrinter()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** Taps the drawer item [navId] of the sales screen [main] and sets up the screen it starts. */
    protected fun fromDrawer(navId: Int, main: MainActivity = salesScreen()): Activity {
        main.findViewById<NavigationView>(R.id.vNavigationView).getHeaderView(0).findViewById<View>(navId).performClick()
        return started(main)
    }

    /** Sets up the screen [from] started last. */
    protected fun started(from: Activity): Activity = start(shadowOf(from).nextStartedActivity)

    /** Sets up the screen [intent] names; its controller is kept in [controllers]. */
    protected fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** The message of a failed request, which the login screen sets (the tests' setup empties it). */
    protected fun showRequestErrorsAsAfterLogin() {
        ApiClientHelper.ERROR_MSG_UNKOWN = app.getString(R.string.network_server_error)
    }

    /**
     * The user scrolls [list] to its last row while the session is gone, so the next page fails; logged in again, the
     * user scrolls up and down to the end again, which asks for that page again, and the list then holds [rows] rows.
     */
    protected fun failedPageComesOnTheNextScroll(list: RecyclerView, rows: Int) {
        val loaded = list.adapter!!.itemCount
        showRequestErrorsAsAfterLogin()
        val toasts = ShadowToast.shownToastCount()
        NSLAppManager.refreshCacheAccessToken("stale")
        list.scrollToPosition(loaded - 1)
        TestSupport.idleUntil("the failed page") { ShadowToast.shownToastCount() > toasts }
        assertEquals(loaded, list.adapter!!.itemCount)
        TestSupport.login()
        for (position in 0 until loaded) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
        }
        TestSupport.idleUntil("the page asked again") { list.adapter!!.itemCount == rows }
    }

    /** A bonded, switched-on Bluetooth printer, as the user pairs it in the system settings. */
    protected fun pairPrinter(name: String = "POS-58", address: String = "00:11:22:33:44:55"): BluetoothDevice {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_DUAL)
        shadowOf(adapter).setBondedDevices(setOf(device))
        return device
    }

    private fun clearStatic(owner: Class<*>, field: String) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}
