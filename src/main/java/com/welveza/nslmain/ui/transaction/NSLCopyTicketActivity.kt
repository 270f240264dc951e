/*
 * Scans an order barcode, asks the server for that order's amount and, once the user confirms in a
 * dialog, sends a copy request and prints the returned ticket. Control runs from startQRcode to
 * fetchTicketInfo to showCopyTicketConfirmDialog, then through showPayPwdDialogDialog for large
 * amounts, to copyTicketOrder and finally print. copyOrderCode carries the scanned code across
 * these asynchronous steps. Scanning decodes only once per call, so every cancel, error or confirm
 * path calls startQRcode again. The CaptureManager is built in onCreate, and the lifecycle
 * overrides forward to it.
 */
package com.welveza.nslmain.ui.transaction

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.EncryptUtils
import com.google.zxing.client.android.BeepManager
import com.hy.universal.app.ToastHelper
import com.hy.universal.app.dialog.CustomDialog
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.app.view.NSLCommonTopBar
import com.welveza.nslmain.common.BasePrinterActivity
import com.welveza.nslmain.dialog.CopyTicketConfirmDialogBuilder
import com.welveza.nslmain.dialog.InputPayPwdDialogBuilder
import com.welveza.nslmain.printer.PrinterControllerV2
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import com.valmevik.catnetsdk.BaseResult

open class NSLCopyTicketActivity : BasePrinterActivity() {
    /**
     * Built lazily on the first amount response and reused for later scans, so its Cancel listener
     * is attached only once.
     */
    private var copyTicketConfirmDialog: CustomDialog? = null
    /**
     * Assigned in initCapture during onCreate; the lifecycle forwarders below rely on that order.
     */
    private lateinit var capture: CaptureManager
    /**
     * Holds the scanned code between the amount lookup and the copy request; it is set to an empty
     * string after any successful copy response.
     */
    var copyOrderCode: String? = null
    var inputPayPwdDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_copy_ticket)
        initTopBar()
        initCapture()
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }


    /**
     * super is not called here; the permission result goes only to the CaptureManager.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The barcode view gets the key first, and default activity handling runs only when it
        // returns false.
        return findViewById<DecoratedBarcodeView>(R.id.vDecoratedBarcodeView).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    private fun initTopBar(){
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setLeftClickListener { finish() }
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setTitle(R.string.nav_transaction_copy_ticket)
    }

    private fun initCapture() {
        findViewById<DecoratedBarcodeView>(R.id.vDecoratedBarcodeView).setStatusText("")
        // The same view instance found here is the one decodeSingle runs on in startQRcode.
        capture = CaptureManager(self, findViewById<DecoratedBarcodeView>(R.id.vDecoratedBarcodeView))
        startQRcode()
    }


    /**
     * 扫描二维码
     */
    fun startQRcode(){
        val beepManager = BeepManager(self)
        // decodeSingle delivers one result and stops, so it must be re-armed after each scan. The
        // beep plays even when the result is null.
        findViewById<DecoratedBarcodeView>(R.id.vDecoratedBarcodeView).decodeSingle {
            beepManager.playBeepSoundAndVibrate()
            if(it != null){
                val orderCode = it.text
                fetchTicketInfo(orderCode)
            }
        }
    }

    private fun fetchTicketInfo(orderCode: String){
        copyOrderCode = orderCode
        val orderAmountParams = HashMap<String, Any>()
        orderAmountParams["orderCode"] = orderCode
        AppRequestManager.orderAmount(self, orderAmountParams, object: OnRequestCallback<Any>{
            override fun onSuccess(data: Any?) {
                // A null response body is shown as the amount "0", which takes the no-password
                // branch on confirm.
                showCopyTicketConfirmDialog(self, data?.toString() ?: "0")
            }

            override fun onError(code: Int?, msg: String?) {
                ToastHelper.showShortMsg(msg)
                // Restarts scanning so the user can try another code after a failed lookup.
                startQRcode()
            }
        })
    }

    private fun showCopyTicketConfirmDialog(context: Context, amount:String){
        if(copyTicketConfirmDialog == null){
            val builder = CopyTicketConfirmDialogBuilder(context)
            builder.addViewClickListener(R.id.vDialogBtn1, object: View.OnClickListener{
                override fun onClick(v: View?) {
                    copyTicketConfirmDialog?.dismiss()
                    startQRcode()
                }
            })
            copyTicketConfirmDialog = builder.create()
        }
        // The confirm listener is attached again on each call so that it captures this call's
        // amount. The cast assumes the dialog's builder is the CopyTicketConfirmDialogBuilder
        // created above.
        copyTicketConfirmDialog?.apply {
            (builder as CopyTicketConfirmDialogBuilder).apply {
                addViewClickListener(R.id.vDialogBtn2, object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        copyTicketConfirmDialog?.dismiss()
                        // 10_0000 equals 100000. For example, "150000" opens the pay-password
                        // dialog, while "99999.5" copies at once with an empty password.
                        if(amount.toFloat() >= 10_0000){
                            showPayPwdDialogDialog()
                        } else{
                            // Scanning resumes before the copy request is sent, so the next scan
                            // can overlap the pending request.
                            startQRcode()
                            copyOrderCode?.let {
                                copyTicketOrder(it,"")
                            }
                        }
                    }
                })
                refreshAmount(amount)
            }
            if(!isShowing){
                show()
            }
        }
    }

    private fun showPayPwdDialogDialog(){
        if(inputPayPwdDialog == null){
            val builder = InputPayPwdDialogBuilder(self)
            inputPayPwdDialog = builder.create()
        }
        inputPayPwdDialog?.apply {
            (builder as InputPayPwdDialogBuilder).apply {
                // Resets the reused dialog so the password typed for the previous order is not
                // shown again.
                refreshUi()
                clearContent()
                addViewClickListener(R.id.vDialogBtn1, object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        inputPayPwdDialog?.dismiss()
                        startQRcode()
                    }
                })
                addViewClickListener(R.id.vDialogBtn2, View.OnClickListener {
                    val inputContent = getInputContent()
                    // Blank input keeps the dialog open and shows a prompt instead of sending a
                    // request.
                    if(inputContent.isNullOrBlank()){
                        ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.input_pay_pwd))
                        return@OnClickListener
                    }
                    inputPayPwdDialog?.dismiss()
                    startQRcode()
                    copyOrderCode?.let {
                        copyTicketOrder(it,inputContent)
                    }
                })
            }
            if(!isShowing){
                show()
            }
        }
    }

    fun copyTicketOrder(orderCode:String, payPwd:String){
        val params = HashMap<String, Any>()
        params["orderCode"] = orderCode
        // With an empty password the payPass key is left out. Otherwise the password is sent as
        // lowercase MD5 hex.
        if (payPwd.isNotBlank()) {
            params["payPass"] = EncryptUtils.encryptMD5ToString(payPwd).lowercase()
        }
        AppRequestManager.copy(self, params, object: OnRequestCallback<BaseResult<OrderResultBean>>{
            override fun onSuccess(data: BaseResult<OrderResultBean>?) {
                // The code is cleared even when the server reports a non-zero code.
                copyOrderCode = ""
                data?.let {
                    // Only code 0 triggers printing and the balance and sales refreshes. The
                    // server message is shown in both cases.
                    if(it.code == 0){
                        printSomething(it.data)
                        NSLAppManager.get().refreshMemberBankInfo()
                        NSLAppManager.get().refreshTodaySales()
                    }
                    ToastHelper.showShortMsg(it.message)
                }
            }

            override fun onError(code: Int?, msg: String?) {
                ToastHelper.showShortMsg(msg)
            }
        })
    }

    /**
     * Printing is skipped without notice when either the order data or logoBitmap is null.
     */
    override fun print(orderResultBean: OrderResultBean?) {
        orderResultBean?.let {
            logoBitmap?.let { bitmap ->
                PrinterControllerV2.get().printTicket(it, bitmap)
            }
        }
    }
}
