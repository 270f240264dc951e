/*
 * Scans or accepts typed ticket codes, submits each one for payout, shows the result and then
 * resumes scanning. CaptureManager is driven by the activity's lifecycle callbacks, and
 * startQRcode arms one barcode decode after a delay. payTicketOrder sets isPayouting, and only the
 * delayed task in startQRcode clears it, so one payout request runs per scan cycle. Every dialog
 * is built on first use, then reused and refreshed each time it is shown. fetchTicketInfo looks up
 * a code's amount first, and its confirm dialog pays the stored copyOrderCode.
 */
package com.welveza.nslmain.ui.transaction

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import com.google.zxing.client.android.BeepManager
import com.hy.universal.app.HYPriceUtil
import com.hy.universal.app.ToastHelper
import com.hy.universal.app.dialog.CustomDialog
import com.journeyapps.barcodescanner.CaptureManager
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.PayoutResultBean
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.dialog.CopyTicketConfirmDialogBuilder
import com.welveza.nslmain.dialog.InputTicketDialogBuilder
import com.welveza.nslmain.dialog.PayoutResultDialogBuilder
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import com.valmevik.catnetsdk.BaseResult
import kotlinx.android.synthetic.main.nsl_activity_payout.*

open class NSLPayActivity : BaseActivity() {

    /**
     * 扫描控件
     */
    private lateinit var capture: CaptureManager

    // Posts the delayed scan restarts; onDestroy removes all of its pending callbacks so no
    // restart runs after the activity is gone.
    private val hander = Handler()

    // Built on first payout result and reused for later ones.
    private var payoutResultDialog: CustomDialog? = null

    private var copyTicketConfirmDialog: CustomDialog? = null

    // Code last passed to fetchTicketInfo; the copy-ticket confirm button pays this code.
    private var copyOrderCode: String? = null

    // Set by payTicketOrder and cleared only one second after startQRcode is called, so further
    // payout calls are dropped until scanning has been restarted.
    private var isPayouting = false

    var payoutInputTicketDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_payout)
        initTopBar()
        initListeners()
        // Must follow setContentView because initCapture uses vDecoratedBarcodeView, and must run
        // before onResume touches the lateinit capture.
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
        // Pending scan restarts are cancelled before the scanner is destroyed, so none of them can
        // arm a decode on it.
        hander.removeCallbacksAndMessages(null)
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwarded so the scanner can react to the result of its own permission request.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The barcode view gets each key first; default handling runs only when it does not
        // consume the key.
        return vDecoratedBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener {
            finish()
        }
        vCommonTopBar.setTitle(R.string.nav_transaction_payout)
    }

    private fun initListeners() {
        vBtnOk.setOnClickListener {
            showInputTicketNumberDialog(self)
        }
    }

    private fun showInputTicketNumberDialog(context: Context) {
        // The dialog and its Btn1 handler are created once; Btn1 closes the dialog and returns to
        // scanning.
        if (payoutInputTicketDialog == null) {
            val builder = InputTicketDialogBuilder(context)
            builder.addViewClickListener(R.id.vDialogBtn1) {
                payoutInputTicketDialog?.dismiss()
                startQRcode()
            }
            payoutInputTicketDialog = builder.create()
        }
        if (payoutInputTicketDialog != null) {
            // Btn2 checks the typed number: if valid it is paid and the dialog closes, otherwise a
            // toast is shown and the dialog stays open. This listener is attached each time the
            // method runs.
            payoutInputTicketDialog!!.builder
                .addViewClickListener(R.id.vDialogBtn2) {
                    val builder = payoutInputTicketDialog?.builder as InputTicketDialogBuilder?
                    if (builder != null) {
                        if (builder.checkValid()) {
                            payTicketOrder(builder.getInputTicketNumber())
                            payoutInputTicketDialog?.dismiss()
                        } else {
                            ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.pay_man_tip))
                        }
                    }
                }
            val builder = payoutInputTicketDialog?.builder as InputTicketDialogBuilder
            // The input view is refreshed before each showing.
            builder.refreshUi()
            if (!payoutInputTicketDialog!!.isShowing) {
                payoutInputTicketDialog!!.show()
            }
        }
    }


    //初始化二维码扫描
    private fun initCapture() {
        vDecoratedBarcodeView.setStatusText("")
        capture = CaptureManager(self, vDecoratedBarcodeView)
        // Scanning starts as soon as the activity is created, before any button press.
        startQRcode()
    }

    private fun startQRcode() {
        //开始扫描
        hander.postDelayed({
            isPayouting = false
            val beepManager = BeepManager(self)
            vDecoratedBarcodeView.decodeSingle {
                beepManager.playBeepSoundAndVibrate()
                // The beep plays even when the result is null; only a non-null result is paid.
                it?.let {
                    payTicketOrder(it.text)
                }
            }
        }, 1000)
    }

    // Stores the code and asks for its amount; on success the confirm dialog shows it, with null
    // data shown as "0". On error only a toast is shown.
    private fun fetchTicketInfo(text: String) {
        copyOrderCode = text
        val map = HashMap<String, Any>()
        map["orderCode"] = text
        AppRequestManager.orderAmount(
            context = self,
            params = map,
            callback = object : OnRequestCallback<Any> {
                override fun onSuccess(data: Any?) {
                    showCopyTicketConfirmDialog(self, data?.toString() ?: "0")
                }

                override fun onError(code: Int?, msg: String?) {
                    ToastHelper.showShortMsg(msg)
                }
            })

    }

    private fun showCopyTicketConfirmDialog(context: Context, amount: String?) {
        if (copyTicketConfirmDialog == null) {
            val builder = CopyTicketConfirmDialogBuilder(context)
            // Both buttons restart scanning; Btn2 also pays the stored code at once, while the
            // flag reset from startQRcode follows one second later.
            builder.addViewClickListener(R.id.vDialogBtn1) {
                copyTicketConfirmDialog?.dismiss()
                startQRcode()
            }
            builder.addViewClickListener(R.id.vDialogBtn2) {
                copyTicketConfirmDialog?.dismiss()
                startQRcode()
                copyOrderCode?.let { payTicketOrder(it) }
            }
            copyTicketConfirmDialog = builder.create()
        }
        if (copyTicketConfirmDialog != null) {
            val builder = copyTicketConfirmDialog?.builder as CopyTicketConfirmDialogBuilder
            // The amount is updated on every showing, including when the dialog is reused.
            builder.refreshAmount(amount)
            if (!copyTicketConfirmDialog!!.isShowing) {
                copyTicketConfirmDialog!!.show()
            }
        }
    }

    fun payTicketOrder(text: String) {
        // Drops the call while a payout is in progress, which blocks duplicate scans of the same
        // ticket.
        if (isPayouting) {
            return
        }
        isPayouting = true
        val map = HashMap<String, Any>()
        map["orderCode"] = text
        AppRequestManager.payOrder(self, map, object : OnRequestCallback<BaseResult<PayoutResultBean>> {

            override fun onSuccess(data: BaseResult<PayoutResultBean>?) {
                if (data == null) {
                    ToastHelper.showShortMsg(data?.message)
                    startQRcode()
                } else {
                    // Example: code 0 with winAmount 250.0 shows the win text plus the wrapped
                    // "250.0" and "R"; code 0 with winAmount 0.0 or no data shows
                    // payout_successful_0; any other code shows the server message and rescans.
                    if (data.code == 0 && (data.data?.winAmount ?: 0.0) > 0.0) {
                        // Success paths do not restart scanning here; closing the result dialog
                        // does.
                        showPayoutResultDialog(
                            self,
                            NSLAppManager.get().getString(self, R.string.payout_successful_win) +
                                    HYPriceUtil.wrapPriceWithComma(
                                        (data.data?.winAmount).toString()
                                    ) + "R"
                        )
                    } else if(data.code == 0){
                        showPayoutResultDialog(
                            self,
                            NSLAppManager.get().getString(self, R.string.payout_successful_0)
                        )
                    } else {
                        ToastHelper.showShortMsg(data?.message)
                        startQRcode()
                    }


                }
            }

            override fun onError(code: Int?, msg: String?) {
                // On a request error the message is shown and scanning resumes.
                ToastHelper.showShortMsg(msg)
                startQRcode()
            }
        })

    }

    private fun showPayoutResultDialog(context: Context, result: String?) {
        // Only Btn2 is wired: it closes the result dialog and restarts scanning.
        if (payoutResultDialog == null) {
            val builder = PayoutResultDialogBuilder(context)
            builder.addViewClickListener(R.id.vDialogBtn2) {
                payoutResultDialog?.dismiss()
                startQRcode()
            }
            payoutResultDialog = builder.create()
        }
        if (payoutResultDialog != null) {
            val builder = payoutResultDialog?.builder as PayoutResultDialogBuilder
            // The result text is replaced on each showing.
            builder.refreshUi(result)
            if (!payoutResultDialog!!.isShowing) {
                payoutResultDialog!!.show()
            }
        }
    }

}
