/*
 * Empty subclass of NSLPayActivity; Navigator.navToPay starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.transaction.NSLPayActivity

class PayActivity : NSLPayActivity()
