/*
 * Shows the member's account balance and opens the top-up, withdrawal, transfer and record-list
 * screens. onCreate sets the layout and then wires the top bar and buttons. Wiring the top bar
 * also registers an observer on NSLAppManager's memberBankInfoLiveData. onStart then asks for
 * fresh bank info each time the screen becomes visible, and the observer writes each non-null
 * result into the balance view.
 */
package com.welveza.nslmain.ui.transaction

import android.os.Bundle
import android.view.LayoutInflater
import com.hy.universal.app.HYPriceUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.app.Navigator
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.ui.NSLAppManager
import kotlinx.android.synthetic.main.nsl_activity_topup_withdrawal.*
import kotlinx.android.synthetic.main.nsl_layout_btn_text.view.*

/**
 * 充值/提现记录入口
 *
 */

open class NSLTopUpWithdrawalActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.nsl_activity_topup_withdrawal)
    initTopBar()
    initListener()
  }

  override fun onStart() {
    super.onStart()
    // This runs on every start, including a return from the top-up, withdrawal or transfer
    // screens, so the balance follows whatever the manager loads next.
    NSLAppManager.get().refreshMemberBankInfo()
  }

  //初始化标题栏
  private fun initTopBar() {
    vCommonTopBar.setLeftClickListener {
      finish()
    }
    vCommonTopBar.setTitle(R.string.top_up_withdrawal)

    //右侧布局 充值/提现记录
    val rightView = LayoutInflater.from(self).inflate(R.layout.nsl_layout_btn_text, null)
    rightView.vTopBtn1.setOnClickListener {
      //充值/提现列表
      Navigator.navToTopUpWithdrawalRecordList(self)
    }
    vCommonTopBar.addRightView(rightView)

    NSLAppManager.get()
        .memberBankInfoLiveData
        .observe(self) { bean ->
          if (null != bean) {
            // A null sum is passed to the formatter as an empty string rather than skipped.
            vAccountBalance.text = HYPriceUtil.wrapPriceWithComma(bean.sum() ?: "")
          }
        }
  }

  //初始化监听
  private fun initListener() {
    //充值申请
    vBtnTopUpApplication.setOnClickListener {
      Navigator.navToTopUp(self)
    }

    //提现申请
    vBtnWithdrawalApplication.setOnClickListener {
      Navigator.navToWithdrawal(self)
    }

    //账户转账
    vBtnTransferApplication.setOnClickListener {
      Navigator.navToTransfer(self)
    }

  }

}
