/*
 * Empty subclass of NSLModifyTranPasswordActivity, started by Navigator.navToModifyTranPassword.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.setting.NSLModifyTranPasswordActivity

class ModifyTranPasswordActivity : NSLModifyTranPasswordActivity()
