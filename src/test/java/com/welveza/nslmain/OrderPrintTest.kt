/*
 * Checks through Robolectric that a logged-in agent's sales screen turns a cart of bets into an
 * order on the test server, prints its ticket and empties the cart, and that the printer test
 * screen connects and prints its fixed test ticket. Taps go through press, which clicks and then
 * calls settle, and the screen under test is held in main, so openSales has to run before any
 * helper that reads views. Each test acts only through the UI and then compares the server's
 * recorded orders and accounts, the trimmed WorkThread.printedLines() and the header texts with
 * expected values.
 */
package com.welveza.nslmain

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shehuan.nicedialog.BaseNiceDialog
import com.welveza.nslmain.TestSupport.idleUntil
import com.welveza.nslmain.TestSupport.latestToast
import com.welveza.nslmain.TestSupport.settle
import com.welveza.nslmain.app.MBingoActivity
import com.welveza.nslmain.app.MainActivity
import com.welveza.nslmain.app.PrinterTestActivity
import com.welveza.nslmain.dialog.PrinterDialog
import com.welveza.nslmain.printer.WorkThread
import com.welveza.nslmain.ui.NSLAppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer.Companion.fmt
import java.time.Duration

/** J10 (place an order on the sales screen and print its ticket, also after a Bingo ticket) and J26 (printer test). */
class OrderPrintTest : AppTest() {

    /**
     * Set only by openSales; every view helper below reads it, so calling one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /** Logs in and opens the sales screen once its periods are loaded. */
    private fun openSales() {
        main = salesScreen()
        // idleUntil keeps running queued work until the condition holds; the first top-bar text
        // stays empty until the periods arrive, so no bet is typed before then.
        idleUntil("the periods") { main.findViewById<TextView>(R.id.vTopBarText0).text.isNotEmpty() }
    }

    /** Taps a view as the user does; the keys ignore a second tap within 300 ms. */
    private fun press(id: Int) = press(main.findViewById(id))

    /**
     * Each click is followed by settle, so two presses of the same key in a row are not swallowed
     * as the quick second tap described above.
     */
    private fun press(view: View) {
        view.performClick()
        settle()
    }

    /**
     * Ordered so that index d holds the key for digit d.
     */
    private val digitKeys = listOf(R.id.vKeyboardNum0, R.id.vKeyboardNum1, R.id.vKeyboardNum2, R.id.vKeyboardNum3, R.id.vKeyboardNum4,
        R.id.vKeyboardNum5, R.id.vKeyboardNum6, R.id.vKeyboardNum7, R.id.vKeyboardNum8, R.id.vKeyboardNum9)

    /**
     * Subtracting '0' turns a character into its digit, so '7' presses vKeyboardNum7; a non-digit
     * character gives an index outside the list and throws.
     */
    private fun type(digits: String) = digits.forEach { press(digitKeys[it - '0']) }

    /** A Single bet of the current game: its digits, then digits typed after the times "1" and the price "1" (hundreds); "+". */
    private fun addSingle(number: String, moreTimes: String = "", morePrice: String = "") {
        press(R.id.vTab1)
        type(number)
        // Typed digits follow the preset "1", so moreTimes "0" makes the times 10: with the price
        // of 1 hundred, "1234" comes to 10 × 100 = 1,000 and moreTimes "2" comes to 12 × 100 =
        // 1,200.
        if (moreTimes.isNotEmpty()) press(R.id.vTimesContainer).also { type(moreTimes) }
        if (morePrice.isNotEmpty()) press(R.id.vPriceContainer).also { type(morePrice) }
        press(R.id.vKeyboardPlus)
    }

    /**
     * Counts the bets in the cart list; the !! fails the test if the list has no adapter.
     */
    private fun cartSize() = main.findViewById<RecyclerView>(R.id.vMainContentListView).adapter!!.itemCount

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * The assertion makes a step that had already closed the newest dialog fail here, not at a
     * later lookup.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    @Test
    fun printPlacesTheOrderPrintsTheTicketAndEmptiesTheCart() {
        openSales()
        addSingle("1234", moreTimes = "0")
        press(R.id.vKeyboard2D)
        addSingle("56", moreTimes = "2")
        // The two bets are 1,000 and 1,200, so the total reads 2,200R.
        assertEquals(2, cartSize())
        assertEquals("2,200R", text(R.id.vSumTotalAmount))

        press(R.id.vKeyboardPrint)
        // vDialogBtn2 confirms the print; vDialogBtn1 cancels it, as the next test shows.
        press(dialog().findViewById(R.id.vDialogBtn2))
        idleUntil("the ticket") { cartSize() == 0 }

        // single() fails if no order, or more than one, reached the server.
        val order = server.orders.single()
        assertEquals(listOf("1234" to 1000L, "56" to 1200L), order.lines.map { it.num to it.amount })
        // The ticket code is printed in groups of three joined by dashes, so a code "123456789"
        // would print as "123-456-789".
        assertEquals(listOf("[PICTURE 384x96 width=384 mode=0]", "[FEED]", order.code.chunked(3).joinToString("-"), "agent01", fmt(order.time),
            "4D", "ISSUE ${order.lines[0].period.number}", "2D", "ISSUE ${order.lines[1].period.number}", "[FEED]",
            "TOTAL AMT 2,200.0R", "------------------------------",
            "1.4D(A) Single1N*1,000.0R*1Q*1M", "1234", "2.2D(A) Single1N*1,200.0R*1Q*1M", "56",
            "------------------------------", "[QRCODE ${order.code}]", "Thank you!!"), WorkThread.printedLines().map { it.trim() })
        // the issues beside the game names, the total and the closing line are padded to the 30 columns exactly
        assertEquals(listOf(28, 28, 30, 30), WorkThread.printedLines().filter { it.contains(Regex("ISSUE|TOTAL|Thank")) }.map { it.length })
        // The printing dialog is picked out by its loading-tips view, and single fails unless
        // exactly one distinct shown dialog has one.
        val printing = ShadowDialog.getShownDialogs().distinct().single { it.findViewById<TextView?>(R.id.vLoadingTips) != null }
        assertEquals(app.getString(R.string.wait_moment), printing.findViewById<TextView>(R.id.vLoadingTips).text.toString())
        assertFalse(printing.isShowing)
        assertEquals("0R", text(R.id.vSumTotalAmount))
        // Balance and sales refresh after the order completes, so they are waited for instead of
        // asserted at once.
        idleUntil("balance and sales") { text(R.id.vKeyHeaderBalance) == "5,147,800R" && text(R.id.vKeyHeaderSales) == "2,200" }
    }

    @Test
    fun printChecksTheLeastTotalAndTheDrawWaitAndCancelSendsNothing() {
        val period = server.currentPeriod(203)
        // sales of the 4D period closed a minute ago; its draw is a minute away
        server.setPeriodLength(203, System.currentTimeMillis() - period.startTime + 60_000, 120_000)
        openSales()
        press(R.id.vKeyboard2D)
        // With no extra times this bet is 1 × 100 = 100, below the least total, so printing stops
        // at the toast.
        addSingle("56")
        press(R.id.vKeyboardPrint)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.less_than_1000)))

        // Adding 1,000 brings the cart to 1,100, which passes the least total; Cancel then closes
        // the confirm dialog and sends nothing.
        addSingle("78", moreTimes = "0")
        press(R.id.vKeyboardPrint)
        press(dialog().findViewById(R.id.vDialogBtn1))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        press(R.id.vKeyboard4D)
        addSingle("1234", moreTimes = "0")
        press(R.id.vKeyboardPrint)
        // The 4D bet belongs to a period whose sales have closed, so printing is refused with the
        // waiting toast before any confirm dialog appears.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.waiting_for_the_prize)))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // All three bets stay in the cart after each refusal.
        assertEquals(3, cartSize())
        assertTrue(server.orders.isEmpty() && WorkThread.printedLines().isEmpty())
    }

    @Test
    fun payPasswordFrom100000AndRefusalsKeepTheCart() {
        openSales()
        // Typing "000" after the preset price "1" makes the price 1,000 hundreds, so one time
        // comes to 100,000.
        addSingle("1234", morePrice = "000")
        assertEquals("100,000R", text(R.id.vSumTotalAmount))
        press(R.id.vKeyboardPrint)
        press(dialog().findViewById(R.id.vDialogBtn2))
        val pay = dialog()
        // Confirming with an empty password field leaves the pay dialog open with a toast.
        press(pay.findViewById(R.id.vDialogBtn2))
        assertEquals(app.getString(R.string.input_pay_pwd), latestToast())
        assertTrue(pay.isShowing)

        /** Print, confirm, and the pay password given; then the server's answer. */
        fun payWith(password: String) {
            press(R.id.vKeyboardPrint)
            press(dialog().findViewById(R.id.vDialogBtn2))
            press(dialog().apply { findViewById<EditText>(R.id.vPayPwd).setText(password) }.findViewById(R.id.vDialogBtn2))
        }
        // Cancel closes the first pay dialog before the attempts below.
        press(pay.findViewById(R.id.vDialogBtn1))
        payWith("123456")
        idleUntil("the refusal") { latestToast() == "Wrong transaction password" }
        // 99,900 is 100 short of the 100,000 total, so the server refuses for balance and the cart
        // is kept.
        server.account("agent01")!!.cash = 99_900
        payWith("888888")
        idleUntil("the refusal") { latestToast() == "Insufficient balance" }
        assertEquals(1, cartSize())
        assertTrue(server.orders.isEmpty() && WorkThread.printedLines().isEmpty())

        // Exactly the total in cash, so the payment passes and leaves the balance at 0.
        server.account("agent01")!!.cash = 100_000
        payWith("888888")
        idleUntil("the ticket") { cartSize() == 0 }
        assertEquals(0L, server.account("agent01")!!.cash)
        assertTrue(WorkThread.printedLines().contains("[QRCODE ${server.orders.single().code}]"))
    }

    @Test
    fun afterABingoTicketIsPrintedTheNextOrderPrintedStillEmptiesTheCart() {
        openSales()
        // The Bingo key is pressed only once the Bingo period has been cached.
        idleUntil("the Bingo period") { NSLAppManager.cacheLotteryBingoBean != null }
        press(R.id.vKeyboardBingo)
        val bingo = started(main) as MBingoActivity
        // Main is paused and stopped as it would be with the Bingo screen in front, then restarted
        // and resumed after the Bingo ticket prints.
        controllers.getValue(main).pause().stop()
        fun topDialog() = bingo.supportFragmentManager.fragments.filterIsInstance<BaseNiceDialog>().last().requireView()
        // Picks the number at adapter position 2 in the key grid before buying.
        bingo.findViewById<RecyclerView>(R.id.rvKey).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tvNumber).performClick()
        bingo.findViewById<View>(R.id.btnBuyNow).performClick()
        settle()
        topDialog().findViewById<View>(R.id.vDialogBtn2).performClick()
        idleUntil("the printer choice") { bingo.supportFragmentManager.fragments.any { it is PrinterDialog } }
        val printers = topDialog().findViewById<RecyclerView>(R.id.rvPrinter)
        // settle lets the printer list lay out its rows; before that findViewByPosition(0) returns
        // null and the !! fails.
        settle()
        printers.layoutManager!!.findViewByPosition(0)!!.performClick()
        idleUntil("the Bingo ticket") { WorkThread.printedLines().any { it.contains("Thank you") } }
        controllers.getValue(bingo).pause().stop().destroy()
        controllers.getValue(main).restart().resume()

        // Clears the Bingo ticket's lines so the assertion below sees only the sales ticket.
        WorkThread.clearPrintedLines()
        addSingle("1234", moreTimes = "0")
        press(R.id.vKeyboardPrint)
        press(dialog().findViewById(R.id.vDialogBtn2))
        idleUntil("the ticket") { cartSize() == 0 }
        // last() is used because the server already holds the Bingo order.
        assertTrue(WorkThread.printedLines().contains("[QRCODE ${server.orders.last().code}]"))
    }

    /**
     * Joins the status label and the printer name, so one string such as "Connected: POS-58"
     * covers both.
     */
    private fun status(screen: PrinterTestActivity) =
        screen.findViewById<TextView>(R.id.vPrinter).text.toString() + screen.findViewById<TextView>(R.id.vPrinterName).text

    private val testTicket = listOf("[PICTURE 384x96 width=384 mode=0]", "[FEED]", "Acme Draw Company", "[FEED]",
        "[QRCODE http://www.acme-draw.example]", "[FEED]", "Thanks for supporting", "[FEED]")

    @Test
    fun printerTestOpensFromTheSalesScreenConnectsAndPrintsTheTestTicket() {
        openSales()
        // Opening sales while the printer is not ready starts the printer test screen and shows
        // the print_not_ready toast.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PrinterTestActivity::class.java.name, intent.component!!.className)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.print_not_ready)))
        val controller = Robolectric.buildActivity(PrinterTestActivity::class.java, intent).create().start().postCreate(null).resume()
        val screen = controller.get()
        assertEquals("Searching for printer…", status(screen))
        // The screen shows "Searching" until it is made visible and the looper idles; only then
        // does it connect.
        controller.visible()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Connected: POS-58", status(screen))
        assertEquals("Printer connected!", latestToast())

        screen.findViewById<View>(R.id.vBtnClickTestPrinter).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(testTicket, WorkThread.printedLines().map { it.trim() })
    }

    @Test
    fun printerTestPressedBeforeThePrinterIsPairedPrintsOnTheDelayedRetry() {
        pairPrinter()
        // Clearing the bonded devices makes the screen start with no paired printer, so it shows
        // hint 5.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(emptySet())
        val screen = Robolectric.buildActivity(PrinterTestActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.printer_test_toast_hint5), status(screen))
        assertEquals(app.getString(R.string.setting_printer_test_toast_hint5), latestToast())

        screen.findViewById<View>(R.id.vBtnClickTestPrinter).performClick()
        // Nothing is printed while no printer is paired; the tap is retried later.
        assertTrue(WorkThread.printedLines().isEmpty())
        pairPrinter()
        // the screen's reconnect and the print retry both come 2 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals("Connected: POS-58", status(screen))
        assertEquals(testTicket, WorkThread.printedLines().map { it.trim() })
    }
}
