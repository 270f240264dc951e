/*
 * Empty subclass of BingoActivity; Navigator.navToBingo starts it by class.
 */
package com.welveza.nslmain.app

import com.welveza.nslmain.ui.bingo.BingoActivity

class MBingoActivity : BingoActivity()
