/*
 * Collects a bank, account number, amount and payment password for a top-up request. The bank is
 * picked in a selection dialog that is built once and reused, and its click handler stores the
 * chosen bean. clickToTopUp checks the fields in a fixed order and stops at the first one missing.
 * On success the text fields are cleared and a confirmation toast is shown.
 */
package com.welveza.nslmain.ui.transaction

import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.EncryptUtils
import com.hy.universal.app.HYEditTextTool
import com.hy.universal.app.ToastHelper
import com.hy.universal.app.dialog.CustomDialog
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.BankListItemBean
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.dialog.OnBankClickListener
import com.welveza.nslmain.dialog.SelectBankDialogBuilder
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import kotlinx.android.synthetic.main.nsl_activity_topup.*

/**
 * 充值
 */
open class NSLTopUpActivity : BaseActivity() {

    //选中银行卡
    private var cacheSelectedBank: BankListItemBean? = null
    // Built on first use and reused afterwards.
    private var selectBankDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_topup)
        initTopBar()
        // Attaches the comma-formatting listener to the amount field.
        refresh()
        initListener()
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener {
            finish()
        }
        vCommonTopBar.setTitle(R.string.top_up_application)
    }

    private fun refresh() {
        HYEditTextTool.inputWithCommaListener(vInputContent)
    }

    private fun initListener() {
        vBtnOk.setOnClickListener {
            clickToTopUp()
        }
        vChooseBank.setOnClickListener {
            showSelectBankDialog(self)
        }
    }

    private fun refreshBankInfo(bean: BankListItemBean) {
        cacheSelectedBank = bean
        // A bank with no name leaves the field empty.
        vChooseBank.text = bean.name ?: ""
    }

    private fun showSelectBankDialog(context: Context) {
        if (selectBankDialog == null) {
            val builder = SelectBankDialogBuilder(context)
            selectBankDialog = builder.create()
        }
        if (selectBankDialog != null) {
            val builder = selectBankDialog?.builder as SelectBankDialogBuilder
            // The click listener is set again on every showing; a click closes the dialog and
            // stores the bank.
            builder.setOnBankClickListener(object : OnBankClickListener {
                override fun onBankClick(bean: BankListItemBean) {
                    selectBankDialog?.dismiss()
                    refreshBankInfo(bean)
                }
            })
            builder.refreshUi()
            if (!selectBankDialog!!.isShowing) {
                selectBankDialog!!.show()
            }
        }
    }

    private fun reset() {
        // Clears the three text fields but keeps cacheSelectedBank, so the chosen bank stays
        // selected for the next request.
        vAccountNumber.setText("")
        vInputContent.setText("")
        vPwd.setText("")
    }

    private fun clickToTopUp() {
        // Checks run as bank, account, amount, password; the first failure shows its toast and
        // returns without sending anything.
        cacheSelectedBank ?: run {
            ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.please_select_a_bank))
            return
        }
        val accountNumber = vAccountNumber.text.toString()
        if (accountNumber.isBlank()) {
            ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.withdrawal_amount_number))
            return
        }
        // Commas from the formatted input are removed, e.g. "1,250,000" becomes "1250000", which
        // is sent as a string.
        val amount = vInputContent.text.toString().replace(",", "")
        if (amount.isBlank()) {
            ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.withdrawal_amount))
            return
        }
        val pwd = vPwd.text.toString()
        if (pwd.isBlank()) {
            ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.withdrawal_password))
            return
        }

        val map = hashMapOf<String, Any>()
        // Only the lowercase MD5 hex of the password is placed in the request.
        map["payPass"] = EncryptUtils.encryptMD5ToString(pwd).toLowerCase()

        map["rechargeType"] = 1
        map["withdrawType"] = 1

        // The empty fallback is only used when the bank is null, which the check above rules out.
        map["bankNameId"] = cacheSelectedBank?.id ?: ""
        map["bankAccount"] = accountNumber

        map["amount"] = amount

        AppRequestManager.recharge(self, map, object :OnRequestCallback<Any>{
            override fun onSuccess(data: Any?) {
                // On success the fields are cleared so a repeat submit needs new input.
                reset()
                ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.top_up_success))
            }
            override fun onError(code: Int?, msg: String?) {}
        })

    }

}
