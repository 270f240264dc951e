/*
 * Empty subclass of NSLHelpActivity; Navigator.navToHelp starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.setting.NSLHelpActivity

class HelpActivity : NSLHelpActivity()
