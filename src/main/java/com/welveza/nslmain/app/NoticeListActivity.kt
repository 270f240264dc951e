/*
 * Empty subclass of NSLNoticeListActivity; Navigator.navToNoticeList starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.query.NSLNoticeListActivity

class NoticeListActivity : NSLNoticeListActivity()
