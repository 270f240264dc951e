/*
 * Callbacks for printer opening, open failure, print start and print completion.
 */
package com.welveza.nslmain.printer

interface OnPrinterListener {
    fun onPrinterOpenFailed()
    fun onPrinterOpening()
    fun onPrinterOpened()
    fun onPrintComplete()
    fun onPrintStart()
}
