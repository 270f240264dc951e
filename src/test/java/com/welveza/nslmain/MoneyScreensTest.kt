/*
 * Exercises the money screens against the test server, starting from the drawer of a freshly
 * logged-in sales screen. Each screen is opened by tapping a control and setting up the activity
 * it started, so its controller lands in the base class's map. toFront can then replay the
 * lifecycle of a return. Input is typed character by character through append, so the amount
 * field's grouping applies as it would during typing. `submit` waits for the toast that each OK
 * brings. The tests check both what the screens show and the server's accounts and money records.
 */
package com.welveza.nslmain

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.hy.universal.app.view.CustomPagerAdapter
import com.hy.universal.app.view.DELAY_CLICK_MS
import com.welveza.nslmain.TestSupport.idleUntil
import com.welveza.nslmain.app.CapitalActivity
import com.welveza.nslmain.app.TopUpActivity
import com.welveza.nslmain.app.TopUpWithdrawalActivity
import com.welveza.nslmain.app.TopUpWithdrawalRecordListActivity
import com.welveza.nslmain.app.TransferActivity
import com.welveza.nslmain.app.WithdrawActivity
import com.welveza.nslmain.ui.query.CapitalListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Kind
import stubs.backend.MoneyRecord
import java.time.Duration

/** J15-J17: the top-up/withdrawal hub, top-up, withdraw and transfer, their records and the capital records. */
class MoneyScreensTest : AppTest() {

    /**
     * Uses nextStartedActivity, so a tap that starts nothing makes the setup fail.
     */
    private fun tap(screen: Activity, id: Int): Activity {
        screen.findViewById<View>(id).performClick()
        return started(screen)
    }

    /**
     * Each call opens a new sales screen, which logs in again before the drawer is used.
     */
    private fun hub() = fromDrawer(R.id.vNavToTopUpWithdrawal)

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Types [text] into [id] key by key. */
    private fun type(screen: Activity, id: Int, text: String) = text.forEach { screen.findViewById<EditText>(id).append("$it") }

    /** Taps OK and waits for the toast it brings. */
    private fun submit(screen: Activity): String {
        // The count is taken before the click, so a toast from an earlier submit cannot end the
        // wait.
        val before = ShadowToast.shownToastCount()
        screen.findViewById<View>(R.id.vBtnOk).performClick()
        idleUntil("a toast") { ShadowToast.shownToastCount() > before }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Opens the bank-list dialog; its banks as shown, and picks [bank]. */
    private fun chooseBank(screen: Activity, bank: String): List<String> {
        screen.findViewById<View>(R.id.vChooseBank).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.vRecyclerView)
        // Waits until every bank is both loaded and laid out as a child, since the names are read
        // from children rather than adapter positions.
        idleUntil("the banks") { list.adapter!!.itemCount > 0 && list.childCount == list.adapter!!.itemCount }
        val banks = (0 until list.childCount).map { (list.getChildAt(it).findViewById<TextView>(R.id.vListItemTitle)).text.toString() }
        // An unknown name gives index -1, and getChildAt(-1) returns null, so the click fails the
        // test.
        list.getChildAt(banks.indexOf(bank)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Picking a bank must also close the dialog.
        assertTrue(!dialog.isShowing)
        return banks
    }

    private fun balance(hub: Activity, expected: String) {
        // The balance arrives from a request, so it is polled until it matches rather than
        // compared once.
        idleUntil("balance $expected") { text(hub, R.id.vAccountBalance) == expected }
    }

    /** Fills in [screen] (top-up, withdraw or transfer) and taps OK; the toast it brings. */
    private fun apply(screen: Activity, amount: String, bank: String? = null, receiver: String? = null): String {
        // The bank screens need a bank and an account number and the transfer needs a receiver.
        // Every form then gets the amount and the password 888888.
        bank?.let { chooseBank(screen, it); type(screen, R.id.vAccountNumber, "000123") }
        receiver?.let { type(screen, R.id.vTransferToUser, it) }
        type(screen, R.id.vInputContent, amount)
        type(screen, R.id.vPwd, "888888")
        return submit(screen)
    }

    /** The list page [index] of a tabbed screen; each row as title, user name and amount (all pages loaded so far). */
    private fun rows(screen: Activity, index: Int): List<String> {
        // getItem gives the page's fragment, and requireView fails if that page has not been
        // created yet.
        val page = (screen.findViewById<ViewPager>(R.id.vViewPager).adapter as CustomPagerAdapter).getItem(index).requireView()
        val list = page.findViewById<RecyclerView>(R.id.vRecyclerView)
        // Waits for either rows or the empty view, so an empty page returns an empty list instead
        // of timing out.
        idleUntil("page $index") { list.adapter!!.itemCount > 0 || page.findViewById<View>(R.id.vNSLCommonEmpty).visibility == View.VISIBLE }
        return (0 until list.adapter!!.itemCount).map { i ->
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            val row = list.layoutManager!!.findViewByPosition(i)!!
            // Blank fields are dropped, so a top-up row reads "Top-up 250,000 R" while a transfer
            // reads "Transfer out agent02 -20,000 R".
            listOf(R.id.vListItemTitle, R.id.vListItemUsername, R.id.vListItemAmount)
                .map { row.findViewById<TextView>(it).text.toString() }.filter { it.isNotBlank() }.joinToString(" ")
        }
    }

    /** Checks that tab and page follow each other both ways. */
    private fun assertTabsInStep(screen: Activity) {
        val pager = screen.findViewById<ViewPager>(R.id.vViewPager)
        val tabs = screen.findViewById<RadioGroup>(R.id.vTabGroup)
        // The three pages must be list fragments with TYPE 0, 1 and 2, in page order.
        assertEquals(listOf(0, 1, 2), (0..2).map { (pager.adapter as CustomPagerAdapter).getItem(it).requireArguments().getInt(CapitalListFragment.TYPE) })
        // Checks the link from tab to page, then from page to tab for two pages.
        screen.findViewById<View>(R.id.vTab2).performClick()
        assertEquals(2, pager.currentItem)
        pager.currentItem = 1
        assertEquals(R.id.vTab1, tabs.checkedRadioButtonId)
        pager.currentItem = 0
        assertEquals(R.id.vTab0, tabs.checkedRadioButtonId)
    }

    /** Brings [screen] back to the front, as when the user returns to it. */
    private fun toFront(screen: Activity) {
        // Replays pause, stop, restart, start and resume on the kept controller, so code run on
        // the way back to the front, here the balance fetch, runs again.
        controllers.getValue(screen).pause().stop().restart().start().resume()
    }

    @Test
    fun hubShowsTheBalanceFetchedAtEachReturnAndOpensItsScreens() {
        val hub = hub()
        assertTrue(hub is TopUpWithdrawalActivity)
        assertEquals("Top-up / Withdrawal", text(hub, R.id.vTopBarTitle))
        // The shown balance stays 150,000 above the account's cash: 5,150,000 for 5,000,000 and
        // 7,150,000 for 7,000,000.
        balance(hub, "5,150,000")
        server.account("agent01")!!.cash = 7_000_000
        // Changing the cash on the server shows only after the hub comes back to the front.
        toFront(hub)
        balance(hub, "7,150,000")

        // Each button starts its own screen while the hub remains, so the hub can be tapped again
        // for the next one.
        assertTrue(tap(hub, R.id.vBtnTopUpApplication) is TopUpActivity)
        assertTrue(tap(hub, R.id.vBtnWithdrawalApplication) is WithdrawActivity)
        assertTrue(tap(hub, R.id.vBtnTransferApplication) is TransferActivity)
        assertTrue(tap(hub, R.id.vTopBtn1) is TopUpWithdrawalRecordListActivity)
    }

    @Test
    fun fnKeyOpensTopUpAndTheHub() {
        val main = salesScreen()
        for ((id, screen) in listOf(R.id.vRecharge to TopUpActivity::class.java, R.id.vWithdraw to TopUpWithdrawalActivity::class.java)) {
            // Advances the looper by DELAY_CLICK_MS before each Fn press, so the second press
            // never comes within that delay of the first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DELAY_CLICK_MS))
            main.findViewById<View>(R.id.vKeyboardFn).performClick()
            val fn = ShadowDialog.getLatestDialog()
            assertTrue(fn.isShowing)
            fn.findViewById<View>(id).performClick()
            // Choosing an entry closes the Fn dialog. vWithdraw leads to the hub, not to the
            // withdraw screen.
            assertFalse(fn.isShowing)
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun topUpWithTheChosenBankRaisesTheBalance() {
        val hub = hub()
        balance(hub, "5,150,000")
        val topUp = tap(hub, R.id.vBtnTopUpApplication)
        assertEquals("Top-up Application", text(topUp, R.id.vTopBarTitle))
        // The banks are returned in list order, and the chosen one becomes the chooser's text.
        assertEquals(listOf("ABA Bank", "ACLEDA Bank", "Canadia Bank", "Wing"), chooseBank(topUp, "ACLEDA Bank"))
        assertEquals("ACLEDA Bank", text(topUp, R.id.vChooseBank))
        type(topUp, R.id.vAccountNumber, "000987654")
        type(topUp, R.id.vInputContent, "1250000")
        // The typed digits are shown with grouping commas.
        assertEquals("1,250,000", text(topUp, R.id.vInputContent))
        type(topUp, R.id.vPwd, "888888")
        assertEquals("Top-up application submitted", submit(topUp))
        // A successful submit empties the account number, the amount and the password.
        assertEquals(listOf("", "", ""), listOf(R.id.vAccountNumber, R.id.vInputContent, R.id.vPwd).map { text(topUp, it) })

        // The top-up is credited at once: 5,000,000 + 1,250,000.
        assertEquals(6_250_000, server.account("agent01")!!.cash)
        val record = server.records.last()
        assertEquals(listOf("agent01", Kind.TOP_UP, 1_250_000L, "ACLEDA Bank", "000987654"),
            listOf(record.userName, record.kind, record.amount, record.bankName, record.bankAccount))
        toFront(hub)
        // The cash of 6,250,000 plus the 150,000 difference gives the 6,400,000 shown.
        balance(hub, "6,400,000")
    }

    @Test
    fun withdrawLowersTheBalanceAndAWrongPasswordShowsTheServersMessage() {
        val hub = hub()
        val withdraw = tap(hub, R.id.vBtnWithdrawalApplication)
        assertEquals("Withdrawal Application", text(withdraw, R.id.vTopBarTitle))
        chooseBank(withdraw, "Wing")
        type(withdraw, R.id.vAccountNumber, "0123")
        type(withdraw, R.id.vInputContent, "300000")
        type(withdraw, R.id.vPwd, "123456")
        // The server's message becomes the toast; the cash is untouched and the typed amount is
        // kept for a retry.
        assertEquals("Wrong transaction password", submit(withdraw))
        assertEquals(5_000_000, server.account("agent01")!!.cash)
        assertEquals("300,000", text(withdraw, R.id.vInputContent))

        // The field is emptied first because `type` appends to what is already there.
        withdraw.findViewById<EditText>(R.id.vPwd).setText("")
        type(withdraw, R.id.vPwd, "888888")
        assertEquals("Submitted successfully", submit(withdraw))
        assertEquals(4_700_000, server.account("agent01")!!.cash)
        // Withdrawals are recorded with a negative amount.
        assertEquals(Kind.WITHDRAWAL to -300_000L, server.records.last().let { it.kind to it.amount })
        toFront(hub)
        // The cash of 4,700,000 plus 150,000 gives the 4,850,000 shown.
        balance(hub, "4,850,000")
    }

    @Test
    fun transferMovesTheAmountToTheReceiverAndAnUnknownReceiverShowsTheServersMessage() {
        val transfer = tap(hub(), R.id.vBtnTransferApplication)
        assertEquals("Transfer", text(transfer, R.id.vTopBarTitle))
        type(transfer, R.id.vInputContent, "20000")
        type(transfer, R.id.vPwd, "888888")
        type(transfer, R.id.vTransferToUser, "nobody")
        // The server rejects the unknown receiver, and its message is shown as the toast.
        assertEquals("The receiver does not exist", submit(transfer))

        // setText replaces the whole name, while the amount and password typed before stay in
        // place.
        transfer.findViewById<EditText>(R.id.vTransferToUser).setText("agent02")
        assertEquals("Submitted successfully", submit(transfer))
        assertEquals(listOf("", "", ""), listOf(R.id.vInputContent, R.id.vPwd, R.id.vTransferToUser).map { text(transfer, it) })
        // The 20,000 moves from agent01 (5,000,000 to 4,980,000) to agent02 (1,000,000 to
        // 1,020,000).
        assertEquals(4_980_000, server.account("agent01")!!.cash)
        assertEquals(1_020_000, server.account("agent02")!!.cash)
    }

    @Test
    fun emptyFieldsGiveTheCodesToastsInTheCodesOrder() {
        val hub = hub()
        // Both bank screens check the bank, account number, amount and password in that order.
        // Each toast names the first empty field, and filling it exposes the next.
        for (id in listOf(R.id.vBtnTopUpApplication, R.id.vBtnWithdrawalApplication)) {
            val screen = tap(hub, id)
            assertEquals("Please select a bank", submit(screen))
            chooseBank(screen, "ABA Bank")
            assertEquals("Please enter the account number", submit(screen))
            type(screen, R.id.vAccountNumber, "0001")
            assertEquals("Please enter the amount", submit(screen))
            type(screen, R.id.vInputContent, "1000")
            assertEquals("Please enter the transaction password", submit(screen))
        }
        // Transfer checks the amount and password before the receiver, so the receiver message
        // appears only once those two are filled and the name is emptied.
        val transfer = tap(hub, R.id.vBtnTransferApplication)
        type(transfer, R.id.vTransferToUser, "agent02")
        assertEquals("Please enter the amount", submit(transfer))
        type(transfer, R.id.vInputContent, "1000")
        assertEquals("Please enter the transaction password", submit(transfer))
        type(transfer, R.id.vPwd, "888888")
        transfer.findViewById<EditText>(R.id.vTransferToUser).setText("")
        assertEquals("Please enter the recipient's user name", submit(transfer))
        // None of the refused submits moved money.
        assertEquals(5_000_000, server.account("agent01")!!.cash)
    }

    @Test
    fun recordsScreenShowsTheTopUpsWithdrawalsAndTransfersMadeInTabs() {
        val hub = hub()
        assertEquals("Top-up application submitted", apply(tap(hub, R.id.vBtnTopUpApplication), "250000", bank = "Wing"))
        assertEquals("Submitted successfully", apply(tap(hub, R.id.vBtnWithdrawalApplication), "100000", bank = "ABA Bank"))
        assertEquals("Submitted successfully", apply(tap(hub, R.id.vBtnTransferApplication), "20000", receiver = "agent02"))

        val records = tap(hub, R.id.vTopBtn1)
        assertEquals("Top-up / Withdrawal Records", text(records, R.id.vTopBarTitle))
        // The all-records page lists the newest first, ending with the account's opening 5,000,000
        // top-up, and a transfer shows its receiver.
        assertEquals(listOf("Transfer out agent02 -20,000 R", "Withdrawal -100,000 R", "Top-up 250,000 R", "Top-up 5,000,000 R"), rows(records, 0))
        assertTabsInStep(records)
        records.findViewById<View>(R.id.vTab1).performClick()
        // Page 1 holds only top-ups and page 2 only withdrawals, so the transfer appears on page 0
        // alone.
        assertEquals(listOf("Top-up 250,000 R", "Top-up 5,000,000 R"), rows(records, 1))
        records.findViewById<View>(R.id.vTab2).performClick()
        assertEquals(listOf("Withdrawal -100,000 R"), rows(records, 2))
    }

    @Test
    fun capitalScreenPagesAppendUntilTheLastAndRefreshAndEmptyViewFollowTheServer() {
        val now = System.currentTimeMillis()
        // Adds 44 top-ups of 1000 × i dated four days back, each a minute older than the one
        // before, so i = 1 is the newest of them.
        for (i in 1..44) server.records += MoneyRecord("agent01", Kind.TOP_UP, 1000L * i, now - 4 * 24 * 3600_000L - i * 60_000L)
        val capital = fromDrawer(R.id.vNavToCapital)
        assertTrue(capital is CapitalActivity)
        assertEquals("Capital Records", text(capital, R.id.vTopBarTitle))
        assertTabsInStep(capital)

        capital.findViewById<View>(R.id.vTab1).performClick()
        val page = (capital.findViewById<ViewPager>(R.id.vViewPager).adapter as CustomPagerAdapter).getItem(1).requireView()
        val list = page.findViewById<RecyclerView>(R.id.vRecyclerView)
        // The first page holds 20 rows.
        idleUntil("page 1") { list.adapter!!.itemCount == 20 }
        // The second page fails once and is asked for again on the next scroll, bringing the list
        // to 40 rows.
        failedPageComesOnTheNextScroll(list, 40)
        list.scrollToPosition(39)
        // The third page holds the last 5 rows: the 44 added plus the opening top-up make 45.
        idleUntil("page 3") { list.adapter!!.itemCount == 45 }
        // A newer record is added after the last page has loaded; scrolling to the end must not
        // append it.
        server.records += MoneyRecord("agent01", Kind.TOP_UP, 7000, now)
        list.scrollToPosition(44)
        // The sleep gives any request the scroll set off time to reach the server before the
        // looper is idled.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        val top = rows(capital, 1)
        assertEquals(45, top.size)
        assertEquals(listOf("Top-up 5,000,000 R", "Top-up 1,000 R", "Top-up 44,000 R"), listOf(top[0], top[1], top[44]))

        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull-down would trigger it.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(page.findViewById(R.id.vSwipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Refresh reloads from the first page: 20 rows, now led by the 7,000 top-up.
        idleUntil("page 1 again") { list.adapter!!.itemCount == 20 }
        assertEquals("Top-up 7,000 R", rows(capital, 1)[0])

        capital.findViewById<View>(R.id.vTab2).performClick()
        // The third page is empty, so its empty view must show.
        assertEquals(emptyList<String>(), rows(capital, 2))
        val empty = (capital.findViewById<ViewPager>(R.id.vViewPager).adapter as CustomPagerAdapter).getItem(2).requireView()
            .findViewById<View>(R.id.vNSLCommonEmpty)
        assertTrue(empty.isShown)
    }

    @Test
    fun capitalScreenClosedBeforeItsAnswerShowsNoError() {
        // Sets the message a failed request would toast, so a late error after closing would be
        // counted.
        showRequestErrorsAsAfterLogin()
        val capital = fromDrawer(R.id.vNavToCapital)
        // The screen is destroyed before its first answer comes back.
        controllers.getValue(capital).pause().stop().destroy()
        val toasts = ShadowToast.shownToastCount()
        Thread.sleep(300)
        // The sleep lets the requests reach the server, and answered then waits until none is
        // running and idles the looper, so any late callback has run.
        answered()
        assertEquals(toasts, ShadowToast.shownToastCount())
    }
}
