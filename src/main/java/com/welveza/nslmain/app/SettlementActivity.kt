/*
 * Empty subclass of NSLSettlementActivity; Navigator.navToSettlement starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.query.NSLSettlementActivity

class SettlementActivity : NSLSettlementActivity()
