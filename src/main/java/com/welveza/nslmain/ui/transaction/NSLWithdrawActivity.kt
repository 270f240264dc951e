/*
 * Submits a withdrawal to a bank account the member picks. The bank comes from a selection dialog
 * that is created once and reused. Choosing a bank stores it in cacheSelectedBank and shows its
 * name. clickToWithdraw requires, in this order, a bank, an account number, an amount and a
 * password. It stops with a toast at the first one missing. It then posts them with the lowercase
 * MD5 hex of the password, bankType 1 and withdrawType 1. A successful request clears the text
 * fields but keeps the chosen bank for the next withdrawal. onError is empty, so after a failure
 * all input stays as entered.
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
import kotlinx.android.synthetic.main.nsl_activity_withdrawal.*

/**
 * 提现申请
 *
 */

open class NSLWithdrawActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.nsl_activity_withdrawal)
    initTopBar()
    refresh()
    initListener()
  }

  private fun initTopBar() {
    vCommonTopBar.setLeftClickListener {
      finish()
    }
    vCommonTopBar.setTitle(R.string.withdrawal_application)
  }

  private fun refresh() {
    //涉及金额输入逻辑区域带，就需要调用此方法
    HYEditTextTool.inputWithCommaListener(vInputContent)
  }

  private fun initListener() {
    vBtnOk.setOnClickListener {
      //点击确认
      clickToWithdraw()
    }
    vChooseBank.setOnClickListener {
      showSelectBankDialog(self)
    }
  }

  // This is null until a bank is picked in the dialog. While it is null, clickToWithdraw refuses
  // to submit. Nothing in this class resets it to null.
  private var cacheSelectedBank: BankListItemBean? = null

  // A bank without a name still becomes the selection, but its label is left blank.
  private fun refreshBankInfo(bank: BankListItemBean) {
      cacheSelectedBank = bank
      vChooseBank.text = bank.name ?: ""
  }

  private var selectBankDialog: CustomDialog? = null

  // The dialog is built on the first call and reused after that. Each call sets a new click
  // listener and refreshes the bank list before showing it. show is skipped if the dialog is
  // already open, so repeated taps do not stack it. The cast assumes the dialog's builder is the
  // SelectBankDialogBuilder that created it.
  private fun showSelectBankDialog(context: Context) {
    if (null == selectBankDialog) {
      selectBankDialog = SelectBankDialogBuilder(context).create()
    }
    selectBankDialog?.let { theDialog ->
      (theDialog.builder as SelectBankDialogBuilder).let { builder ->
        builder.setOnBankClickListener(object : OnBankClickListener {
          override fun onBankClick(bank: BankListItemBean) {
              // The dialog is dismissed before the selection is stored, so a tap both closes it
              // and updates the label.
              selectBankDialog?.dismiss()
              refreshBankInfo(bank)
          }
        })
        builder.refreshUi()
      }
      if (!theDialog.isShowing) {
        theDialog.show()
      }
    }
  }

  //重置
  private fun reset() {
    // vChooseBank and cacheSelectedBank are left alone on purpose, so the selected bank carries
    // over after a successful submit.
    vAccountNumber.setText("")
    vInputContent.setText("")
    vPwd.setText("")
  }

  //点击 确认提现
  private fun clickToWithdraw() {
    if (null == cacheSelectedBank) {
      ToastHelper.showShortMsg(
          NSLAppManager.get().getString(self, R.string.please_select_a_bank)
      )
      return
    }

    val number: String = vAccountNumber.text.toString()
    if (number.isBlank()) {
      ToastHelper.showShortMsg(
          NSLAppManager.get().getString(self, R.string.withdrawal_amount_number)
      )
      return
    }

    // Commas added by the input listener are removed here. For example, "3,000" is sent as "3000".
    val money: String = vInputContent.text.toString().replace(",", "")
    if (money.isBlank()) {
      ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.withdrawal_amount))
      return
    }
    val pwd: String = vPwd.text.toString()
    if (pwd.isBlank()) {
      ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.withdrawal_password))
      return
    }

    val params = HashMap<String, Any>()
    params["payPass"] = EncryptUtils.encryptMD5ToString(pwd).toLowerCase()//加密密码
    params["bankType"] = 1
    params["withdrawType"] = 1
    // The empty-string fallback only applies when the stored bank has a null id, because a null
    // bank was already rejected above.
    params["bankNameId"] = cacheSelectedBank?.id ?: ""//银行选择
    params["bankAccount"] = number//提现银行卡
    params["amount"] = money//提现金额

    AppRequestManager.withdraw(self, params, object : OnRequestCallback<Any> {
      override fun onSuccess(data: Any?) {
        //提交成功
        reset()
        ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.withdrawal_success))
      }

      override fun onError(code: Int?, msg: String?) {
      }
    })
  }

}
