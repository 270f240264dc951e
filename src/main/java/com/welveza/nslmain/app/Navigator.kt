/*
 * Starts each screen of the app from a Context through an explicit Intent. Most functions build an
 * Intent for one activity class and call startActivity at once. Two functions attach extras, and
 * the receiving screens must read those extras under the same literal keys. The ticket-copy route
 * first checks the camera permission through XXPermissions. Because startActivity is called on the
 * given Context directly, callers should pass an Activity or another context that is able to start
 * activities.
 */
package com.welveza.nslmain.app

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent

import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

object Navigator {
    /**
     * Simple routes like these create a fresh Intent with no flags and no extras, so any launch
     * behavior is left to the manifest.
     */
    fun navToAuth(context: Context) = context.startActivity(Intent(context, AuthActivity::class.java))
    fun navToMain(context: Context) = context.startActivity(Intent(context, MainActivity::class.java))
    fun navToPay(context: Context) = context.startActivity(Intent(context, PayActivity::class.java))

    /**
     * Starts CopyTicketActivity right away when CAMERA is already granted. Otherwise it requests
     * the permission and starts the screen from the callback only when every requested permission
     * was granted.
     */
    fun navToCopyTicket(context: Context) {
        if (XXPermissions.hasPermission(context, Manifest.permission.CAMERA)) {
            context.startActivity(Intent(context, CopyTicketActivity::class.java))
        } else {
            context.apply {
                // On this path the context must be an Activity; any other Context makes the cast
                // throw a ClassCastException.
                XXPermissions.with(this as Activity)
                        .permission(Manifest.permission.CAMERA)
                        .request(object : OnPermission {
                            override fun hasPermission(granted: MutableList<String>?, all: Boolean) {
                                if (all) {
                                    context.startActivity(Intent(context, CopyTicketActivity::class.java))
                                }
                            }
                            // A denial, whether permanent or not, does nothing: the screen is not
                            // opened and the user is not told.
                            override fun noPermission(denied: MutableList<String>?, never: Boolean) {}
                        })
            }
        }
    }

    fun navToTopUpWithdrawal(context: Context) = context.startActivity(Intent(context, TopUpWithdrawalActivity::class.java))

    fun navToTopUp(context: Context) = context.startActivity(Intent(context, TopUpActivity::class.java))

    fun navToWithdrawal(context: Context) = context.startActivity(Intent(context, WithdrawActivity::class.java))

    fun navToTransfer(context: Context) = context.startActivity(Intent(context, TransferActivity::class.java))

    fun navToTopUpWithdrawalRecordList(context: Context) = context.startActivity(Intent(context, TopUpWithdrawalRecordListActivity::class.java))

    fun navToCapital(context: Context) = context.startActivity(Intent(context, CapitalActivity::class.java))

    fun navToDrawResult(context: Context) = context.startActivity(Intent(context, DrawResultActivity::class.java))

    /**
     * lotteryCategoryId and lotteryName are put as String extras under those exact keys.
     */
    fun navToDrawResultList(context: Context, lotteryCategoryId: String, lotteryName: String) =
            context.startActivity(Intent(context, DrawResultListActivity::class.java).apply {
                putExtra("lotteryCategoryId", lotteryCategoryId)
                putExtra("lotteryName", lotteryName)
            })

    fun navToNewOutlet(context: Context) = context.startActivity(Intent(context, NewOutletActivity::class.java))

    fun navToNoticeList(context: Context) = context.startActivity(Intent(context, NoticeListActivity::class.java))

    fun navToRealTimeReport(context: Context) = context.startActivity(Intent(context, RealTimeReportActivity::class.java))

    fun navToSettlement(context: Context) = context.startActivity(Intent(context, SettlementActivity::class.java))

    fun navToSubAgentList(context: Context) = context.startActivity(Intent(context, SubAgentListActivity::class.java))

    /**
     * subMemberId travels as a String extra and currentAgentType as an Int extra, so the reader
     * must use matching getters.
     */
    fun navToSubAgentDetail(context: Context, subMemberId: String, currentAgentType: Int) = context.startActivity(
            Intent(context, SubAgentDetailActivity::class.java).apply {
                putExtra("subMemberId", subMemberId)
                putExtra("currentAgentType", currentAgentType)
            }
    )

    fun navToTransactionRecord(context: Context) = context.startActivity(Intent(context, TransactionRecordActivity::class.java))

    fun navToModifyLoginPassword(context: Context) = context.startActivity(Intent(context, ModifyLoginPasswordActivity::class.java))

    fun navToModifyTranPassword(context: Context) = context.startActivity(Intent(context, ModifyTranPasswordActivity::class.java))

    fun navToPrinterTest(context: Context) = context.startActivity(Intent(context, PrinterTestActivity::class.java))

    fun navToHelp(context: Context) = context.startActivity(Intent(context, HelpActivity::class.java))

    fun navToLogout(context: Context) = context.startActivity(Intent(context, LogoutActivity::class.java))

    fun navToBingo(context: Context) = context.startActivity(Intent(context, MBingoActivity::class.java))
}
