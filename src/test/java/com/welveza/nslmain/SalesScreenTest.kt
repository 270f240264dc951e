/*
 * Drives MainActivity, the sales screen, the way a user does: by clicking its keys, its grid balls
 * and its drawer and Fn items, and by reading back labels. `openSales` logs in through
 * `salesScreen` and waits for the current issue. `press` and `tap` click and then call `settle`,
 * so each assertion sees the finished UI state. `page` and `grid` reach the current
 * LotteryCaseView and its bean list, so balls can be found by their text and row. `row` lays a
 * list out at full height so any holder can be found without scrolling. The last test checks the
 * bet counting and money of LotteryCartListItemBean on its own, without the screen.
 */
package com.welveza.nslmain

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.navigation.NavigationView
import com.hy.universal.app.view.CustomViewPagerAdapter
import com.welveza.nslmain.TestSupport.idleUntil
import com.welveza.nslmain.TestSupport.settle
import com.welveza.nslmain.TestSupport.latestToast
import com.welveza.nslmain.TestSupport.login
import com.welveza.nslmain.app.AuthActivity
import com.welveza.nslmain.app.CapitalActivity
import com.welveza.nslmain.app.CopyTicketActivity
import com.welveza.nslmain.app.DrawResultActivity
import com.welveza.nslmain.app.HelpActivity
import com.welveza.nslmain.app.MainActivity
import com.welveza.nslmain.app.ModifyLoginPasswordActivity
import com.welveza.nslmain.app.ModifyTranPasswordActivity
import com.welveza.nslmain.app.NewOutletActivity
import com.welveza.nslmain.app.NoticeListActivity
import com.welveza.nslmain.app.PayActivity
import com.welveza.nslmain.app.PrinterTestActivity
import com.welveza.nslmain.app.RealTimeReportActivity
import com.welveza.nslmain.app.SettlementActivity
import com.welveza.nslmain.app.SubAgentListActivity
import com.welveza.nslmain.app.TopUpActivity
import com.welveza.nslmain.app.TopUpWithdrawalActivity
import com.welveza.nslmain.app.TransactionRecordActivity
import com.welveza.nslmain.app.view.NSLKeyView
import com.welveza.nslmain.ui.main.lottery.LotteryBetBean
import com.welveza.nslmain.ui.main.lottery.LotteryCartListItemBean
import com.welveza.nslmain.ui.main.lottery.LotteryCaseView
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType.BANKLEG
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType.DIGITAL
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType.DOUBLE
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType.NORMAL
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType.ODDEVEN
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType.PACK
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType.SEASON
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType.SINGLE
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType.WIN6PLUSNROMAL
import com.welveza.nslmain.ui.main.lottery.LotteryType
import com.welveza.nslmain.ui.main.lottery.LotteryType.LOT2D
import com.welveza.nslmain.ui.main.lottery.LotteryType.LOT3D
import com.welveza.nslmain.ui.main.lottery.LotteryType.LOT4D
import com.welveza.nslmain.ui.main.lottery.LotteryType.LOTEXTRAWIN
import com.welveza.nslmain.ui.main.lottery.LotteryType.LOTWIN6Plus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Kind
import stubs.backend.MoneyRecord
import java.time.Duration

/** J6-J9 and J12: the sales screen after login, its keys pressed as the user presses them. */
class SalesScreenTest : AppTest() {

    /**
     * Set by `openSales`, or directly by the login test, before any helper reads from it.
     */
    private lateinit var main: MainActivity

    /**
     * Waits until the issue label is filled, then settles so pending UI work ends before the first
     * key press.
     */
    private fun openSales() {
        main = salesScreen()
        idleUntil("the current issue") { text(R.id.vTopBarText0).isNotEmpty() }
        settle()
    }

    /**
     * The root defaults to the whole window; pass `page()` to read a view inside the current pager
     * page.
     */
    private fun text(id: Int, root: View = main.window.decorView) = root.findViewById<TextView>(id).text.toString()

    /** Quantity and amount under the pages, e.g. "4 400R". */
    private fun bet() = text(R.id.vQuantity) + " " + text(R.id.vAmount)

    /** The cart footer: lines and total. */
    private fun footer() = text(R.id.vSumListQuantity) + " " + text(R.id.vSumTotalAmount)

    /**
     * Only visible tabs are listed, so the result shows which play types the current game offers.
     */
    private fun tabs() = listOf(R.id.vTab0, R.id.vTab1, R.id.vTab2, R.id.vTab3).map { main.findViewById<TextView>(it) }
        .filter { it.visibility == View.VISIBLE }.joinToString(", ") { it.text }

    /**
     * Every press is followed by `settle`, so the next assertion sees the outcome of the click.
     */
    private fun press(id: Int, root: View = main.window.decorView) {
        root.findViewById<View>(id).performClick()
        settle()
    }

    private val digitKeys = listOf(R.id.vKeyboardNum0, R.id.vKeyboardNum1, R.id.vKeyboardNum2, R.id.vKeyboardNum3, R.id.vKeyboardNum4,
        R.id.vKeyboardNum5, R.id.vKeyboardNum6, R.id.vKeyboardNum7, R.id.vKeyboardNum8, R.id.vKeyboardNum9)

    /**
     * Each character minus '0' picks its key, so "25" presses 2 then 5; a non-digit would index
     * out of range.
     */
    private fun type(digits: String) = digits.forEach { press(digitKeys[it - '0']) }

    /**
     * The current pager item is taken from the adapter's `datas` and cast, since each page is a
     * LotteryCaseView.
     */
    private fun page(): LotteryCaseView {
        val pager = main.findViewById<ViewPager>(R.id.vViewPager)
        return (pager.adapter as CustomViewPagerAdapter).datas[pager.currentItem] as LotteryCaseView
    }

    /**
     * Returns the list together with its bean data, so balls can be located by their fields
     * instead of by view text.
     */
    private fun grid(): Pair<RecyclerView, List<LotteryBetBean>> {
        val list = page().findViewById<RecyclerView>(R.id.vRecyclerView)
        @Suppress("UNCHECKED_CAST")
        return list to (list.adapter as BaseQuickAdapter<LotteryBetBean, *>).data
    }

    /** Taps the ball [number] (in row [row] of the digit games) or a row title on the page's grid. */
    private fun tap(number: String, row: Int? = null) {
        val (list, data) = grid()
        // Digit games show the same ball once per row, so `row` picks among them. A miss gives -1,
        // which makes `row()` fail on `!!`.
        val position = data.indexOfFirst { it.showText == number && (row == null || it.rowIndex == row) }
        row(list, position).performClick()
        settle()
    }

    /** The row at [position], the list laid out at full height. */
    private fun row(list: RecyclerView, position: Int): View {
        // Measured at the window's width with unspecified height, the list lays out every item.
        // The holder for any position then exists without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(main.window.decorView.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The checked balls, in adapter order.
     */
    private fun checked() = grid().second.filter { it.checked }.joinToString(" ") { it.showText }

    /**
     * Concatenates the digit boxes of the current page; an empty box adds nothing.
     */
    private fun digits(vararg ids: Int) = ids.joinToString("") { text(it, page()) }

    private fun cartList() = main.findViewById<RecyclerView>(R.id.vMainContentListView)

    /**
     * The title of every cart line, each laid out through `row`.
     */
    private fun cart(): List<String> = (0 until cartList().adapter!!.itemCount).map { text(R.id.vListItemTitle, row(cartList(), it)) }

    @Test
    fun afterLoginTheSalesScreenShowsClockGameIssueBalanceSalesAndUserAndFetchesTheNextIssue() {
        // A 12,000 sale today, expected as the header's sales figure.
        server.records += MoneyRecord("agent01", Kind.SALE, -12_000, System.currentTimeMillis())
        val period = server.currentPeriod(203)
        // The period length is set so that the current 4D period ends about 15 seconds from now,
        // which lets the test see the next issue fetched.
        server.setPeriodLength(203, System.currentTimeMillis() + 15_000 - period.startTime, 0)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE)
        pairPrinter()
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        auth.findViewById<EditText>(R.id.vloginUseEdit).setText("agent01")
        auth.findViewById<EditText>(R.id.vloginPassEdit).setText("123456")
        auth.findViewById<View>(R.id.login_ok_btn).performClick()
        // The login request runs asynchronously; the test waits until AuthActivity has started its
        // next activity, then builds MainActivity from that intent.
        idleUntil("the sales screen") { shadowOf(auth).peekNextStartedActivity() != null }
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(auth).nextStartedActivity).setup().get()
        idleUntil("balance, sales and user") {
            text(R.id.vTopBarText0).isNotEmpty() && text(R.id.vKeyHeaderBalance).isNotEmpty() && text(R.id.vKeyHeaderSales).isNotEmpty()
        }
        assertEquals("4D", text(R.id.vCurrentLotteryType))
        assertEquals("Issue:${period.number}", text(R.id.vTopBarText0))
        // The header shows the balance with an "R" suffix, while the drawer shows the same
        // 5,150,000 without it.
        assertEquals("5,150,000R", text(R.id.vKeyHeaderBalance))
        assertEquals("12,000", text(R.id.vKeyHeaderSales))
        val drawer = main.findViewById<NavigationView>(R.id.vNavigationView).getHeaderView(0)
        assertEquals("agent01", text(R.id.vUserName, drawer))
        assertEquals("5,150,000", text(R.id.vBalance, drawer))

        // The clock ticks each second; once the 4D draw time has passed the periods are fetched again.
        val clock = text(R.id.vTopBarText1)
        // The clock is in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(clock, clock.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // Idles the main looper one simulated second per turn and sleeps 200 ms of real time, for
        // at most 30 real seconds, until the issue label changes.
        val end = System.currentTimeMillis() + 30_000
        while (text(R.id.vTopBarText0) == "Issue:${period.number}" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(200)
        }
        assertEquals("Issue:${server.currentPeriod(203).number}", text(R.id.vTopBarText0))
        // a later period: numbers need not sort so, as the next short period may draw on the day before this one's number
        assertTrue(period.startTime < server.currentPeriod(203).startTime)
        // The clock strings have a fixed width, so comparing them as strings orders them as times:
        // a greater string means the clock moved on.
        assertTrue(clock < text(R.id.vTopBarText1))
    }

    @Test
    fun gameKeysRebuildThePagesChannelsTimesAndPriceSetQuantityAndAmount() {
        openSales()
        // 4D is the initial game and offers four play types.
        assertEquals("FS Normal, DS Single, FW Range, BH Arrange", tabs())
        press(R.id.vKeyboardWin6Plus)
        assertEquals("Win6+", text(R.id.vCurrentLotteryType))
        assertEquals("FS Normal, DT Bank-leg", tabs())
        // Win6+ hides the channel keys and prices at 1,000R; 3D shows them again at 100R.
        assertFalse(main.findViewById<View>(R.id.vChannelContainer).isShown)
        assertEquals("1,000R", text(R.id.vPrice))
        press(R.id.vKeyboardExtraWin)
        assertEquals("ExtraWin", text(R.id.vCurrentLotteryType))
        assertEquals("DG Digital, WH Season, Odd/Even", tabs())
        press(R.id.vKeyboard3D)
        assertEquals("3D", text(R.id.vCurrentLotteryType))
        assertEquals("FS Normal, DS Single, FW Range, BH Arrange", tabs())
        assertTrue(main.findViewById<View>(R.id.vChannelContainer).isShown)
        // Beans of type 0 are the row titles; 3D has three rows, D1 to D3.
        assertEquals("D1 D2 D3", grid().second.filter { it.type == 0 }.joinToString(" ") { it.showText })
        assertEquals("100R", text(R.id.vPrice))

        // One pick per row makes 1 bet on the one channel selected at start.
        tap("1", 0); tap("2", 1); tap("3", 2)
        assertEquals("1 100R", bet())
        // C adds a channel (2). A removes A (1). C again leaves C as the last channel, still 1.
        // All selects four (4). All again drops back to one channel (1).
        press(R.id.vLotteryChannelTabC)
        assertEquals("2 200R", bet())
        press(R.id.vLotteryChannelTabA)
        assertEquals("1 100R", bet())
        press(R.id.vLotteryChannelTabC)
        assertEquals("1 100R", bet())
        press(R.id.vLotteryChannelTabAll)
        assertEquals("4 400R", bet())
        press(R.id.vLotteryChannelTabAll)
        assertEquals("1 100R", bet())

        // Times: Clear empties the field being edited; 1-100
        press(R.id.vTimesContainer)
        // Clear, then 12 gives times 12: 1 × 100 × 12 = 1,200R.
        press(R.id.vKeyboardClear)
        type("12")
        assertEquals("12", text(R.id.vTimes))
        assertEquals("1 1,200R", bet())
        // A further 0 would make 120; the times stay at the maximum, 100, giving 10,000R.
        type("0")
        assertEquals("100", text(R.id.vTimes))
        assertEquals("1 10,000R", bet())
        // Price in hundreds; editing the price ends editing the times
        press(R.id.vPriceContainer)
        // The price field holds hundreds: cleared it shows "00R", and typing 25 gives 2,500R. The
        // times stay at 100: 1 × 2,500 × 100 = 250,000R.
        press(R.id.vKeyboardClear)
        assertEquals("00R", text(R.id.vPrice))
        assertEquals("100", text(R.id.vTimes))
        type("25")
        assertEquals("2,500R", text(R.id.vPrice))
        assertEquals("1 250,000R", bet())
    }

    @Test
    fun digitGamePagesCountNormalSingleRangeAndArrange() {
        openSales()
        // Normal: one row may hold several picks; bets = product of the picks x channels
        tap("1", 0); tap("2", 0); tap("3", 1); tap("4", 2)
        // Row 2 (index 3) is still empty, so the product of the picks is 0.
        assertEquals("0 0R", bet())
        tap("5", 3)
        // Picks 2 × 1 × 1 × 1 on two channels give 4 bets.
        press(R.id.vLotteryChannelTabB)
        assertEquals("4 400R", bet())
        // The first row already holds two picks, so a second pick in row 1 is not taken: 6 stays
        // unchecked.
        tap("6", 1)
        assertEquals("1 2 3 4 5", checked())
        // The row title D1 checks all ten digits of its row: 10 × 1 × 1 × 1 × 2 channels = 20.
        // Pressing it again clears that row and the count falls to 0.
        tap("D1")
        assertEquals("20 2,000R", bet())
        tap("D1")
        assertEquals("0 0R", bet())
        // the first row is empty again, so the second row takes a second pick
        tap("6", 1)
        assertEquals("3 6 4 5", checked())

        // Single: four digits, one bet per channel
        press(R.id.vTab1)
        // Only the first four digits are kept, "0123". Channel D then makes 2 bets.
        type("01234")
        assertEquals("0123", digits(R.id.vSingleNumber1, R.id.vSingleNumber2, R.id.vSingleNumber3, R.id.vSingleNumber4))
        press(R.id.vLotteryChannelTabD)
        assertEquals("2 200R", bet())

        // Range: start then end, end - start + 1 per channel
        press(R.id.vTab2)
        // Start 0100, end 0105 gives 6 numbers per channel; with B added, 12.
        type("01000105")
        assertEquals("6 600R", bet())
        press(R.id.vLotteryChannelTabB)
        assertEquals("12 1,200R", bet())
        // Clear removes the last digit of the end (0105 becomes 010), and the typed 0 makes the
        // end 0100. Start equal to end counts 0.
        press(R.id.vKeyboardClear)
        assertEquals("0 0R", bet())
        type("0")
        assertEquals("0100:0100", "${digits(R.id.vRangeStartNumber1, R.id.vRangeStartNumber2, R.id.vRangeStartNumber3, R.id.vRangeStartNumber4)}:" +
            digits(R.id.vRangeEndNumber1, R.id.vRangeEndNumber2, R.id.vRangeEndNumber3, R.id.vRangeEndNumber4))
        assertEquals("0 0R", bet())

        // Arrange: the permutations of the digits per channel
        press(R.id.vTab3)
        // 1123 has 4!/2! = 12 distinct orders; on two channels, 24.
        type("1123")
        assertEquals("12 1,200R", bet())
        press(R.id.vLotteryChannelTabC)
        assertEquals("24 2,400R", bet())
    }

    @Test
    fun rangeDeletingFromTheStartFieldSendsTheNextDigitsThereAgain() {
        openSales()
        press(R.id.vTab2)
        // The start field is filled with 0100. Clear then removes its last digit even though the
        // end field was pressed, and the 2 goes back into the start, giving 0102.
        type("0100")
        press(R.id.vRangeEndContainer, page())
        press(R.id.vKeyboardClear)
        type("2")
        assertEquals("0102", digits(R.id.vRangeStartNumber1, R.id.vRangeStartNumber2, R.id.vRangeStartNumber3, R.id.vRangeStartNumber4))
        assertEquals("", digits(R.id.vRangeEndNumber1, R.id.vRangeEndNumber2, R.id.vRangeEndNumber3, R.id.vRangeEndNumber4))
    }

    @Test
    fun win6AndExtraWinPagesCountAndRandomKeysFillTheCart() {
        openSales()
        press(R.id.vKeyboardWin6Plus)
        // Normal: six numbers make one bet; a seventh is not taken
        listOf("01", "05", "12", "23", "34").forEach { tap(it) }
        assertEquals("0 0R", bet())
        tap("40")
        tap("07")
        assertEquals("01 05 12 23 34 40", checked())
        assertEquals("1 1,000R", bet())
        // Random5 puts five lines of six numbers, 1,000R each, straight into the cart.
        press(R.id.vRandom5, page())
        assertEquals(5, cart().size)
        cart().forEach { assertTrue(it, it.matches(Regex("(\\d\\d\\+){5}\\d\\d Win6\\+-ZX\\|FS\\|1,000R"))) }
        assertEquals("5 5,000R", footer())

        // Bank-leg: C(legs, 6 - bankers), at most 5 bankers and 16 legs
        press(R.id.vTab1)
        assertEquals("", checked())
        // Bankers 01 and 02, then legs 10 to 14 on the page's leg tab: C(5, 6 − 2) = 5.
        tap("01"); tap("02")
        press(R.id.vTab1, page())
        (10..14).forEach { tap("$it") }
        assertEquals("5 5,000R", bet())
        press(R.id.vTab0, page())
        // Bankers 03 to 05 make five; a sixth is refused with a toast.
        tap("03"); tap("04"); tap("05")
        tap("06")
        assertEquals("You can choose at most 5 bankers", latestToast())
        press(R.id.vTab1, page())
        (15..25).forEach { tap("$it") }
        tap("26")
        assertEquals("You can choose at most 16 legs", latestToast())
        assertEquals("16 16,000R", bet())
        // Removing leg 10 leaves 15 legs. Tapping 01, already a banker, on the leg tab changes
        // nothing, so the count is C(15, 1) = 15.
        tap("10")
        tap("01")
        assertEquals("15 15,000R", bet())
        press(R.id.vKeyboardPlus)
        assertEquals("01+02+03+04+05<11+12+13+14+15+16+17+18+19+20+21+22+23+24+25 Win6+-ZX|DT|15,000R", cart().last())

        // ExtraWin: Digital counts its numbers, random adds one number a line
        press(R.id.vKeyboardExtraWin)
        tap("03"); tap("17"); tap("40")
        assertEquals("3 3,000R", bet())
        // Random10 adds ten one-number lines: 5 + 1 + 10 = 16 lines.
        press(R.id.vRandom10, page())
        assertEquals(16, cart().size)
        assertTrue(cart().last(), cart().last().matches(Regex("\\d\\d ExtraWin-DG\\|1,000R")))
        // Season and Odd/Even count their tiles
        press(R.id.vTab1)
        press(R.id.vSeasonSpring, page()); press(R.id.vSeasonAutumn, page())
        assertEquals("2 2,000R", bet())
        press(R.id.vTab2)
        press(R.id.vOdd, page()); press(R.id.vEven, page())
        assertEquals("2 2,000R", bet())
        // Pressing Odd again unchecks it, leaving only Even, which the cart line shows as "2".
        press(R.id.vOdd, page())
        assertEquals("1 1,000R", bet())
        press(R.id.vKeyboardPlus)
        assertEquals("2 ExtraWin-OE|1,000R", cart().last())
    }

    @Test
    fun cartTakesBetsShowsTotalsRemovesAndClears() {
        openSales()
        // Single page, random lines go straight to the cart
        press(R.id.vTab1)
        // Random20 adds twenty single lines of 100R: 2,000R.
        press(R.id.vRandom20, page())
        assertEquals("20 2,000R", footer())
        assertTrue(cart()[0], cart()[0].matches(Regex("\\d{4} 4D-A ZX\\|DS\\|100R")))
        // Clear removes only the last digit typed, so 123, Clear, 45 gives 1245.
        type("123")
        press(R.id.vKeyboardClear)
        type("45")
        assertEquals("1245", digits(R.id.vSingleNumber1, R.id.vSingleNumber2, R.id.vSingleNumber3, R.id.vSingleNumber4))
        // Adding the line empties the digits and the bet count, and the footer becomes 21 lines,
        // 2,100R.
        press(R.id.vKeyboardPlus)
        assertEquals("1245 4D-A ZX|DS|100R", cart().last())
        assertEquals("", digits(R.id.vSingleNumber1, R.id.vSingleNumber2, R.id.vSingleNumber3, R.id.vSingleNumber4))
        assertEquals("0 0R", bet())
        assertEquals("21 2,100R", footer())

        // Normal page on two channels, 3 times
        press(R.id.vTab0)
        tap("1", 0); tap("2", 0); tap("3", 1); tap("4", 2); tap("5", 3)
        press(R.id.vLotteryChannelTabC)
        press(R.id.vTimesContainer)
        press(R.id.vKeyboardClear)
        type("3")
        // Picks (1+2), 3, 4, 5 give 2 bets; on channels A and C that is 4; × 100 × 3 times =
        // 1,200R. Adding the line resets the picks, the times and the extra channel.
        press(R.id.vKeyboardPlus)
        assertEquals("(1+2):3:4:5 4D-AC ZX|FS|1,200R", cart().last())
        assertEquals("22 3,300R", footer())
        assertEquals("", checked())
        assertEquals("1", text(R.id.vTimes))
        assertFalse(main.findViewById<NSLKeyView>(R.id.vLotteryChannelTabC).keyChecked)

        // a line's delete icon removes it
        repeat(21) {
            row(cartList(), 0).findViewById<View>(R.id.vListItemDelete).performClick()
            settle()
        }
        assertEquals(listOf("(1+2):3:4:5 4D-AC ZX|FS|1,200R"), cart())
        assertEquals("1 1,200R", footer())

        // "Clear" on the Normal page clears the picks and the channels, once the times field is left
        press(R.id.vTimesContainer)
        tap("7", 0); tap("8", 1); tap("9", 2); tap("0", 3)
        press(R.id.vLotteryChannelTabAll)
        assertEquals("4 400R", bet())
        // Clear on the Normal page empties the picks and unchecks the channels.
        press(R.id.vKeyboardClear)
        assertEquals("0 0R", bet())
        assertEquals("", checked())
        assertFalse(main.findViewById<NSLKeyView>(R.id.vLotteryChannelTabAll).keyChecked)

        // the hide key toggles the pick area, refresh fetches the balance again
        press(R.id.vBtnHideLotteryCaseArea)
        assertFalse(main.findViewById<View>(R.id.vMainContentContainer).isShown)
        press(R.id.vBtnHideLotteryCaseArea)
        assertTrue(main.findViewById<View>(R.id.vMainContentContainer).isShown)
        // The header shows 150,000 more than the cash, so 4,000,000 cash is expected as 4,150,000R
        // after a refresh.
        server.account("agent01")!!.cash = 4_000_000
        press(R.id.vBtnRefreshBalanceAndSales)
        idleUntil("the new balance") { text(R.id.vKeyHeaderBalance) == "4,150,000R" }
    }

    @Test
    fun drawerItemsAndFnButtonsOpenTheirScreens() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        openSales()
        // Drains the activities started so far, so each later `nextStartedActivity` comes from the
        // click under test.
        while (shadowOf(main).nextStartedActivity != null) Unit
        val drawer = main.findViewById<NavigationView>(R.id.vNavigationView).getHeaderView(0)
        // Clicks, checks that the next intent targets `expected`, starts that activity from it and
        // checks it does not finish right away.
        fun opens(expected: Class<out Activity>, click: () -> Unit) {
            click()
            settle()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(expected.name, intent?.component?.className)
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(expected as Class<Activity>, intent).setup().get()
            assertFalse(expected.simpleName, screen.isFinishing)
        }
        mapOf(R.id.vNavToPayout to PayActivity::class.java, R.id.vNavToCopyTicket to CopyTicketActivity::class.java,
            R.id.vNavToTopUpWithdrawal to TopUpWithdrawalActivity::class.java, R.id.vNavToDrawResult to DrawResultActivity::class.java,
            R.id.vNavToRealTimeReport to RealTimeReportActivity::class.java, R.id.vNavToCapital to CapitalActivity::class.java,
            R.id.vNavToSettlement to SettlementActivity::class.java, R.id.vNavToTransactionRecord to TransactionRecordActivity::class.java,
            R.id.vNavToSubAgentList to SubAgentListActivity::class.java, R.id.vNavToNewOutlet to NewOutletActivity::class.java,
            R.id.vNavToNoticeList to NoticeListActivity::class.java, R.id.vNavToModifyLoginPassword to ModifyLoginPasswordActivity::class.java,
            R.id.vNavToModifyTranPassword to ModifyTranPasswordActivity::class.java, R.id.vNavToPrinterTest to PrinterTestActivity::class.java,
            R.id.vNavToHelp to HelpActivity::class.java
        ).forEach { (id, screen) -> opens(screen) { drawer.findViewById<View>(id).performClick() } }

        // Sales is the current screen, so its drawer item starts nothing.
        drawer.findViewById<View>(R.id.vNavToSales).performClick()
        settle()
        assertNull(shadowOf(main).nextStartedActivity)
        // Logout asks first in a dialog; its first button dismisses it.
        drawer.findViewById<View>(R.id.vNavToLogout).performClick()
        settle()
        val logout = ShadowDialog.getLatestDialog()
        assertTrue(logout.isShowing)
        logout.findViewById<View>(R.id.vDialogBtn1).performClick()
        assertFalse(logout.isShowing)

        // Each Fn item is reached by opening the Fn dialog again; its button starts the screen and
        // closes the dialog.
        mapOf(R.id.vPayout to PayActivity::class.java, R.id.vCopyTicket to CopyTicketActivity::class.java,
            R.id.vRecharge to TopUpActivity::class.java, R.id.vWithdraw to TopUpWithdrawalActivity::class.java,
            R.id.vDrawResult to DrawResultActivity::class.java
        ).forEach { (id, screen) ->
            press(R.id.vKeyboardFn)
            val fn = ShadowDialog.getLatestDialog()
            assertTrue(fn.isShowing)
            opens(screen) { fn.findViewById<View>(id).performClick() }
            assertFalse(fn.isShowing)
        }
    }

    @Test
    fun cartBeanCountsEachPlayTypeOnOneAndOnSeveralChannels() {
        // Builds a line for a game and play type on the given channels, fills its fields and
        // returns `sumQuantity()`.
        fun count(type: LotteryType, play: LotteryPlayType, channel: String, fill: LotteryCartListItemBean.() -> Unit) =
            LotteryCartListItemBean(type, play).apply { this.channel = channel; fill() }.sumQuantity()
        // Sets the row texts, leaving rows the game does not use as "".
        fun normal(type: LotteryType, vararg rows: String): LotteryCartListItemBean.() -> Unit = {
            row0Text = rows[0]; row1Text = rows[1]; row2Text = rows.getOrElse(2) { "" }; row3Text = rows.getOrElse(3) { "" }
        }
        // Normal: product of the row picks x channels; an empty row gives 0
        assertEquals(6, count(LOT4D, NORMAL, "A", normal(LOT4D, "1+2", "3", "4+5+6", "7")))
        assertEquals(24, count(LOT4D, NORMAL, "ABCD", normal(LOT4D, "1+2", "3", "4+5+6", "7")))
        assertEquals(6, count(LOT3D, NORMAL, "AB", normal(LOT3D, "1", "2+3+4", "5")))
        // One empty row makes the product 0 on any channel.
        assertEquals(0, count(LOT4D, NORMAL, "AB", normal(LOT4D, "1", "2", "3", "")))
        assertEquals(2, count(LOT2D, NORMAL, "A", normal(LOT2D, "1", "0+9")))
        // Single: one bet per channel once all digits are there
        assertEquals(1, count(LOT4D, SINGLE, "A") { singleText = "0123" })
        assertEquals(3, count(LOT4D, SINGLE, "ABD") { singleText = "0123" })
        assertEquals(0, count(LOT4D, SINGLE, "ABD") { singleText = "012" })
        assertEquals(2, count(LOT2D, SINGLE, "CD") { singleText = "07" })
        // Range: (end - start + 1) x channels, only when end > start
        assertEquals(6, count(LOT4D, PACK, "A") { startText = "0100"; endText = "0105" })
        assertEquals(12, count(LOT4D, PACK, "AB") { startText = "0100"; endText = "0105" })
        assertEquals(0, count(LOT4D, PACK, "AB") { startText = "0105"; endText = "0105" })
        assertEquals(0, count(LOT4D, PACK, "AB") { startText = "0105"; endText = "0100" })
        // 010 to 020 is 11 numbers; on three channels, 33.
        assertEquals(33, count(LOT3D, PACK, "ABC") { startText = "010"; endText = "020" })
        // Arrange: n! / (k1! k2! ...) x channels
        assertEquals(12, count(LOT4D, DOUBLE, "A") { arrangeText = "1123" })
        assertEquals(24, count(LOT4D, DOUBLE, "AC") { arrangeText = "1123" })
        // 7777 has one order; on four channels, 4. In 848, 3! = 6 on two channels gives 12.
        assertEquals(4, count(LOT4D, DOUBLE, "ABCD") { arrangeText = "7777" })
        assertEquals(12, count(LOT3D, DOUBLE, "AB") { arrangeText = "123" })
        // A 4D arrangement needs four digits; with three the count is 0.
        assertEquals(0, count(LOT4D, DOUBLE, "AB") { arrangeText = "112" })
        // Win6+ Normal: C(n, 6), never times channels
        assertEquals(0, count(LOTWIN6Plus, WIN6PLUSNROMAL, "A") { win6plusText = "01+02+03+04+05" })
        assertEquals(1, count(LOTWIN6Plus, WIN6PLUSNROMAL, "ABCD") { win6plusText = "01+02+03+04+05+06" })
        // C(8, 6) = 28, not multiplied by the two channels.
        assertEquals(28, count(LOTWIN6Plus, WIN6PLUSNROMAL, "AB") { win6plusText = "01+02+03+04+05+06+07+08" })
        // Bank-leg: C(legs, 6 - bankers); limits 5 bankers, 16 legs; fewer than 6 numbers gives 0
        assertEquals(5, count(LOTWIN6Plus, BANKLEG, "A") { bankText = "01+02"; legText = "10+11+12+13+14" })
        assertEquals(5, count(LOTWIN6Plus, BANKLEG, "ABCD") { bankText = "01+02"; legText = "10+11+12+13+14" })
        assertEquals(1, count(LOTWIN6Plus, BANKLEG, "AB") { bankText = "01+02"; legText = "10+11+12+13" })
        // Two bankers and three legs make fewer than six numbers: 0.
        assertEquals(0, count(LOTWIN6Plus, BANKLEG, "AB") { bankText = "01+02"; legText = "10+11+12" })
        // Six bankers exceed the limit of five; in 860, 17 legs exceed 16: both give 0.
        assertEquals(0, count(LOTWIN6Plus, BANKLEG, "AB") { bankText = "01+02+03+04+05+06"; legText = "10+11" })
        assertEquals(0, count(LOTWIN6Plus, BANKLEG, "AB") { bankText = "01"; legText = (10..26).joinToString("+") })
        // Five bankers and 16 legs: C(16, 1) = 16.
        assertEquals(16, count(LOTWIN6Plus, BANKLEG, "AB") { bankText = "01+02+03+04+05"; legText = (10..25).joinToString("+") })
        // With no banker the count is 0, even with six legs.
        assertEquals(0, count(LOTWIN6Plus, BANKLEG, "AB") { legText = "10+11+12+13+14+15" })
        // ExtraWin: the number of picks, never times channels
        assertEquals(3, count(LOTEXTRAWIN, DIGITAL, "A") { digitalText = "03+17+40" })
        assertEquals(3, count(LOTEXTRAWIN, DIGITAL, "AB") { digitalText = "03+17+40" })
        assertEquals(2, count(LOTEXTRAWIN, SEASON, "ABCD") { seansonText = "1+3" })
        assertEquals(0, count(LOTEXTRAWIN, SEASON, "A") { seansonText = "" })
        assertEquals(2, count(LOTEXTRAWIN, ODDEVEN, "AB") { oddEvenText = "1+2" })
        assertEquals(1, count(LOTEXTRAWIN, ODDEVEN, "A") { oddEvenText = "2" })

        // money = bets x price x times
        val line = LotteryCartListItemBean(LOT4D, PACK).apply { channel = "AB"; price = 500; times = 3; startText = "0100"; endText = "0105" }
        line.sumQuantity()
        assertEquals("18000", line.sumMoney())
        assertEquals("0100:0105 4D-AB ZX|FW|18,000R", line.createShowLotteryText())
    }
}
