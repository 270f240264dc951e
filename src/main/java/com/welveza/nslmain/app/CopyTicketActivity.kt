/*
 * Empty subclass of NSLCopyTicketActivity; Navigator starts it once camera permission is held.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.transaction.NSLCopyTicketActivity

class CopyTicketActivity : NSLCopyTicketActivity()
