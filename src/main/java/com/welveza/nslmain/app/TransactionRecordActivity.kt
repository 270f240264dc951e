/*
 * Empty subclass of NSLTransactionRecordActivity, started by Navigator.navToTransactionRecord.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.query.NSLTransactionRecordActivity

class TransactionRecordActivity : NSLTransactionRecordActivity()
