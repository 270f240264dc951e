/*
 * Empty subclass of NSLDrawResultListActivity; Navigator starts it with two string extras.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.query.NSLDrawResultListActivity

class DrawResultListActivity : NSLDrawResultListActivity()
