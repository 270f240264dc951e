/*
 * Empty subclass of NSLSubAgentDetailActivity; Navigator starts it with two extras.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.query.NSLSubAgentDetailActivity

class SubAgentDetailActivity : NSLSubAgentDetailActivity()
