/*
 * Sends a transfer from the member's account to another member named by user name. clickToTransfer
 * checks amount, password and recipient in that order. It stops at the first blank one and shows a
 * toast for it. It then posts the amount without commas, the lowercase MD5 hex of the password,
 * bankType 1 and the recipient. On success the form is cleared. onError is empty, so after a
 * failure the entered values stay in place.
 */
package com.welveza.nslmain.ui.transaction

import android.os.Bundle
import com.blankj.utilcode.util.EncryptUtils
import com.hy.universal.app.HYEditTextTool
import com.hy.universal.app.ToastHelper
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.BankListItemBean
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import kotlinx.android.synthetic.main.nsl_activity_transfer.*

/**
 * 账户转账
 *
 */

open class NSLTransferActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.nsl_activity_transfer)
    initTopBar()
    refresh()
    initListener()
  }

  private fun initTopBar() {
    vCommonTopBar.setLeftClickListener {
      finish()
    }
    vCommonTopBar.setTitle(R.string.btn_transfer)
  }

  // Adds comma handling to the amount field. clickToTransfer removes the commas again before
  // sending.
  private fun refresh() {
    //涉及金额输入逻辑区域带，就需要调用此方法
    HYEditTextTool.inputWithCommaListener(vInputContent)
  }

  private fun initListener() {
    vBtnOk.setOnClickListener {
      //点击确认
      clickToTransfer()
    }
  }

  //重置
  private fun reset() {
    // Clears only the three text inputs. It is called only after a successful request.
    vInputContent.setText("")
    vPwd.setText("")
    vTransferToUser.setText("")
  }

  //点击 确认转账
  private fun clickToTransfer() {
    // For example, an entered "1,250.50" is sent as "1250.50". Blank text, after the commas are
    // removed, fails the check below.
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

    //收款会员账号
    val transferToUser: String = vTransferToUser.text.toString()
    if (transferToUser.isBlank()) {
      ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.transfer_to))
      return
    }


    val params = HashMap<String, Any>()
    // The password is never sent as typed, only as the lowercase hex form of its MD5 digest.
    params["payPass"] = EncryptUtils.encryptMD5ToString(pwd).toLowerCase()//加密密码
    params["bankType"] = 1
    params["receiverUserName"] = transferToUser//收款会员账号
    params["amount"] = money//转账金额

    AppRequestManager.transfer(self, params, object : OnRequestCallback<Any> {
      override fun onSuccess(data: Any?) {
        //提交成功
        reset()
        ToastHelper.showShortMsg(NSLAppManager.get().getString(self, R.string.withdrawal_success))
      }

      override fun onError(code: Int?, msg: String?) {
      }
    })
  }

  private var cacheSelectedBank: BankListItemBean? = null

}
