/*
 * Empty subclass of NSLTopUpActivity; Navigator.navToTopUp starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.transaction.NSLTopUpActivity

class TopUpActivity : NSLTopUpActivity()
