/*
 * Empty subclass of NSLModifyLoginPasswordActivity, started by Navigator.navToModifyLoginPassword.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.setting.NSLModifyLoginPasswordActivity

class ModifyLoginPasswordActivity : NSLModifyLoginPasswordActivity()
