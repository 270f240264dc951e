/*
 * Empty subclass of NSLRealTimeReportActivity, started by Navigator.navToRealTimeReport.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.query.NSLRealTimeReportActivity

class RealTimeReportActivity : NSLRealTimeReportActivity()
