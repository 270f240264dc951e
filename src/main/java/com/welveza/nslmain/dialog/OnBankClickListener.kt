/*
 * Callback that receives the BankListItemBean chosen from a bank list.
 */
package com.welveza.nslmain.dialog

import com.welveza.nslmain.app.bean.BankListItemBean

interface OnBankClickListener {
    fun onBankClick(bank: BankListItemBean)
}
