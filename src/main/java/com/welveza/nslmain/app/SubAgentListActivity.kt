/*
 * Empty subclass of NSLSubAgentListActivity; Navigator.navToSubAgentList starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.query.NSLSubAgentListActivity

class SubAgentListActivity : NSLSubAgentListActivity()
