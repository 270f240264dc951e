/*
 * Drives the drawer's query screens under Robolectric. Each test seeds `server` with money
 * records, accounts or draws, opens the screen (mostly through `fromDrawer`), waits for its data
 * and compares the text a user would read. `texts` flattens the visible TextViews of a view tree
 * into one space-joined string. `rows` waits for a RecyclerView to fill or to show its empty view,
 * then renders each row. `row` scrolls a position into place and idles the main looper so its view
 * exists. `page` reaches a tab's list through the pager adapter. The paged tests first wait for a
 * 20-row first page, then pass the full row count to `failedPageComesOnTheNextScroll`.
 */
package com.welveza.nslmain

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.hy.universal.app.view.CustomPagerAdapter
import com.welveza.nslmain.TestSupport.idleUntil
import com.welveza.nslmain.TestSupport.login
import com.welveza.nslmain.app.DrawResultActivity
import com.welveza.nslmain.app.DrawResultListActivity
import com.welveza.nslmain.app.NewOutletActivity
import com.welveza.nslmain.app.NoticeListActivity
import com.welveza.nslmain.app.RealTimeReportActivity
import com.welveza.nslmain.app.SettlementActivity
import com.welveza.nslmain.app.SubAgentDetailActivity
import com.welveza.nslmain.app.SubAgentListActivity
import com.welveza.nslmain.app.TransactionRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.Account
import stubs.backend.BackendServer
import stubs.backend.BackendServer.Companion.DAY
import stubs.backend.Kind
import stubs.backend.MoneyRecord

/** J18-J24: the query screens of the drawer, against the back-end stand-in. */
class QueryScreensTest : AppTest() {

    /**
     * Read once per test instance, so seeded timestamps and expected dates (such as `now - DAY`
     * for the notices) share one reference time.
     */
    private val now = System.currentTimeMillis()

    /** Logs in, opens the sales screen, taps the drawer item [navId] and sets up the screen it starts. */
    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.vTopBarTitle).text.toString()

    /** The non-blank texts shown in [view], in order. */
    private fun texts(view: View): String = when {
        // A hidden view adds nothing, and neither does any of its subtree, so labels the user
        // cannot see never reach a compared string.
        !view.isShown -> ""
        // EditText and Button are TextView subclasses, so their text is taken here as a leaf as
        // well.
        view is TextView -> view.text.toString()
        // Blank child results are dropped before joining, so children "Sales", "" and "24,000 R"
        // give "Sales 24,000 R" with no double space.
        view is ViewGroup -> (0 until view.childCount).map { texts(view.getChildAt(it)) }.filter { it.isNotBlank() }.joinToString(" ")
        else -> ""
    }

    /** Waits for the list in [root] to load (rows, or the empty view); then each row as shown. */
    private fun rows(root: View, vararg ids: Int): List<String> {
        // The lookup of the empty view is nullable: on a screen without one, only a row count
        // greater than zero ends the wait.
        val list = root.findViewById<RecyclerView>(R.id.vRecyclerView)
        val empty = root.findViewById<View?>(R.id.vNSLCommonEmpty)
        // Reading the rows before the request returns would see zero rows, so this waits until the
        // list either has rows or shows its empty view.
        idleUntil("the list") { list.adapter!!.itemCount > 0 || empty?.visibility == View.VISIBLE }
        // Each position is fetched through `row`, which scrolls to it, so rows beyond the first
        // screenful are rendered too.
        return (0 until list.adapter!!.itemCount).map { i ->
            val view = row(list, i)
            // With no ids the whole row is flattened. Otherwise only the given children are read,
            // in the order given; for example, title then money gives "Transfer out -20,000 R".
            if (ids.isEmpty()) texts(view) else ids.map { texts(view.findViewById(it)) }.filter { it.isNotBlank() }.joinToString(" ")
        }
    }

    /**
     * Returns the laid-out view of one adapter position, failing the test through `!!` if it is
     * still not laid out.
     */
    private fun row(list: RecyclerView, position: Int): View {
        // scrollToPosition only requests a layout; idling the main looper runs that layout so
        // findViewByPosition can return the row.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.layoutManager!!.findViewByPosition(position)!!
    }

    /** The list page of a tabbed screen. */
    private fun page(screen: Activity, index: Int): View =
        (screen.findViewById<ViewPager>(R.id.vViewPager).adapter as CustomPagerAdapter).getItem(index).requireView()

    /**
     * Tab 0 lists every record, tab 1 only the income (the 5,000,000 top-up) and tab 2 only the
     * expense (the seeded transfer).
     */
    @Test
    fun transactionRecordsShowAllIncomeAndExpenseTabs() {
        // A 20,000 transfer to agent02 at `now`. It is expected to be listed before the top-up
        // that the test expects the server to hold already.
        server.records += MoneyRecord("agent01", Kind.TRANSFER_OUT, -20_000, now, target = "agent02")
        val screen = fromDrawer(R.id.vNavToTransactionRecord)
        assertTrue(screen is TransactionRecordActivity)
        assertEquals("Transaction Records", title(screen))
        assertEquals(listOf("Transfer out -20,000 R", "Top-up 5,000,000 R"), rows(page(screen, 0), R.id.vListItemTitle, R.id.vListItemMoney))
        screen.findViewById<View>(R.id.vTab1).performClick()
        assertEquals(listOf("Top-up 5,000,000 R"), rows(page(screen, 1), R.id.vListItemTitle, R.id.vListItemMoney))
        screen.findViewById<View>(R.id.vTab2).performClick()
        assertEquals(listOf("Transfer out -20,000 R"), rows(page(screen, 2), R.id.vListItemTitle, R.id.vListItemMoney))
    }

    /**
     * Both the transaction list and the sub-agent list must page past 20 rows and fetch a page
     * again after it fails.
     */
    @Test
    fun transactionRecordsAndSubAgentsAskForAFailedPageAgain() {
        // Thirty transfers one minute apart. Together with the top-up they make the 31 rows
        // expected below.
        repeat(30) { server.records += MoneyRecord("agent01", Kind.TRANSFER_OUT, -1000L, now - it * 60_000L, target = "agent02") }
        // Twenty-four extra accounts under agent01. With the three sub-agents listed in the
        // sub-agent test they make the 27 rows expected below.
        repeat(24) { server.accounts["extra$it"] = Account("2$it", "extra$it", "", "", "", "", 0, parent = "agent01") }
        // One sales screen is reused so both list screens start from the same MainActivity.
        val main = salesScreen()
        for ((navId, rows) in listOf(R.id.vNavToTransactionRecord to 31, R.id.vNavToSubAgentList to 27)) {
            val list = page(fromDrawer(navId, main), 0).findViewById<RecyclerView>(R.id.vRecyclerView)
            // The first page holds 20 rows; the rest must arrive through later pages.
            idleUntil("page 1") { list.adapter!!.itemCount == 20 }
            failedPageComesOnTheNextScroll(list, rows)
        }
    }

    @Test
    fun drawResultsShowEachGamesNumbersAndARowOpensThatLotterysList() {
        // `digits(n)` maps A..D to n consecutive digits starting at the letter's index. For
        // example, `digits(2)` gives A→0,1 B→1,2 C→2,3 D→3,4, which is the first expected row "[A]
        // 0 1 [B] 1 2 [C] 2 3 [D] 3 4".
        val digits = { n: Int -> listOf("A", "B", "C", "D").withIndex().associate { (c, ch) -> ch to List(n) { "${c + it}" } } }
        server.presetDraw(201, digits(2))
        server.presetDraw(202, digits(3))
        server.presetDraw(203, digits(4))
        // Games 204 and 205 get a single key named by the empty string, and their numbers are
        // expected as plain space-separated text with no bracketed letter.
        server.presetDraw(204, mapOf("" to listOf("03", "08", "15", "16", "23", "40", "07")))
        server.presetDraw(205, mapOf("" to listOf("07")))
        // Each draw is kept so its issue number can be checked against the rows below.
        val drawn = listOf(201, 202, 203, 204, 205, 206).map { server.drawNow(it) }
        val screen = fromDrawer(R.id.vNavToDrawResult)
        assertTrue(screen is DrawResultActivity)
        assertEquals("Draw Results", title(screen))
        val numbers = rows(screen.window.decorView, R.id.vListItemLevel1Container, R.id.vListItemLevel2Container, R.id.vListItemLevel3Container)
        assertEquals(listOf("[A] 0 1 [B] 1 2 [C] 2 3 [D] 3 4", "[A] 0 1 2 [B] 1 2 3 [C] 2 3 4 [D] 3 4 5", "[A] 0 1 2 3 [B] 1 2 3 4 [C] 2 3 4 5 [D] 3 4 5 6",
            "03 08 15 16 23 40 07", "07"), numbers)
        // The third row belongs to game 203, labelled "4D", and shows the issue of the draw just
        // made.
        assertEquals("4D Issue: ${drawn[2].number}", rows(screen.window.decorView, R.id.vListItemLotteryType, R.id.vListItemIssue)[2])

        // Tapping that row must start the result list with category id "3".
        row(screen.findViewById(R.id.vRecyclerView), 2).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals("3", next.getStringExtra("lotteryCategoryId"))
        val list = start(next)
        assertTrue(list is DrawResultListActivity)
        assertEquals("4D", title(list))
        val issues = rows(list.window.decorView, R.id.vListItemIssue)
        // The 4D list opens with six issues, and the draw made in this test comes first.
        assertEquals(6, issues.size)
        assertEquals("Issue: ${drawn[2].number}", issues[0])
    }

    /**
     * The list screen is started directly with its extras, not from the drawer.
     */
    @Test
    fun drawResultListAppendsLaterPagesStopsAfterTheLastAndRefreshStartsAgain() {
        // Starting the activity directly skips the drawer helpers, so the test logs in itself.
        login()
        // Twenty draws of game 201; after paging, 25 rows are expected in all.
        repeat(20) { server.drawNow(201) }
        val screen = start(Intent(app, DrawResultListActivity::class.java).putExtra("lotteryCategoryId", "1").putExtra("lotteryName", "2D"))
        val list = screen.findViewById<RecyclerView>(R.id.vRecyclerView)
        idleUntil("page 1") { list.adapter!!.itemCount == 20 }
        failedPageComesOnTheNextScroll(list, 25)

        // More draws after the last page has loaded must not appear: scrolling to the last row and
        // waiting must leave the count at 25.
        repeat(20) { server.drawNow(201) }
        row(list, 24)
        // A real-time pause, then an idle, gives any page request the chance to run before the
        // count is checked.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(25, list.adapter!!.itemCount)

        // The refresh listener sits in the private field `mListener`. It is read by reflection and
        // called directly instead of performing a swipe gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(screen.findViewById(R.id.vSwipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // After a refresh the list starts over with only the first 20 rows.
        idleUntil("page 1 again") { list.adapter!!.itemCount == 20 }
    }

    @Test
    fun realTimeReportShowsTheEightFigures() {
        // A 24,000 sale today and a debt of 1,500,000. The report must show the debt as the credit
        // limit and 1,200 as the commission, which is 5% of the sale.
        server.records += MoneyRecord("agent01", Kind.SALE, -24_000, now)
        server.account("agent01")!!.debt = 1_500_000
        val screen = fromDrawer(R.id.vNavToRealTimeReport)
        assertTrue(screen is RealTimeReportActivity)
        assertEquals("Real-time Report", title(screen))
        // The parent of the withdrawal row is the container holding all eight figures, so `texts`
        // reads the whole report at once.
        val report = screen.findViewById<View>(R.id.vListItemWithdrawal).parent as View
        // The report loads asynchronously, so the test waits until the sale figure appears.
        idleUntil("the report") { texts(report).contains("24,000R") }
        assertEquals("Real-time Report Balance 5,000,000R Credit limit 1,500,000R Available balance 5,000,000R Today's sales 24,000R " +
            "Today's payout 0R Today's commission 1,200R Today's top-up 0R Today's withdrawal 0R", texts(report))
    }

    @Test
    fun settlementShowsADayPerRowAndLoadsTheNextPage() {
        // Sales on each of days 4..27 before today, 1,000 × day each. These 24 day rows plus the
        // day of the top-up give 25 rows.
        for (day in 4..27) server.records += MoneyRecord("agent01", Kind.SALE, -1000L * day, now - day * DAY)
        val screen = fromDrawer(R.id.vNavToSettlement)
        assertTrue(screen is SettlementActivity)
        assertEquals("Settlement", title(screen))
        val list = screen.findViewById<RecyclerView>(R.id.vRecyclerView)
        idleUntil("page 1") { list.adapter!!.itemCount == 20 }
        failedPageComesOnTheNextScroll(list, 25)
        val days = rows(screen.window.decorView)
        assertEquals(25, days.size)
        // The first row is the top-up day, with every other figure at zero.
        assertTrue(days[0], days[0].endsWith("Top-up 5,000,000 R Withdrawal 0 R Withdrawal refund 0 R Sales 0 R Commission on sales 0 R Payout 0 R Commission on payout 0 R Cancelled 0 R"))
        // The last row is day 27: a sale of 27,000 with 1,350 commission (5%).
        assertTrue(texts(row(list, 24)).contains("Sales 27,000 R Commission on sales 1,350 R"))
    }

    @Test
    fun subAgentsPerLevelAndTheArrowOpensTheDetailOfThatLevel() {
        val screen = fromDrawer(R.id.vNavToSubAgentList)
        assertTrue(screen is SubAgentListActivity)
        assertEquals("Sub-agents", title(screen))
        // Tab 0 lists the three direct sub-agents, each with phone, balance and sales.
        assertEquals(listOf("sub01 017 111 201 Balance: 800,000 R Sales: 24,000 R", "sub02 017 111 202 Balance: 450,000 R Sales: 24,000 R",
            "sub03 017 111 203 Balance: 120,000 R Sales: 0 R"), rows(page(screen, 0)))

        // The arrow of the second row, sub02, must open the detail with `currentAgentType` 1.
        row(page(screen, 0).findViewById(R.id.vRecyclerView), 1).findViewById<View>(R.id.vListItemNext).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(1, next.getIntExtra("currentAgentType", 0))
        val detail = start(next)
        assertTrue(detail is SubAgentDetailActivity)
        // The detail loads asynchronously; the test waits until the user name shows.
        idleUntil("the detail") { texts(detail.window.decorView).contains("sub02") }
        assertEquals("Sub-agent Details User name sub02 Phone 017 111 202 Sales 24,000 R Payout 0 R Cancelled 0 R Commission 1,200 R " +
            "Top-up 450,000 R Withdrawal 0 R", texts(detail.window.decorView))

        screen.findViewById<View>(R.id.vTab1).performClick()
        // The second level has no agents, so its list is empty and its empty view reads "No data".
        assertEquals(emptyList<String>(), rows(page(screen, 1)))
        assertEquals("No data", texts(page(screen, 1).findViewById(R.id.vNSLCommonEmpty)))
    }

    @Test
    fun newOutletOpensWithItsTitle() {
        val screen = fromDrawer(R.id.vNavToNewOutlet)
        assertTrue(screen is NewOutletActivity)
        // The only visible text on the screen is its title.
        assertEquals("New Outlet", texts(screen.window.decorView))
    }

    @Test
    fun noticeListShowsTheServersNotices() {
        val screen = fromDrawer(R.id.vNavToNoticeList)
        assertTrue(screen is NoticeListActivity)
        assertEquals("Notices", title(screen))
        val notices = rows(screen.window.decorView, R.id.vListItemTitle, R.id.vListItemDescription)
        assertEquals(3, notices.size)
        assertEquals("New game: Bingo Bingo draws every three minutes. Ask your sales manager for details.", notices[1])
        // Only the first ten characters are compared: the notice at index 0 was made a day before
        // `now`.
        assertEquals(BackendServer.fmt(now - DAY).take(10), rows(screen.window.decorView, R.id.vListItemTime)[0].take(10))
    }
}
