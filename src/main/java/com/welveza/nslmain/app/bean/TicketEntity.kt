/*
 * Holds one ticket's amount, identifiers, bet lines, issue numbers and display text.
 */
package com.welveza.nslmain.app.bean

import java.util.ArrayList
import java.util.Vector

/**
 * The printTimes default of "0" sits mid-list, so a caller that omits it must name the arguments
 * after it.
 */
class TicketEntity
    (
    var Amount: Long,
    var DateTime: String,
    var agencyCode: String,
    var betList: Vector<BetLine>,
    var betTime: String, var flowNumber: String,
    var gameName: String, var hint1: String, var hint2: String, var hint3: String,
    var issue_number: ArrayList<String>,
    var printTimes: String = "0",
    var tellerNumber: String, var ticketSlogan: String,
    var tsnStr: String
)
