/*
 * Drives a Bluetooth ticket printer from one shared instance: it lists bonded devices, connects
 * through a WorkThread, and lays out order tickets as text, picture and QR-code print calls on
 * that worker. Results come back from the worker as messages to mUIHandler, which turns them into
 * toasts and calls on the registered OnPrinterListener objects. The bonded-device list is a
 * snapshot taken at construction and re-read on every isConnectedPrinter call. Printing relies on
 * calls running between printTicketStart and printTicketOver on the worker.
 */
package com.welveza.nslmain.printer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.hy.universal.app.HYLogUtil
import com.hy.universal.app.HYPriceUtil
import com.hy.universal.app.ToastHelper
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.printer.StringUtil.addstr
import com.welveza.nslmain.ui.NSLAppManager
import com.welveza.nslmain.ui.main.lottery.LotteryType
import java.io.IOException
import java.util.Hashtable

/**
 * Created once through get(); every caller shares the same bonded list, worker thread and listener
 * list.
 */
class PrinterControllerV2 {
    /**
     * Each entry is a map keyed by ICON, TYPE, PRINTERNAME and PRINTERMAC, built by
     * getBoundedPrinters.
     */
    private var boundedPrinters: MutableList<MutableMap<String, Any>>
    private var mWork: WorkThread? = null
    private var writer: MultiFormatWriter? = null
    var mContext: Context? = null
    /**
     * These four strings are the map keys written by getBoundedPrinters and read back by both
     * connectPrinter overloads.
     */
    val ICON = "ICON"
    val PRINTERMAC = "PRINTERMAC"
    val PRINTERNAME = "PRINTERNAME"
    val TYPE:String
    /**
     * Only incremented in this class, so onPrinterOpening is sent on the first no-argument
     * connectPrinter call alone unless another caller resets it.
     */
    var connectCount = 0
    /**
     * Set only when a connection is started with a non-empty address; it is not cleared on
     * disconnect.
     */
    var currentPrinterName:String? = null

    private val hint1 = "Please keep your ticket"
    private val hint2 = "Don`t show it to others"
    private val hint3 = "Thanks for supporting"

    private var onPrinterListeners = ArrayList<OnPrinterListener>()

    @SuppressLint("HandlerLeak")
    private val mUIHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // connection result: arg1 == 1 means the printer was opened
                110001 -> {
                    // Success also needs isConnectedPrinter below, which refreshes the bonded list
                    // and asks the worker, so a positive arg1 alone does not report a connection.
                    var flag = msg.arg1 == 1
                    val connectingHint = NSLAppManager.get().getString(mContext!!,R.string.setting_printer_test_toast_hint1)
                    val connectedHint = NSLAppManager.get().getString(mContext!!,R.string.setting_printer_test_toast_hint2)
                    val connectFailedHint = NSLAppManager.get().getString(mContext!!,R.string.setting_printer_test_toast_hint3)
                    if (flag && isConnectedPrinter()) {
                        ToastHelper.showShortMsg(connectedHint+"!")
                        notifyPrinterConnected()
                    } else {
                        ToastHelper.showShortMsg(connectFailedHint+"!")
                        notifyPrinterUnConnected()
                    }
                }
                100001, 100003, 100004, 110002 -> {
                    if (msg.arg1 != 0) {
                        val ret = msg.arg1
                    }
                }
                // Print start and end return at once and never reach the toast branches.
                100006 -> {
                    notifyPrintStart()
                    return
                }
                100007 -> {
                    notifyPrintComplete()
                    return
                }
                else -> {
                    // Any other message code whose arg1 is not 1 shows the fourth toast and
                    // reports the printer as not connected.
                    if (msg.arg1 != 1) {
                        ToastHelper.showShortMsg(NSLAppManager.get().getString(mContext!!,R.string.setting_printer_test_toast_hint4))
                        notifyPrinterUnConnected()
                    }
                }
            }
        }
    }

    /**
     * mContext is set before WorkThread is created, because the worker receives it here.
     */
    init {
        TYPE = "TYPE"
        mContext = NSLAppManager.application
        // Taken once here; later changes in bonding are picked up only when isConnectedPrinter or
        // reGetBoundedPrinters runs.
        boundedPrinters = getBoundedPrinters()
        mWork = WorkThread(mUIHandler, mContext)
    }

    companion object {
        @Volatile
        private var instance: PrinterControllerV2? = null

        fun get() = instance ?: synchronized(this) { instance ?: PrinterControllerV2().also { instance = it } }

        var dwWriteIndex = 1
    }

    /**
     * Precondition: the map must hold a String under PRINTERMAC, or the cast throws; a dead worker
     * is restarted before connectBt.
     */
    fun connectPrinter(device: Map<String, Any>) {
        if (!mWork!!.CheckThreadAlive()) {
            HYLogUtil.debug("Start Restart Printer")
            mWork!!.reStartThread()
        }
        var address = device.get(PRINTERMAC) as String
        if(address.isNotEmpty()){
            currentPrinterName = device.get(PRINTERNAME) as String?
        }
        HYLogUtil.debug("$address")
        mWork!!.connectBt(address)
    }

    /**
     * Connects to the first bonded device whose MAC is non-empty, taking its name as
     * currentPrinterName; with no bonded devices it toasts and reports failure instead.
     */
    fun connectPrinter() {
        HYLogUtil.debug("connectPrinter:" + boundedPrinters.size)
        if (connectCount == 0) {
            notifyPrinterConnecting()
        }
        connectCount++
        val size = boundedPrinters.size
        if (size != 0) {
            if (!mWork!!.CheckThreadAlive()) {
                HYLogUtil.debug("Start Restart Printer")
                mWork!!.reStartThread()
            }
            var address: String? = null
            if (size > 0) {
                for (i in 0 until size) {
                    address = boundedPrinters[i].get(PRINTERMAC) as String?
                    if (address != null && address.isNotEmpty()) {
                        currentPrinterName = boundedPrinters[i].get(PRINTERNAME) as String?
                        break
                    }
                }
            }
            if (address != null) {
                HYLogUtil.debug("$address")
                mWork!!.connectBt(address)
            }
        } else {
            ToastHelper.showShortMsg(NSLAppManager.get().getString(mContext!!,R.string.setting_printer_test_toast_hint5))
            notifyPrinterUnConnected()
        }
    }

    /**
     * Duplicate registrations are ignored, so each listener gets one callback per event.
     */
    fun registerOnPrinterListener(listener: OnPrinterListener) {
        if (!onPrinterListeners.contains(listener)) {
            onPrinterListeners.add(listener)
        }
    }

    fun unregisterOnPrinterListener(listener: OnPrinterListener) {
        if (onPrinterListeners.contains(listener)) {
            onPrinterListeners.remove(listener)
        }
    }

    fun notifyPrintStart() {
        for (listener in onPrinterListeners) {
            listener.onPrintStart()
        }
    }

    fun notifyPrintComplete() {
        // Iterates a copy, so a listener may unregister itself inside onPrintComplete without a
        // ConcurrentModificationException; the other notify methods iterate the live list.
        for (listener in onPrinterListeners.toList()) {
            listener.onPrintComplete()
        }
    }

    fun notifyPrinterConnected() {
        for (listener in onPrinterListeners) {
            listener.onPrinterOpened()
        }
    }

    fun notifyPrinterConnecting() {
        for (listener in onPrinterListeners) {
            listener.onPrinterOpening()
        }
    }

    fun notifyPrinterUnConnected() {
        // Failure is sent only if a fresh check still finds no connection, so a late failure
        // message does not override a working printer.
        if (!isConnectedPrinter()){
            for (listener in onPrinterListeners) {
                listener.onPrinterOpenFailed()
            }
        }
    }

    /**
     * Not a pure query: it re-reads the bonded list and may restart the worker thread before
     * asking it; with no bonded devices it returns false without touching the worker.
     */
    fun isConnectedPrinter(): Boolean {
        reGetBoundedPrinters()
        val size = boundedPrinters.size
        if(size==0){
            return false
        }
        HYLogUtil.debug("Connect blue tooth size:${boundedPrinters.size}")
        if (mWork?.CheckThreadAlive() == false) {
            mWork?.reStartThread()
        }
        return mWork?.checkPos()!!
    }

    fun reGetBoundedPrinters() {
        boundedPrinters = getBoundedPrinters()
    }

    /**
     * 打印彩票
     */
    fun printSellTicket(icon_name:String,ticket:OrderResultBean){
        // A missing or undecodable asset gives a null icon, which is still handed on to
        // printTicket.
        var icon = getImageFromAssetsFile(icon_name)
        printTicket(ticket,icon)
    }

    /**
     * 根据内容生成二维码
     */
    fun encodeAsBitMap(str: String?, size: Int): Bitmap? {
        // Uses error correction level H; each call replaces the shared writer field.
        writer = MultiFormatWriter()
        val hints = Hashtable<EncodeHintType, Any>()
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H)
        var bmp: Bitmap? = null
        try {
            val result = writer!!.encode(
                str, BarcodeFormat.QR_CODE,
                size,
                size, hints
            )
            bmp = BarcodeEncoder().createBitmap(result)
        } catch (e: WriterException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            // ZXing throws IllegalArgumentException for input such as empty content or a bad size,
            // and that case returns null; a WriterException is logged and also ends in null.
            return null
        }
        return bmp
    }

    private fun tsnFormat(tsn:String,split:Char):String{
        var tsnchange = ""
        // Only a 24-character input is grouped: "000011112222333344445555" with '-' gives
        // "0000-1111-2222-3333-4444-5555"; any other length returns an empty string.
        if(tsn.length == 24){
            tsnchange += tsn.substring(0,4)+split
                    tsnchange += tsn.substring(4,8)+split
                    tsnchange += tsn.substring(8,12)+split
                    tsnchange += tsn.substring(12,16)+split
                    tsnchange += tsn.substring(16,20)+split
                    tsnchange += tsn.substring(20,24)
        }
        return tsnchange
    }

    /**
     * 打印订单数据
     */
    fun printTicket(ticket: OrderResultBean, logoBitmap: Bitmap?) {
        HYLogUtil.debug("printTicket")
        // With no worker the print is reported complete at once, so listeners waiting for the end
        // of printing are released.
        if (mWork == null){
            notifyPrintComplete()
            return
        }
        mWork?.printTicketStart()
        mWork?.printPic(logoBitmap, 384, 0)
        mWork?.printTicketFeed()
        mWork?.printText("${StringUtil.wrapSplitStr(ticket.orderCode ?: "", 3, "-")}\n", 0, 0)
        mWork?.printText("" + (ticket.userName ?: "") + '\n', 0, 0)
        mWork?.printText("" + (ticket.time ?: "") + '\n', 0, 0)
        ticket.issues?.let { issues ->
            for (issueDataBean in issues){
                // A type matching none of the LotteryType entries leaves the label empty, and the
                // issue text then gets all 30 columns.
                var type = ""
                if (issueDataBean.type == LotteryType.LOT2D.type){
                    type+=LotteryType.LOT2D.typeText
                }else if(issueDataBean.type == LotteryType.LOT3D.type){
                    type+=LotteryType.LOT3D.typeText
                }
                else if(issueDataBean.type == LotteryType.LOT4D.type){
                    type+=LotteryType.LOT4D.typeText
                }
                else if(issueDataBean.type == LotteryType.LOTWIN6Plus.type){
                    type+=LotteryType.LOTWIN6Plus.typeText
                }
                else if(issueDataBean.type == LotteryType.LOTEXTRAWIN.type){
                    type+=LotteryType.LOTEXTRAWIN.typeText
                }
                else if(issueDataBean.type == LotteryType.LOTBINGO.type){
                    type+=LotteryType.LOTBINGO.typeText
                }
                val typeSize = type.length
                mWork?.printText(addstr(type, typeSize, 0), 0, 0)
                // The numbers passed to addstr on this line and the one above add up to 30, the
                // column count used for every ticket row.
                mWork?.printText(addstr("ISSUE ${issueDataBean.issue}",
                    30-typeSize, 2
                )+"\n", 0, 0)

            }
        }
        mWork?.printTicketFeed()
        val totalData = addstr("TOTAL AMT ${HYPriceUtil.wrapPriceWithComma((ticket.totalAmount).toString())}R", 30, 2)+"\n"
        val totalSize = 8
        mWork?.printText(addstr(totalData,totalSize,0), 0, 0)
        mWork?.printText(addstr("------------------------------", 30, 1)+"\n", 0, 0)
        ticket.details?.let { items ->
            var index = 0
            for (item in items){
                // Built as an optional "<channel length>N*" prefix followed by price R, quality Q
                // and multiple M; with channel "ABC" it starts "3N*".
                val data = (if(item.channel.isNotEmpty())"${item.channel.length}N*" else "")+"${HYPriceUtil.wrapPriceWithComma(item.price.toString())}R*${item.quality}Q*${item.multiple}M"
                val typePrice = HYPriceUtil.wrapPriceWithComma(item.amount.toString())
                var type = ""
                if (item.type == LotteryType.LOT2D.type){
                    type+=LotteryType.LOT2D.typeText
                }else if(item.type == LotteryType.LOT3D.type){
                    type+=LotteryType.LOT3D.typeText
                }
                else if(item.type == LotteryType.LOT4D.type){
                    type+=LotteryType.LOT4D.typeText
                }
                else if(item.type == LotteryType.LOTWIN6Plus.type){
                    type+=LotteryType.LOTWIN6Plus.typeText
                }
                else if(item.type == LotteryType.LOTEXTRAWIN.type){
                    type+=LotteryType.LOTEXTRAWIN.typeText
                }
                else if(item.type == LotteryType.LOTBINGO.type){
                    type+=LotteryType.LOTBINGO.typeText
                }
                // Numbering starts at 1 and counts every detail row, including rows whose type
                // matched nothing.
                index+=1
                var titleIndex = "$index."
                var title = "$type"
                if(item.channel.isNotEmpty()){
                    title+="(${item.channel})"
                }
                title+=" ${item.playTypeName}"
                val titleIndexSize = titleIndex.length
                val titleSize = title.length
                // Index and title take their own lengths, and the price data gets the rest of the
                // 30 columns.
                var str = addstr(titleIndex, titleIndexSize, 0)+ addstr(title, titleSize, 0)+ addstr(data, 30-titleIndexSize-titleSize, 2)+"\n"
                mWork?.printText(str , 0, 0)

                val itemnum = (item.num)
                if(itemnum.length<29){
                    mWork?.printText(addstr(itemnum, itemnum.length, 0)+"\n", 0, 0)
                }else{
                    // long numbers are printed in chunks of 29 characters per line
                    val lines = (itemnum.length + 28) / 29
                    var start = 0
                    var end = 29
                    for (i in 0 until lines) {
                        val itemnumshow = itemnum.substring(start, end)
                        mWork?.printText(addstr("   $itemnumshow", 32, 0)+"\n", 0, 0)
                        start += 29
                        end += 29
                        if (end >= itemnum.length) {
                            end = itemnum.length
                        }
                    }
                }
            }
        }
        mWork?.printText(addstr("------------------------------", 30, 1)+"\n", 0, 0)
        // The QR code carries the same orderCode printed as the first text line.
        mWork?.printQRCode(ticket.orderCode)//二维码打印
        mWork?.printText(addstr("Thank you!!", 30, 1), 0, 0)
        mWork?.printTicketOver()
        HYLogUtil.debug("printTicket end")
    }

    /**
     * Prints a fixed test layout: logo, a header line, a QR code of a fixed URL and the hint3
     * line, each separated by a feed, between the start and over calls.
     */
    fun printTestTicket(icon:Bitmap?){
        mWork!!.printTicketStart()
        mWork!!.printPic(icon, 384, 0)
        mWork!!.printTicketFeed()
        mWork!!.printText(addstr("Acme Draw Company", 32, 1) + "\n", 0, 1)
        mWork!!.printTicketFeed()
        mWork!!.printQRCode("http://www.acme-draw.example")//二维码打印
        mWork!!.printTicketFeed()
        mWork!!.printText(addstr(hint3, 32, 1) + "\n", 0, 1)
        mWork!!.printTicketFeed()
        mWork!!.printTicketOver()
    }

    /**
     * 检查蓝牙开启状态
     */
    fun checkBluetoothStatus(): Boolean {
        // getDefaultAdapter returns null on a device without Bluetooth, which gives false here.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    private fun getImageFromAssetsFile(fileName: String): Bitmap? {
        var image: Bitmap? = null
        val am = mContext!!.resources.assets
        try {
            val inputStream = am.open(fileName)
            // decodeStream returns null for data it cannot decode, and an IOException leaves image
            // null, so callers must accept a null bitmap.
            image = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return image
    }

    fun getBoundedPrinters(): MutableList<MutableMap<String, Any>> {
        val maps = arrayListOf<MutableMap<String, Any>>()

        // With no adapter the list stays empty, which makes connectPrinter show its no-printer
        // toast and isConnectedPrinter return false.
        BluetoothAdapter.getDefaultAdapter()?.apply {
            val devices = this.bondedDevices
            if (devices.size > 0) {
                for (device in devices) {
                    val map = HashMap<String, Any>()
                    // Every entry gets the same system Bluetooth icon resource; TYPE holds the
                    // device type reported by the platform.
                    map[ICON] = android.R.drawable.stat_sys_data_bluetooth
                    map[TYPE] = device.type
                    map[PRINTERNAME] = device.name
                    map[PRINTERMAC] = device.address
                    maps.add(map)
                }
            }
        }

        return maps
    }

    fun disConnectPrinter(){
        mWork!!.disconnectBt()
        if(onPrinterListeners.isNotEmpty()){
            // All listeners are removed, so every screen has to register again after a disconnect
            // to get further callbacks.
            onPrinterListeners?.clear()
        }
    }
}
