/*
 * Empty subclass of NSLTopUpWithdrawalRecordListActivity, started by its matching Navigator
 * function.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.transaction.NSLTopUpWithdrawalRecordListActivity

class TopUpWithdrawalRecordListActivity : NSLTopUpWithdrawalRecordListActivity()
