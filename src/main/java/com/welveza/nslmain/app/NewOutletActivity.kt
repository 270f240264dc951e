/*
 * Empty subclass of NSLNewOutletActivity; Navigator.navToNewOutlet starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.query.NSLNewOutletActivity

class NewOutletActivity : NSLNewOutletActivity()
