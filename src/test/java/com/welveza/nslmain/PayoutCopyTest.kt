/*
 * Checks paying out and reprinting tickets against the test server, using tickets ordered directly
 * through the request layer instead of the sales screen. order() sends one bet and waits for its
 * callback to yield the ticket code; scan() feeds a code into a screen's barcode view as its
 * decoder would; dialog(id) finds the showing dialog that holds a given view; later() moves the
 * main looper's clock on. The tests then follow the scanner screen through the input, result,
 * amount and password dialogs and compare the server's cash, paid flags and orders with the
 * printed lines.
 */
package com.welveza.nslmain

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.valmevik.catnetsdk.BaseResult
import com.welveza.nslmain.TestSupport.idleUntil
import com.welveza.nslmain.TestSupport.latestToast
import com.welveza.nslmain.TestSupport.login
import com.welveza.nslmain.TestSupport.md5
import com.welveza.nslmain.app.CopyTicketActivity
import com.welveza.nslmain.app.PayActivity
import com.welveza.nslmain.app.bean.OrderListItemBean
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.printer.WorkThread
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J13 payout and J14 copy (reprint) of tickets ordered first, against the back-end stand-in. */
class PayoutCopyTest : AppTest() {

    /** A device plays the scanner's beep (zxing's raw resource); Robolectric's MediaPlayer plays only sounds it is told of. */
    @Before
    fun anySoundPlays() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    /** Orders one 4D Single bet on channel A through the request layer, as the sales screen sends it; the ticket code. */
    private fun order(num: String, amount: Long): String {
        // The period of game 203 that is open now, whose ids go into the order line.
        val period = server.currentPeriod(203)
        val params = hashMapOf<String, Any?>("remarks" to "", "details" to listOf(OrderListItemBean(1, period.game.categoryId, period.id, 2, num, "", amount, "A")))
        // From 100,000 on, the request also carries the MD5 of the pay password, so 99,900 is sent
        // without one and 100,000 with it.
        if (amount >= 100_000) params["payPass"] = md5("888888")
        var code: String? = null
        AppRequestManager.order(app, params, object : OnRequestCallback<BaseResult<OrderResultBean>> {
            override fun onSuccess(data: BaseResult<OrderResultBean>?) { code = data!!.data!!.orderCode }
            override fun onError(code: Int?, msg: String?) = fail("order failed: $code $msg")
        })
        // The callback runs after queued work, so the code is waited for; onError fails the test
        // instead of leaving it waiting.
        idleUntil("the order") { code != null }
        return code!!
    }

    /** The sales screen after login, with a paired printer. */
    /** Hands [code] to the screen's scanner as zxing-android-embedded's decoder thread does with a decoded frame. */
    private fun scan(screen: Activity, code: String) {
        val view: BarcodeView = screen.findViewById<DecoratedBarcodeView>(R.id.vDecoratedBarcodeView).barcodeView
        // Reads the library's private resultHandler field by reflection; if the library renames
        // that field, getDeclaredField throws.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as Handler
        val result = BarcodeResult(Result(code, null, null, BarcodeFormat.QR_CODE), null)
        // A decode-succeeded message carrying the result is what the handler passes on to the
        // screen's scan callback.
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget()
        // Idling delivers the message and whatever the screen posts in response.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due, such as scanning
     * that resumes after a delay.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The showing dialog that holds the view [id] (the screens also show loading and printing dialogs). */
    private fun dialog(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View?>(id) != null }

    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types a ticket number into the six fields of the input dialog, 3+3+3+3+3+4 characters. */
    private fun typeTicket(dialog: Dialog, number: String) {
        val ids = listOf(R.id.pay_man_edit1, R.id.pay_man_edit2, R.id.pay_man_edit3, R.id.pay_man_edit4, R.id.pay_man_edit5, R.id.pay_man_edit6)
        // For a 19-character number, field i gets characters 3i to 3i+2 and the sixth gets
        // characters 15 to 18; a shorter number leaves the last field short.
        ids.forEachIndexed { i, id -> dialog.findViewById<EditText>(id).setText(number.drop(3 * i).take(if (i < 5) 3 else 4)) }
    }

    /** Waits for the payout result dialog to show [text]. */
    private fun awaitResult(text: String): Dialog {
        // The safe calls make an absent dialog count as not matching, so the wait continues.
        idleUntil("the result $text") { dialog(R.id.vPayoutResultText)?.findViewById<TextView>(R.id.vPayoutResultText)?.text?.toString() == text }
        return dialog(R.id.vPayoutResultText)!!
    }

    @Test
    fun payoutFromTheDrawerTypedThenScanned() {
        val main = salesScreen()
        server.drawNow(203)
        val won = order("1234", 200)
        val lost = order("5678", 200)
        // The winning ticket's 1234 matches channel A's four digits; 5678 matches no channel.
        server.presetDraw(203, mapOf("A" to listOf("1", "2", "3", "4"), "B" to listOf("0", "0", "0", "0"),
            "C" to listOf("0", "0", "0", "1"), "D" to listOf("0", "0", "0", "2")))
        server.drawNow(203)
        // Cash after both orders and the draw, the base for the payout checks.
        val cash = server.account("agent01")!!.cash

        main.findViewById<NavigationView>(R.id.vNavigationView).getHeaderView(0).findViewById<View>(R.id.vNavToPayout).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PayActivity::class.java.name, intent.component!!.className)
        val pay = Robolectric.buildActivity(PayActivity::class.java, intent).setup().get()
        assertEquals("Payout", pay.findViewById<TextView>(R.id.vTopBarTitle).text.toString())
        // Lets the screen's delayed work run for a second before the first tap.
        later(1000)

        // typed: 1 800 000 = 200 x 9000 on channel A
        pay.findViewById<View>(R.id.vBtnOk).performClick()
        val input = dialog(R.id.pay_man_edit1)!!
        typeTicket(input, won)
        click(input, R.id.vDialogBtn2)
        // Submitting a complete number closes the input dialog before the result arrives.
        assertFalse(input.isShowing)
        var result = awaitResult("Payout successful! Prize: 1,800,000.0R")
        assertEquals(cash + 1_800_000, server.account("agent01")!!.cash)

        // OK resumes scanning: the losing ticket, scanned
        click(result, R.id.vDialogBtn2)
        assertFalse(result.isShowing)
        later(1000)
        scan(pay, lost)
        result = awaitResult("This ticket did not win (0R)")
        // A losing ticket is still marked paid, with a prize of 0.
        assertTrue(server.order(lost)!!.paid)

        // a paid and an unknown ticket: the stand-in's message, and scanning goes on
        click(result, R.id.vDialogBtn2)
        later(1000)
        scan(pay, won)
        idleUntil("the paid message") { ShadowToast.showedToast("The ticket has already been paid out") }
        later(1000)
        scan(pay, "2612170000009999999")
        idleUntil("the unknown message") { ShadowToast.showedToast("Ticket not found") }
        // Neither the repeated nor the unknown scan changes the cash.
        assertEquals(cash + 1_800_000, server.account("agent01")!!.cash)
    }

    @Test
    fun ticketNumberMustFillAllSixFields() {
        login()
        server.drawNow(203)
        val won = order("1234", 200)
        val pay = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        later(1000)
        pay.findViewById<View>(R.id.vBtnOk).performClick()
        val input = dialog(R.id.pay_man_edit1)!!

        // three characters pass on to the next field
        input.findViewById<EditText>(R.id.pay_man_edit1).setText(won.take(3))
        // Three characters in one field move the focus to the next one.
        assertTrue(input.findViewById<EditText>(R.id.pay_man_edit2).hasFocus())

        // one short, or blanks: the code's toast, the dialog stays and nothing is sent
        typeTicket(input, won.dropLast(1))
        click(input, R.id.vDialogBtn2)
        assertEquals("Please enter the complete ticket number", latestToast())
        assertTrue(input.isShowing)
        // Nineteen spaces fill every field to length but are still refused as incomplete.
        typeTicket(input, " ".repeat(19))
        click(input, R.id.vDialogBtn2)
        assertEquals("Please enter the complete ticket number", latestToast())
        assertTrue(input.isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        // The ticket stays unpaid, so neither refused attempt reached the server.
        assertFalse(server.order(won)!!.paid)
    }

    @Test
    fun copyFromTheFnDialogAfterTheCameraPermission() {
        val main = salesScreen()
        server.drawNow(203)
        // 200,000 is above the 100,000 threshold, so this copy asks for the pay password.
        val original = order("1234", 200_000)
        val before = server.account("agent01")!!.cash
        // Clears earlier lines so only the reprint's lines are checked.
        WorkThread.clearPrintedLines()

        main.findViewById<View>(R.id.vKeyboardFn).performClick()
        click(dialog(R.id.vCopyTicket)!!, R.id.vCopyTicket)
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The grant is set on the shadow application and the activity's result callback is called
        // by hand with the request's own code.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CopyTicketActivity::class.java.name, intent.component!!.className)
        val copy = Robolectric.buildActivity(CopyTicketActivity::class.java, intent).setup().get()
        assertEquals("Copy Ticket", copy.findViewById<TextView>(R.id.vTopBarTitle).text.toString())

        scan(copy, original)
        idleUntil("the amount") { dialog(R.id.vCopyTicketAmount) != null }
        val confirm = dialog(R.id.vCopyTicketAmount)!!
        assertEquals("200,000 R", confirm.findViewById<TextView>(R.id.vCopyTicketAmount).text.toString())
        click(confirm, R.id.vDialogBtn2)

        // 200 000: the pay password is asked; empty gives the code's toast
        val password = dialog(R.id.vPayPwd)!!
        click(password, R.id.vDialogBtn2)
        assertEquals("Please enter the transaction password", latestToast())
        assertTrue(password.isShowing)
        password.findViewById<EditText>(R.id.vPayPwd).setText("888888")
        click(password, R.id.vDialogBtn2)
        assertFalse(password.isShowing)

        // Calling later(100) inside the condition moves the clock on at each check, so delayed
        // printing steps come due.
        idleUntil("the reprint") { later(100); WorkThread.printedLines().any { it.trim() == "Thank you!!" } }
        val reprint = server.orders.last()
        // A copy is placed as a new order with its own code, distinct from the scanned one.
        assertTrue(reprint.code != original)
        val printed = WorkThread.printedLines()
        assertTrue(printed.toString(), printed.contains(reprint.code.chunked(3).joinToString("-")))
        assertTrue(printed.toString(), printed.any { it.trim() == "TOTAL AMT 200,000.0R" })
        assertTrue(printed.toString(), printed.contains("1234"))
        assertTrue(printed.contains("[QRCODE ${reprint.code}]"))
        assertTrue(ShadowToast.showedToast("Copy successful"))
        // The copy is charged again; sales reach 400,000, the original 200,000 plus the copy's
        // 200,000.
        assertEquals(before - 200_000, server.account("agent01")!!.cash)
        idleUntil("balance and sales") {
            NSLAppManager.get().memberBankInfoLiveData.value?.cash == "${before - 200_000}" &&
                NSLAppManager.get().todaySalesBeanLiveData.value?.amount?.toLong() == 400_000L
        }
    }

    @Test
    fun copyAsksThePayPasswordFrom100000AndAWrongOneIsRefused() {
        login()
        pairPrinter()
        server.drawNow(203)
        // 99,900 is just under the password threshold and 100,000 is exactly on it.
        val small = order("1234", 99_900)
        val big = order("5678", 100_000)
        val before = server.account("agent01")!!.cash
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val copy = Robolectric.buildActivity(CopyTicketActivity::class.java).setup().get()

        // scanning goes on after an unknown code (its error toasted) and after the password dialog's Cancel
        showRequestErrorsAsAfterLogin()
        scan(copy, "2612170000009999999")
        idleUntil("the error") { ShadowToast.showedToast(app.getString(R.string.network_server_error)) }
        scan(copy, big)
        idleUntil("the amount") { dialog(R.id.vCopyTicketAmount) != null }
        click(dialog(R.id.vCopyTicketAmount)!!, R.id.vDialogBtn2)
        // Cancel on the password dialog sends nothing and scanning resumes.
        click(dialog(R.id.vPayPwd)!!, R.id.vDialogBtn1)
        scan(copy, big)
        idleUntil("the amount") { dialog(R.id.vCopyTicketAmount) != null }
        click(dialog(R.id.vCopyTicketAmount)!!, R.id.vDialogBtn2)
        val password = dialog(R.id.vPayPwd)!!
        password.findViewById<EditText>(R.id.vPayPwd).setText("123456")
        click(password, R.id.vDialogBtn2)
        idleUntil("the refusal") { ShadowToast.showedToast("Wrong transaction password") }
        // Still only the two orders, so the refused password created no copy.
        assertEquals(2, server.orders.size)

        // scanning goes on; under 100 000 the copy is made without a password
        scan(copy, small)
        idleUntil("the amount") { dialog(R.id.vCopyTicketAmount) != null }
        assertEquals("99,900 R", dialog(R.id.vCopyTicketAmount)!!.findViewById<TextView>(R.id.vCopyTicketAmount).text.toString())
        click(dialog(R.id.vCopyTicketAmount)!!, R.id.vDialogBtn2)
        // Under the threshold no password dialog appears.
        assertEquals(null, dialog(R.id.vPayPwd))
        idleUntil("the reprint") { later(100); WorkThread.printedLines().any { it.trim() == "Thank you!!" } }
        assertTrue(WorkThread.printedLines().contains(server.orders.last().code.chunked(3).joinToString("-")))
        // Only the small copy is charged.
        assertEquals(before - 99_900, server.account("agent01")!!.cash)
    }
}
