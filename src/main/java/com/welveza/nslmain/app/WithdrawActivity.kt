/*
 * Empty subclass of NSLWithdrawActivity; Navigator.navToWithdrawal starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.transaction.NSLWithdrawActivity

class WithdrawActivity : NSLWithdrawActivity()
