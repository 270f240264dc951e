/*
 * Empty subclass of NSLCapitalActivity; Navigator.navToCapital starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.query.NSLCapitalActivity

class CapitalActivity : NSLCapitalActivity()
