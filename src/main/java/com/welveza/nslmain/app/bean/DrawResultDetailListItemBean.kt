/*
 * Drawn numbers for one channel, kept as a list of strings.
 */
package com.welveza.nslmain.app.bean

data class DrawResultDetailListItemBean (
    var channel:String,
    var num:ArrayList<String>
)
