/*
 * Empty subclass of NSLDrawResultActivity; Navigator.navToDrawResult starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.query.NSLDrawResultActivity

class DrawResultActivity : NSLDrawResultActivity()
