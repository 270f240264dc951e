/*
 * Empty subclass of NSLLogoutActivity; Navigator.navToLogout starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.setting.NSLLogoutActivity

class LogoutActivity : NSLLogoutActivity()
