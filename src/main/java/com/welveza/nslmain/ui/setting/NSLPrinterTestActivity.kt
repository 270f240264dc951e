/*
 * Tests the printer. On creation it shows the connection status and starts a connection if there
 * is none. The opening and opened callbacks from the base printer activity refresh the status and
 * name labels. The test button calls printSomething(null), and the print override ignores the
 * order and prints a test ticket only when a logo bitmap exists. Each failed open shows a failure
 * hint and schedules one reconnect attempt 2000 ms later.
 */
package com.welveza.nslmain.ui.setting

import android.os.Bundle
import android.os.Handler
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.common.BasePrinterActivity
import com.welveza.nslmain.printer.PrinterControllerV2
import com.welveza.nslmain.ui.NSLAppManager
import kotlinx.android.synthetic.main.nsl_activity_printer_test.*

open class NSLPrinterTestActivity : BasePrinterActivity() {

    // Created without a looper argument, so it posts to the thread that creates the activity. Here
    // it is used only for the delayed reconnect.
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_printer_test)
        initTopBar()
        initListener()
        // The status is shown before connecting, so an unconnected printer reads as searching
        // until a callback refreshes the label.
        checkPrinterStatus()
        if (!PrinterControllerV2.get().isConnectedPrinter()) {
            PrinterControllerV2.get().connectPrinter()
        }
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener { finish() }
        vCommonTopBar.setTitle(
            NSLAppManager.get().getString(
                getSelf(),
                R.string.nav_setting_printer_test
            )
        )
    }

    private fun initListener() {
        vBtnClickTestPrinter.setOnClickListener {
            printSomething(null)
        }
    }

    override fun print(orderResultBean: OrderResultBean?) {
        // Copying the property to a local val lets the null check and the print call use one
        // unchanging value.
        val logoBitmap = logoBitmap
        logoBitmap?.let {
            PrinterControllerV2.get().printTestTicket(logoBitmap)
        }
    }

    override fun onPrinterOpening() {
        super.onPrinterOpening()
        checkPrinterStatus()
    }

    override fun onPrinterOpened() {
        super.onPrinterOpened()
        checkPrinterStatus()
    }

    private fun checkPrinterStatus() {
        // runOnUiThread lets the printer callbacks call this from any thread, while the views are
        // still only changed on the UI thread.
        runOnUiThread {
            if (PrinterControllerV2.get().isConnectedPrinter()) {
                vPrinter.text = NSLAppManager.get().getString(getSelf(), R.string.printer_completed)
                vPrinterName.text = PrinterControllerV2.get().currentPrinterName ?: ""
            } else {
                vPrinter.text = NSLAppManager.get().getString(getSelf(), R.string.printer_searching)
                vPrinterName.text = ""
            }
        }
    }

    override fun onPrinterOpenFailed() {
        super.onPrinterOpenFailed()
        runOnUiThread {
            vPrinter.text = NSLAppManager.get().getString(
                getSelf(), R.string.printer_test_toast_hint5
            )
        }

        // Retry connecting after a short delay.
        handler.postDelayed({
            // The check is repeated when the delay ends, because a connection may have been made
            // during the 2000 ms wait.
            if (!PrinterControllerV2.get().isConnectedPrinter()){
                PrinterControllerV2.get().connectPrinter()
            }
        },2000)
    }
}
