/*
 * Empty subclass of NSLPrinterTestActivity; Navigator.navToPrinterTest starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.setting.NSLPrinterTestActivity

class PrinterTestActivity : NSLPrinterTestActivity()
