/*
 * Empty subclass of NSLAuthActivity; Navigator.navToAuth starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.passport.NSLAuthActivity

class AuthActivity : NSLAuthActivity()
