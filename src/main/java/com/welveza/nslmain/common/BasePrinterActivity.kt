/*
 * Base for screens that print orders on a Bluetooth printer through the PrinterControllerV2
 * singleton; subclasses supply print. printSomething prints at once when connected, and otherwise
 * starts a connection and schedules one delayed print through printerHandler. As the registered
 * OnPrinterListener, the activity shows a single reusable progress dialog while connecting or
 * printing. It hides that dialog when the printer opens, fails to open or finishes printing.
 */
package com.welveza.nslmain.common

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.hy.universal.app.HYLogUtil
import com.hy.universal.app.LoadingHelper
import com.hy.universal.app.ToastHelper
import com.hy.universal.app.dialog.CustomDialog
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.dialog.PrintingDialogBuilder
import com.welveza.nslmain.printer.OnPrinterListener
import com.welveza.nslmain.printer.PrinterControllerV2
import com.welveza.nslmain.ui.NSLAppManager

abstract class BasePrinterActivity : BaseActivity(), OnPrinterListener {
    private var printingDialog : CustomDialog? = null

    /**
     * Loaded from assets in onCreate for subclasses to use; it is null if the asset cannot be
     * read.
     */
    var logoBitmap : Bitmap? = null

    /**
     * Built during activity construction on the main thread, so its messages run there. A message
     * with what 4000 carries the order for a delayed print, and what 2000 stops the shared loading
     * dialog.
     */
    val printerHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2000 -> {
                    LoadingHelper.stopLoadingDialog()
                }
                4000 -> {
                    msg.obj.apply {
                        // Calls print directly, without checking the connection again.
                        print(this as OrderResultBean?)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logoBitmap = getImageFromAssetsFile("piao_logo.png")
        // Registered here, again in onResume (a disconnect drops every listener), and removed in
        // onDestroy; each callback posts its UI work with runOnUiThread.
        PrinterControllerV2.get().registerOnPrinterListener(this)
    }

    override fun onResume() {
        super.onResume()
        PrinterControllerV2.get().registerOnPrinterListener(this)
    }

    abstract fun print(orderResultBean : OrderResultBean?)

    override fun onDestroy() {
        super.onDestroy()
        // A retry still pending would print on the closed screen.
        printerHandler.removeCallbacksAndMessages(null)
        PrinterControllerV2.get().unregisterOnPrinterListener(this)
    }

    /**
     * Only reports a problem with a toast; it does not try to connect.
     */
    fun checkPrinter() {
        if (!PrinterControllerV2.get().checkBluetoothStatus()) {
            ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.printer_test_toast_hint))
            return
        }

        HYLogUtil.debug("Bluetooth check complete")
    }

    fun printSomething(orderResultBean: OrderResultBean?) {
        // A failed Bluetooth check triggers a connect, and if the printer is still not connected
        // below, connectPrinter is called a second time before the retry is scheduled.
        if (!PrinterControllerV2.get().checkBluetoothStatus()) {
            PrinterControllerV2.get().connectPrinter()
        }

        if (PrinterControllerV2.get().isConnectedPrinter()) {
            print(orderResultBean)
        } else {
            PrinterControllerV2.get().connectPrinter()
            // Retry printing once the printer had time to connect
            val message: Message = Message()
            message.what = 4000
            message.obj = orderResultBean
            // Fires after 2000 ms and reaches print through the 4000 branch of printerHandler.
            printerHandler.sendMessageDelayed(message, 2000)
        }
    }

    override fun onPrintStart() {
        HYLogUtil.debug("BasePrinter-onPrintStart")
        runOnUiThread {
            showPrintingDialog(self, NSLAppManager.get().getString(self, R.string.wait_moment))
        }
    }

    override fun onPrintComplete() {
        HYLogUtil.debug("BasePrinter-onPrintComplete")
        runOnUiThread {
            dismissDialog()
        }

    }

    override fun onPrinterOpening() {
        HYLogUtil.debug("BasePrinter-onPrinterOpening")
        runOnUiThread {
            showPrintingDialog(self, NSLAppManager.get().getString(self, R.string.printing_connecting))
        }
    }

    override fun onPrinterOpenFailed() {
        HYLogUtil.debug("BasePrinter-OpenFailed")

        runOnUiThread {
            dismissDialog()
        }
    }

    override fun onPrinterOpened() {
        HYLogUtil.debug("BasePrinter-Opened")
        runOnUiThread {
            dismissDialog()
        }
    }

    /**
     * The dialog is created once and reused; later calls only change its text and show it if it is
     * hidden.
     */
    private fun showPrintingDialog(context: Context, tipsContent: String) {
        if (printingDialog == null) {
            printingDialog = PrintingDialogBuilder(context).create()
        }

        printingDialog?.also {
            (it.builder as PrintingDialogBuilder).refreshUi(tipsContent)
            if (!it.isShowing) it.show()
        }
    }

    private fun dismissDialog() {
        // Hides the dialog but keeps the instance, so the next show reuses it.
        printingDialog?.also {
            it.dismiss()
        }
    }
}
