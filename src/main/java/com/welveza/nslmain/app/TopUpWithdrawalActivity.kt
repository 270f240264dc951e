/*
 * Empty subclass of NSLTopUpWithdrawalActivity, started by Navigator.navToTopUpWithdrawal.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.transaction.NSLTopUpWithdrawalActivity

class TopUpWithdrawalActivity : NSLTopUpWithdrawalActivity()
