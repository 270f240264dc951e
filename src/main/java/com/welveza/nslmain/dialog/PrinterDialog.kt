/*
 * Shows a dialog that lists bonded Bluetooth printers of dual type and prints the given order on
 * the one the user taps. A tap registers the shared listener with the PrinterControllerV2
 * singleton and asks it to connect. When the controller reports the printer open, the ticket is
 * printed with a logo from assets. When it reports the print complete, the connection is closed
 * and the dialog is dismissed. The dialog must be hosted by a BaseActivity.
 */
package com.welveza.nslmain.dialog

import android.bluetooth.BluetoothDevice
import android.view.Gravity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.printer.OnPrinterListener
import com.welveza.nslmain.printer.PrinterControllerV2
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder
import androidx.recyclerview.widget.RecyclerView

class PrinterDialog(
    orderResultBean: OrderResultBean
) : NiceDialog() {
    /**
     * Assigned at the end of init from the constructor argument. It is read only in
     * onPrinterOpened, which cannot run before a row has been tapped.
     */
    lateinit var orderResultBean: OrderResultBean
    val listener: OnPrinterListener = object : OnPrinterListener {
        override fun onPrinterOpening() {
        }

        override fun onPrinterOpenFailed() {
        }

        // The cast throws if the host activity is not a BaseActivity. If the logo bitmap comes
        // back null, nothing is printed and the dialog stays open.
        override fun onPrinterOpened() {
            val act = activity as BaseActivity
            val bmp = act.getImageFromAssetsFile("piao_logo.png")
            bmp?.run {
                PrinterControllerV2.get().printTicket(this@PrinterDialog.orderResultBean, this)
            }
        }

        override fun onPrintStart() {
        }

        // Dismissing while allowing state loss lets the dialog close even if the callback arrives
        // after the host has saved its state.
        override fun onPrintComplete() {
            PrinterControllerV2.get().disConnectPrinter()
            dismissAllowingStateLoss()
        }
    }
    /**
     * Each row is a printer map from the controller, with PRINTERNAME shown as the title. The same
     * map is passed back to connectPrinter when the row is tapped.
     */
    val adapter: BaseQuickAdapter<Map<String, Any>, BaseViewHolder> =
        object : BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_bingo_list_layout) {
            override fun convert(helper: BaseViewHolder, item: Map<String, Any>) {
                helper.setText(R.id.tvTitle, item["PRINTERNAME"].toString())
                helper.setImageResource(R.id.imgIcon, R.drawable.image_print)
                helper.itemView.setOnClickListener {
                    // Any existing connection is closed and the listener removed before the new
                    // connection, so the listener is then registered afresh on every tap.
                    if (PrinterControllerV2.get().isConnectedPrinter()) {
                        PrinterControllerV2.get().disConnectPrinter()
                        PrinterControllerV2.get().unregisterOnPrinterListener(listener)
                    }
                    PrinterControllerV2.get().registerOnPrinterListener(listener)
                    PrinterControllerV2.get().connectPrinter(item)
                }
            }
        }

    init {
        setLayoutId(R.layout.activity_bingo_list_layout)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val rvPrinter = holder.getView<RecyclerView>(R.id.rvPrinter)
                    // If the controller returns null, the RecyclerView gets no adapter and the
                    // list stays empty. The filter keeps only entries whose TYPE equals
                    // DEVICE_TYPE_DUAL, so a printer reported as DEVICE_TYPE_CLASSIC is left out.
                    val printers = PrinterControllerV2.get().getBoundedPrinters()
                    printers?.run {
                        val dualModePrinters = filter {
                            it["TYPE"] == BluetoothDevice.DEVICE_TYPE_DUAL
                        }
                        rvPrinter.adapter = adapter
                        adapter.setNewData(dualModePrinters)
                    }

                }
            })
            .setDimAmount(0.3f)
            .setGravity(Gravity.CENTER)
            .setMargin(10)
            .setWidth(355)
            .setHeight(250)
            .setOutCancel(false)
        this.orderResultBean = orderResultBean
    }
}
