/*
 * Manages a row of four channel tabs and an "All" tab, and keeps currentChannel as the string of
 * checked letters in A–D order. Each tab click toggles its checkView state and then calls
 * checkAllState, which rebuilds currentChannel from the tab states and notifies
 * onChannelChangeListener. At least one single tab is kept checked, so currentChannel is not left
 * empty by clicks. resetChannelUi and setChannel change the value without notifying the listener.
 */
package com.welveza.nslmain.ui.main

import android.view.View
import com.welveza.nslmain.R
import com.welveza.nslmain.app.view.NSLKeyView
import com.welveza.nslmain.ui.main.lottery.OnChannelChangeListener

class LotteryMainChannelController(var view: View) {

    /**
     * Concatenated letters of the checked tabs, for example "AC" or "ABCD".
     */
    private var currentChannel = "A"
    val vChannelContainer: View
    val vLotteryChannelTabAll: NSLKeyView
    val vLotteryChannelTabA: NSLKeyView
    val vLotteryChannelTabB: NSLKeyView
    val vLotteryChannelTabC: NSLKeyView
    val vLotteryChannelTabD: NSLKeyView
    var onChannelChangeListener:OnChannelChangeListener? = null

    init {
        vChannelContainer = view.findViewById(R.id.vChannelContainer)
        vLotteryChannelTabAll = view.findViewById(R.id.vLotteryChannelTabAll)
        vLotteryChannelTabA = view.findViewById(R.id.vLotteryChannelTabA)
        vLotteryChannelTabB = view.findViewById(R.id.vLotteryChannelTabB)
        vLotteryChannelTabC = view.findViewById(R.id.vLotteryChannelTabC)
        vLotteryChannelTabD = view.findViewById(R.id.vLotteryChannelTabD)
        // keyChecked is read before this handler changes it. Clicking a checked All falls back to
        // A alone, and clicking an unchecked All checks every tab.
        vLotteryChannelTabAll.setOnClickListener {
            if (vLotteryChannelTabAll.keyChecked) {
                currentChannel = "A"
                vLotteryChannelTabA.checkView(true)
                vLotteryChannelTabB.checkView(false)
                vLotteryChannelTabC.checkView(false)
                vLotteryChannelTabD.checkView(false)
                vLotteryChannelTabAll.checkView(false)
            } else {
                currentChannel = "ABCD"
                vLotteryChannelTabA.checkView(true)
                vLotteryChannelTabB.checkView(true)
                vLotteryChannelTabC.checkView(true)
                vLotteryChannelTabD.checkView(true)
                vLotteryChannelTabAll.checkView(true)
            }
            // Recomputes the string (the same value set above) and fires the change listener.
            checkAllState()
        }
        // A single tab can't be unchecked while it is the only one checked
        vLotteryChannelTabA.setOnClickListener {
            // Toggles when the tab is unchecked, or when another tab is still checked. With only A
            // checked, a click on A does nothing.
            if (!vLotteryChannelTabA.keyChecked || (vLotteryChannelTabC.keyChecked || vLotteryChannelTabB.keyChecked || vLotteryChannelTabD.keyChecked)) {
                vLotteryChannelTabA.checkView(!vLotteryChannelTabA.keyChecked)
                checkAllState()
            }
        }
        vLotteryChannelTabB.setOnClickListener {
            if (!vLotteryChannelTabB.keyChecked || (vLotteryChannelTabA.keyChecked || vLotteryChannelTabC.keyChecked || vLotteryChannelTabD.keyChecked)) {
                vLotteryChannelTabB.checkView(!vLotteryChannelTabB.keyChecked)
                checkAllState()
            }
        }
        vLotteryChannelTabC.setOnClickListener {
            if (!vLotteryChannelTabC.keyChecked || (vLotteryChannelTabA.keyChecked || vLotteryChannelTabB.keyChecked || vLotteryChannelTabD.keyChecked)) {
                vLotteryChannelTabC.checkView(!vLotteryChannelTabC.keyChecked)
                checkAllState()
            }
        }
        vLotteryChannelTabD.setOnClickListener {
            if (!vLotteryChannelTabD.keyChecked || (vLotteryChannelTabA.keyChecked || vLotteryChannelTabB.keyChecked || vLotteryChannelTabC.keyChecked)) {
                vLotteryChannelTabD.checkView(!vLotteryChannelTabD.keyChecked)
                checkAllState()
            }
        }
        // Starts with only A checked and the listener not called.
        resetChannelUi()
    }

    val channel get() = currentChannel
    /**
     * Stores the string only; the tab check states are not updated to match.
     */
    fun setChannel(channel: String) {
        currentChannel = channel
    }
    /**
     * Visibility is written only when it differs from the target.
     */
    fun showChannel(showChannel: Boolean) {
        if (showChannel) {
            if (vChannelContainer.visibility != View.VISIBLE) {
                vChannelContainer.visibility = View.VISIBLE
            }
        } else {
            if (vChannelContainer.visibility != View.GONE) {
                vChannelContainer.visibility = View.GONE
            }
        }
    }


    /**
     * Reverts to the default single channel A without calling onChannelChangeListener.
     */
    fun resetChannelUi() {
        currentChannel = "A"
        vLotteryChannelTabA.checkView(true)
        vLotteryChannelTabB.checkView(false)
        vLotteryChannelTabC.checkView(false)
        vLotteryChannelTabD.checkView(false)
        vLotteryChannelTabAll.checkView(false)
    }


    /**
     * When all four are checked, All is checked and the value is "ABCD". Otherwise All is
     * unchecked and the value is built in order, so checked A and C give "AC".
     */
    fun checkAllState() {
        if (vLotteryChannelTabA.keyChecked && vLotteryChannelTabB.keyChecked && vLotteryChannelTabC.keyChecked && vLotteryChannelTabD.keyChecked) {
            vLotteryChannelTabAll.checkView(true)
            currentChannel = "ABCD"
        } else {
            vLotteryChannelTabAll.checkView(false)
            currentChannel = ""
            if (vLotteryChannelTabA.keyChecked) currentChannel += "A"
            if (vLotteryChannelTabB.keyChecked) currentChannel += "B"
            if (vLotteryChannelTabC.keyChecked) currentChannel += "C"
            if (vLotteryChannelTabD.keyChecked) currentChannel += "D"
        }
        onChannelChangeListener?.onChange()
    }
}
