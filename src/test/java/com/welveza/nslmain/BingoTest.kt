/*
 * Drives the Bingo screen end to end against the test server. Each test logs in through the base
 * class and waits for the cached Bingo period. It then presses the Bingo key and builds
 * MBingoActivity from the intent that key fired, keeping the controller in `bingo` so the After
 * step can tear it down. The helpers idle the main looper after each tap, so the work a tap posted
 * has run before the next read. `rows` scrolls each position into view, because only bound rows
 * have views to read. The countdown test moves the looper clock with the wall clock, since the
 * server's draw times are compared with System.currentTimeMillis.
 */
package com.welveza.nslmain

import android.content.res.Resources
import android.os.Looper
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hy.universal.app.dialog.CustomDialog
import com.shehuan.nicedialog.BaseNiceDialog
import com.welveza.nslmain.TestSupport.idleUntil
import com.welveza.nslmain.TestSupport.latestToast
import com.welveza.nslmain.app.MBingoActivity
import com.welveza.nslmain.dialog.DrawListDialog
import com.welveza.nslmain.dialog.PrinterDialog
import com.welveza.nslmain.printer.WorkThread
import com.welveza.nslmain.ui.NSLAppManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import kotlin.math.abs

/** J29: the Bingo screen, opened with the Bingo key of the sales screen's keyboard. */
class BingoTest : AppTest() {

    /**
     * Helpers idle this looper after each tap so that the updates the tap posted have run before a
     * view is read.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * This stays null until openBingo runs, so for tests that never open the screen the After
     * step's `?.` chain does nothing.
     */
    private var bingo: ActivityController<MBingoActivity>? = null

    /** The screen is closed after each test, as the user leaves it, so its countdown stops. */
    @After
    fun closeBingo() {
        // The screen is torn down in lifecycle order. Each controller call returns the controller,
        // so a null `bingo` skips the whole chain.
        bingo?.pause()?.stop()?.destroy()
    }

    /** Logs in, opens the sales screen, presses the Bingo key and sets up the screen it starts. */
    private fun openBingo(): MBingoActivity {
        val main = salesScreen()
        // Polls until the sales screen has cached a Bingo period, so the Bingo key is pressed only
        // once a period is known; the buy test reads that period later.
        idleUntil("the periods") { NSLAppManager.cacheLotteryBingoBean != null }
        main.findViewById<View>(R.id.vKeyboardBingo).performClick()
        // The click only records the intent on the shadow, and nothing is built until
        // buildActivity below, so the class name is checked first.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MBingoActivity::class.java.name, intent.component!!.className)
        // `setup` runs create, start, postCreate, resume and visible, so the screen's views and
        // first requests exist when it returns.
        bingo = Robolectric.buildActivity(MBingoActivity::class.java, intent).setup()
        return bingo!!.get()
    }

    /** Runs the main looper's clock along with the real one (the screen's timer) until [done] holds. */
    private fun runInStep(what: String, done: () -> Boolean) {
        // Uses a 30 s wall-clock budget. Each pass advances the looper 50 ms and sleeps 50 ms, so
        // looper timers and real draw times advance together; a 3 s wait takes about 60 passes.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun MBingoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Each click is idled before the next id, so later ids see the state earlier ones left; for
     * example, btnAdd follows the colour picks.
     */
    private fun MBingoActivity.click(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick(); looper.idle() }

    /** Taps the number keys, as labelled ("01".."40"). */
    private fun MBingoActivity.tapNumbers(vararg numbers: Int) = numbers.forEach {
        // Idles first so the key grid has bound its holders. Key n sits at adapter position n-1,
        // so 12 is at position 11.
        looper.idle()
        val keys = findViewById<RecyclerView>(R.id.rvKey)
        // An unbound key gives a null holder, and the `!!` then fails the test instead of skipping
        // the tap.
        keys.findViewHolderForAdapterPosition(it - 1)!!.itemView.findViewById<CheckedTextView>(R.id.tvNumber).performClick()
        looper.idle()
    }

    /** The NiceDialog on top (confirm, printer choice, draw history). */
    private fun MBingoActivity.topDialog(): BaseNiceDialog {
        looper.idle()
        // The BaseNiceDialog added last counts as the top one, so a dialog opened from another,
        // such as the printer choice after confirm, is the one found.
        return supportFragmentManager.fragments.filterIsInstance<BaseNiceDialog>().last()
    }

    /** Each row of [list] as the texts of [ids], joined by spaces. */
    private fun rows(list: RecyclerView, vararg ids: Int): List<String> {
        looper.idle()
        // Reads every adapter position by scrolling to it and idling until its view exists. The
        // given ids' texts are joined by spaces, so tvPlayerTicket, tvPlayerType and tvMoney give
        // "01+02+05 Number 9000R".
        return (0 until list.adapter!!.itemCount).map { i ->
            list.scrollToPosition(i)
            looper.idle()
            val row = list.layoutManager!!.findViewByPosition(i)!!
            ids.joinToString(" ") { row.findViewById<TextView>(it).text.toString() }
        }
    }

    /** The confirm dialog's lines and total, after Buy now. */
    private fun MBingoActivity.confirm(): List<String> {
        click(R.id.btnBuyNow)
        // The list rows come first and the total line last. An empty selection therefore yields
        // only ["Total Price:0R"], as the clear step checks.
        val dialog = topDialog().requireView()
        return rows(dialog.findViewById(R.id.vPayoutList), R.id.tvPlayerTicket, R.id.tvPlayerType, R.id.tvMoney) +
            dialog.findViewById<TextView>(R.id.tvInfo).text.toString()
    }

    @Test
    fun countdownRunsToTheDrawAndTheBallStopsOnTheDrawnNumber() {
        // A Bingo draw every 20 s; once the screen shows a period with time left and no ball running, its draw is set to 16.
        server.setPeriodLength(206, 20_000, 1000)
        val screen = openBingo()
        // the board is resized once it has been shown a while (as in a split screen): the ball follows its new size
        looper.idleFor(Duration.ofSeconds(2))
        val frame = screen.findViewById<View>(R.id.gameView).parent as View
        frame.layoutParams = frame.layoutParams.apply { height = frame.height * 4 / 3 }
        looper.idle()
        // This is read again inside the loop, because waiting may roll over to a later period and
        // the checks below must use the one the screen shows.
        var period = server.currentPeriod(206)
        runInStep("a period with time left") {
            period = server.currentPeriod(206)
            // Waits for the shown period to have more than 3 s left and no ball in flight. The
            // draw preset below then belongs to this period, before the server draws it.
            screen.text(R.id.tvIssueValue) == period.number && period.drawTime - System.currentTimeMillis() > 3000 &&
                screen.findViewById<View>(R.id.imageBall).visibility != View.VISIBLE
        }
        server.presetDraw(206, mapOf("" to listOf("16")))
        assertEquals("SuperWin6+", screen.text(R.id.vCurrentLotteryType))
        // The countdown reads m:ss, so "00:17" gives 0 × 60 + 17. This is compared with the
        // server's remaining whole seconds, allowing 2 s for rounding and elapsed time.
        val (m, s) = screen.text(R.id.tvEndTimeValue).split(":").map { it.toLong() }
        assertTrue(abs(m * 60 + s - (period.drawTime - System.currentTimeMillis()) / 1000) <= 2)

        val ball = screen.findViewById<View>(R.id.imageBall)
        // The first tick at 00:00 starts the ball a second later: it has set off 3 s after the draw.
        runInStep("the ball") { ball.visibility == View.VISIBLE && System.currentTimeMillis() > period.drawTime + 3000 }
        // Fifteen more seconds of looper time let the ball's run end on the drawn number.
        looper.idleFor(Duration.ofSeconds(15))

        val drawn = screen.findViewById<TextView>(R.id.imageDraw)
        assertEquals("16", drawn.text.toString())
        assertEquals(R.drawable.red_circle_shape, shadowOf(drawn.background).createdFromResId)
        // 16 is the first ball of the board's second row (the rows run in turn): column 0, row 1.
        val board = screen.findViewById<View>(R.id.gameView)
        // Converts 12 dp to pixels with +0.5 rounding; at the xhdpi density of 2 set on the base
        // class, this gives 24 px.
        val radius = (12 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        // The board has 8 columns. Column 0's centre is width/8/2, and subtracting the radius
        // gives the ball's left edge; a 720 px wide board gives 45 - 24 = 21.
        assertEquals((board.width / 8 / 2 - radius).toFloat(), ball.x)
        // The board has 5 rows. Row 1's centre is one row plus half a row, and integer division is
        // applied to each term; a height of 640 gives 128 + 64 - 24 = 168.
        assertEquals((board.height / 5 + board.height / 5 / 2 - radius).toFloat(), ball.y)
    }

    @Test
    fun betsAndTheirAmounts() {
        val screen = openBingo()
        screen.tapNumbers(1, 2, 5)
        // Starting from 1, the three adds and one minus leave the multiple at 3.
        screen.click(R.id.btnBlue, R.id.btnRed, R.id.btnOdd, R.id.btnEven, R.id.btnAdd, R.id.btnAdd, R.id.btnAdd, R.id.btnMin)
        assertEquals("3", screen.text(R.id.tvBetNumber))
        // Each line costs its pick count × 1000 × the multiple. Here 3 numbers × 3 = 9000, 2
        // colours × 3 = 6000 and 2 parities × 3 = 6000, for a total of 21000.
        assertEquals(listOf("01+02+05 Number 9000R", "br BLUE RED 6000R", "oe ODD EVEN 6000R", "Total Price:21000R"), screen.confirm())
        // Closes the confirm dialog through its first button. The second button is the one that
        // places the order, as the buy test shows.
        screen.topDialog().requireView().findViewById<View>(R.id.vDialogBtn1).performClick()

        // A second tap takes a pick back; the count does not go below 1.
        screen.tapNumbers(2)
        // Tapping Red and Odd again drops them, leaving Blue and Even. Three minus presses from 3
        // stop at 1.
        screen.click(R.id.btnRed, R.id.btnOdd, R.id.btnMin, R.id.btnMin, R.id.btnMin)
        assertEquals("1", screen.text(R.id.tvBetNumber))
        // With the multiple at 1, the 2 numbers cost 2000, one colour 1000 and one parity 1000.
        assertEquals(listOf("01+05 Number 2000R", "b BLUE RED 1000R", "e ODD EVEN 1000R", "Total Price:4000R"), screen.confirm())
        screen.topDialog().requireView().findViewById<View>(R.id.vDialogBtn1).performClick()

        // Clear resets the picks, colours and parities, and returns the multiple to 1 even after
        // the add raised it to 2.
        screen.click(R.id.btnAdd, R.id.btnClear)
        assertEquals("1", screen.text(R.id.tvBetNumber))
        assertFalse(screen.findViewById<CheckedTextView>(R.id.btnBlue).isChecked)
        assertFalse(screen.findViewById<CheckedTextView>(R.id.btnEven).isChecked)
        looper.idle()
        val keys = screen.findViewById<RecyclerView>(R.id.rvKey)
        // All 40 number keys must be unchecked. A key without a bound holder fails the test
        // through `!!`.
        assertTrue((0 until 40).none { keys.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<CheckedTextView>(R.id.tvNumber).isChecked })
        assertEquals(listOf("Total Price:0R"), screen.confirm())
    }

    @Test
    fun buyNowOrdersAndPrintsOnTheChosenPrinter() {
        val screen = openBingo()
        // The period is captured before ordering; the confirm dialog, the order lines and the
        // ticket must all carry it.
        val issue = NSLAppManager.cacheLotteryBingoBean!!.period
        val cash = server.account("agent01")!!.cash
        screen.tapNumbers(3, 12)
        // One add makes the multiple 2. This gives 2 numbers × 2000 = 4000, plus 2000 for the
        // colour and 2000 for the parity.
        screen.click(R.id.btnRed, R.id.btnOdd, R.id.btnAdd)
        assertEquals(listOf("03+12 Number 4000R", "r BLUE RED 2000R", "o ODD EVEN 2000R", "Total Price:8000R"), screen.confirm())
        assertEquals(issue, screen.topDialog().requireView().findViewById<TextView>(R.id.tvTicketIssue).text.toString())
        // The second button orders, and the order and the charge are already on the server once
        // the printer choice shows.
        screen.topDialog().requireView().findViewById<View>(R.id.vDialogBtn2).performClick()

        idleUntil("the printer choice") { screen.supportFragmentManager.fragments.any { it is PrinterDialog } }
        val order = server.orders.last()
        // Each kind goes out as its own line. The numbers are joined by + under play type 9, Red
        // is sent as 02 under 10, and Odd as 01 under 11.
        assertEquals(listOf("9 03+12 4000", "10 02 2000", "11 01 2000"), order.lines.map { "${it.playType} ${it.num} ${it.amount}" })
        assertEquals(issue, order.lines[0].period.number)
        // The account is charged the confirmed total of 8000.
        assertEquals(cash - 8000, server.account("agent01")!!.cash)

        val printers = screen.topDialog().requireView().findViewById<RecyclerView>(R.id.rvPrinter)
        // The list shows the one bonded device that pairPrinter set up, by its name.
        assertEquals(listOf("POS-58"), rows(printers, R.id.tvTitle))
        // Cleared so the checks below see only this ticket's lines.
        WorkThread.clearPrintedLines()
        printers.layoutManager!!.findViewByPosition(0)!!.performClick()
        idleUntil("the ticket") { WorkThread.printedLines().any { it.contains("Thank you") } }
        val printed = WorkThread.printedLines().joinToString("\n")
        // The total is printed with grouping (8,000), the numbers sit on a line of their own, and
        // the QR code carries the server's order code.
        assertTrue(printed, printed.contains("Bingo") && printed.contains("ISSUE $issue") && printed.contains("TOTAL AMT 8,000"))
        assertTrue(printed, printed.contains("1.Bingo Number") && printed.contains("\n03+12\n") && printed.contains("[QRCODE ${order.code}]"))

        // The printer dialog closes when the ticket is out; the selection is cleared a second after the order.
        looper.idleFor(Duration.ofSeconds(1))
        assertFalse(screen.supportFragmentManager.fragments.any { it is PrinterDialog })
        assertFalse(screen.findViewById<CheckedTextView>(R.id.btnRed).isChecked)
        assertEquals("1", screen.text(R.id.tvBetNumber))
    }

    @Test
    fun totalsFrom100000AskForThePayPassword() {
        val screen = openBingo()
        // Ten numbers with the multiple raised to 10 by nine adds give 10 × 1000 × 10 = 100000.
        screen.tapNumbers(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
        repeat(9) { screen.click(R.id.btnAdd) }
        assertEquals("Total Price:100000R", screen.confirm().last())
        val confirm = screen.topDialog().requireView().findViewById<View>(R.id.vDialogBtn2)

        // Every attempt presses confirm again, which opens a new password dialog that
        // getLatestDialog then finds.
        fun payWith(password: String): CustomDialog {
            confirm.performClick()
            looper.idle()
            val dialog = ShadowDialog.getLatestDialog() as CustomDialog
            assertTrue(dialog.isShowing)
            dialog.findViewById<EditText>(R.id.vPayPwd).setText(password)
            dialog.findViewById<View>(R.id.vDialogBtn2).performClick()
            looper.idle()
            return dialog
        }
        // An empty password keeps the dialog open and only shows the prompt toast.
        assertTrue(payWith("").isShowing)
        assertEquals(app.getString(R.string.input_pay_pwd), latestToast())
        payWith("111111")
        idleUntil("the answer") { latestToast() == "Wrong transaction password" }
        // A rejected password leaves the server without any order.
        assertTrue(server.orders.isEmpty())

        payWith("888888")
        idleUntil("the printer choice") { screen.supportFragmentManager.fragments.any { it is PrinterDialog } }
        // Only the third attempt orders, and it orders the full 100000.
        assertEquals(100_000L, server.orders.single().total)
    }

    @Test
    fun downArrowShowsTheLastTenDraws() {
        // Six extra draws are made first; the size check below proves the server then holds at
        // least ten drawn Bingo periods.
        repeat(6) { server.drawNow(206) }
        val screen = openBingo()
        val arrow = screen.findViewById<View>(R.id.vTopBarText0)
        arrow.performClick()
        // The arrow points up while the sheet is open.
        assertEquals(180f, arrow.rotation)
        val sheet = screen.topDialog() as DrawListDialog
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rvDrawList)
        idleUntil("the draws") { list.adapter!!.itemCount > 0 }

        val time = SimpleDateFormat("HH:mm:ss", Locale.US)
        val expected = server.lottery.drawn(stubs.backend.Game.BINGO).take(10).map {
            // Each draw holds a single number under the empty key. Even numbers show as "R E" and
            // odd ones as "B O", so 16 gives R E and 7 gives B O.
            val n = it.draw!!.getValue("").single().toInt()
            "${it.number} ${time.format(it.drawTime)} $n ${if (n % 2 == 0) "R E" else "B O"}"
        }
        assertEquals(10, expected.size)
        assertEquals(expected, rows(list, R.id.tvIssue, R.id.tvNumber, R.id.tvColor, R.id.tvOE))

        // Closing the sheet (back) turns the arrow back.
        sheet.requireDialog().cancel()
        looper.idle()
        assertEquals(0f, arrow.rotation)
    }
}
