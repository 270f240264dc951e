/*
 * Empty subclass of NSLTransferActivity; Navigator.navToTransfer starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.transaction.NSLTransferActivity

class TransferActivity : NSLTransferActivity()
