package com.welveza.nslmain

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import com.valmevik.catnetsdk.ApiClientHelper
import com.welveza.nslmain.app.bean.CacheBean
import com.welveza.nslmain.printer.PrinterControllerV2
import com.welveza.nslmain.printer.WorkThread
import com.welveza.nslmain.ui.NSLAppManager
import com.welveza.nslmain.ui.main.lottery.NSLLotteryManager
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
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
        WorkThread.clearPrintedLines()
        Locale.setDefault(Locale.US)
        server = TestSupport.startServer()
    }

    @After
    fun stopServer() {
        shadowOf(Looper.getMainLooper()).idle()
        server.shutdown()
        // the next test's stand-in is a new server on the same port: the connections to this one go
        (ApiClientHelper.get().getRetrofit().callFactory() as OkHttpClient).connectionPool.evictAll()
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
