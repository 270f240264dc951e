/*
 * Empty subclass of NSLMainActivity; Navigator.navToMain starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.main.NSLMainActivity

class MainActivity : NSLMainActivity()
