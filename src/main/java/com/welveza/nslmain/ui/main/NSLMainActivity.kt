/*
 * Runs the main sales screen: a top-bar clock, a navigation drawer of links to other screens, a
 * dialog of quick actions, ticket printing and a timed token refresh. onCreate loads the layout
 * and starts a one-second clock timer. Each tick of that timer also checks cached draw times and
 * asks LotteryMainCaseController to fetch the issue. A second timer refreshes the access token
 * when it expires; a successful refresh stores the new tokens and restarts that timer, so the
 * cycle repeats while the activity lives. onDestroy cancels both timers, and Back sends the app to
 * the home screen instead of finishing.
 */
package com.welveza.nslmain.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.hy.universal.app.HYDateUtil
import com.hy.universal.app.HYPriceUtil
import com.hy.universal.app.ToastHelper
import com.hy.universal.app.dialog.CustomDialog
import com.hy.universal.app.view.DelayClickImageView
import com.welveza.nslmain.R
import com.welveza.nslmain.app.Navigator
import com.welveza.nslmain.app.bean.LoginBean
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.common.BasePrinterActivity
import com.welveza.nslmain.dialog.FNDialogBuilder
import com.welveza.nslmain.dialog.LogoutDialogBuilder
import com.welveza.nslmain.printer.PrinterControllerV2
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager

open class NSLMainActivity : BasePrinterActivity() {

    /**
     * Assigned in onCreate after the clock timer is started; the timer's ticks and onPrintComplete
     * both use it.
     */
    private lateinit var lotteryMainCaseController: LotteryMainCaseController
    /**
     * Holds the clock timer; it is replaced each time the 24-hour countdown restarts, so onDestroy
     * always cancels the current one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Holds the token-expiry timer; it is replaced after each successful refresh.
     */
    private var refreshTokenTimer: CountDownTimer? = null
    /**
     * Built on first use and reused afterwards.
     */
    private var logoutDialog: CustomDialog? = null
    private var fnDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.nsl_activity_main)
        refreshTime()
        initListeners()
        // The clock timer started above delivers its ticks through a main-thread handler, so the
        // first tick runs after onCreate returns, by which time this field is assigned.
        lotteryMainCaseController = LotteryMainCaseController(this, findViewById(R.id.vMainContent))
        refreshNavUi()
        checkPrinter()
        refreshTokenTime()
        // Without a connected printer, a toast is shown and the printer test screen is opened on
        // top of this one.
        if (!PrinterControllerV2.get().isConnectedPrinter()) {
            ToastHelper.showShortMsg(
                NSLAppManager.get().getString(getSelf(), R.string.print_not_ready)
            )
            Navigator.navToPrinterTest(getSelf())
        }
    }

    override fun onResume() {
        super.onResume()
        // These refreshes run every time the screen comes back to the front, not only when it is
        // created.
        NSLAppManager.get().refreshMemberBankInfo()
        NSLAppManager.get().refreshTodaySales()
        appVersion()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops both timers so their callbacks no longer reach this activity's views after it is
        // destroyed.
        countDownTimer?.cancel()
        refreshTokenTimer?.cancel()
    }

    private fun refreshTime() {
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in an Int before it is widened
        // to Long.
        val count = 1000 * 60 * 60 * 24
        countDownTimer = object : CountDownTimer(count.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.vTopBarText1).text =
                    HYDateUtil.wrapDateTime1(System.currentTimeMillis())
                // The draw-time check runs once a second, together with the clock update.
                checkIssueEffect()
            }

            override fun onFinish() {
                // Builds and starts a fresh timer when the day runs out, so the clock keeps
                // ticking with no end.
                refreshTime()
            }
        }
        countDownTimer?.start()
    }

    private fun refreshTokenTime() {
        refreshTokenTimer = object :
            CountDownTimer(NSLAppManager.get().getTokenExpiredTime(), 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                refreshToken()
            }
        }
        refreshTokenTimer?.start()
    }

    /**
     * Compares the current time in the app's time zone with each cached period's draw time and
     * calls fetchIssue once for every period already past its draw. This repeats on each tick for
     * as long as such periods stay in the cache. It returns at once when no periods are cached,
     * and skips periods with no draw time.
     */
    private fun checkIssueEffect() {
        val lotteryPeriods = NSLAppManager.cacheBean.cacheLotteryPeriod ?: return
        for (period in lotteryPeriods) {
            if (!period.drawTime.isNullOrBlank()) {
                if (HYDateUtil.getCurrentTimeInTimeZone() > HYDateUtil.unwrapTimeToTimestamp(period.drawTime)) {
                    lotteryMainCaseController.fetchIssue()
                }
            }
        }
    }

    private fun initListeners() {
        initNavListeners()
        findViewById<DelayClickImageView>(R.id.vTopBarMenu).setOnClickListener {
            findViewById<DrawerLayout>(R.id.vDrawerLayout).openDrawer(Gravity.LEFT)
        }
    }

    private fun initNavListeners() {
        // Every drawer entry lives in the first header view; when it is missing, no listener is
        // attached.
        val headView = findViewById<NavigationView>(R.id.vNavigationView).getHeaderView(0) ?: return
        headView.findViewById<View>(R.id.vNavToSales).setOnClickListener {

        }
        headView.findViewById<View>(R.id.vNavToPayout).setOnClickListener {
            Navigator.navToPay(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToCopyTicket).setOnClickListener {
            Navigator.navToCopyTicket(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToTopUpWithdrawal).setOnClickListener {
            Navigator.navToTopUpWithdrawal(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToDrawResult).setOnClickListener {
            Navigator.navToDrawResult(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToRealTimeReport).setOnClickListener {
            Navigator.navToRealTimeReport(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToCapital).setOnClickListener {
            Navigator.navToCapital(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToSettlement).setOnClickListener {
            Navigator.navToSettlement(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToTransactionRecord).setOnClickListener {
            Navigator.navToTransactionRecord(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToSubAgentList).setOnClickListener {
            Navigator.navToSubAgentList(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToNewOutlet).setOnClickListener {
            Navigator.navToNewOutlet(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToNoticeList).setOnClickListener {
            Navigator.navToNoticeList(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToModifyLoginPassword).setOnClickListener {
            Navigator.navToModifyLoginPassword(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToModifyTranPassword).setOnClickListener {
            Navigator.navToModifyTranPassword(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToPrinterTest).setOnClickListener {
            Navigator.navToPrinterTest(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToHelp).setOnClickListener {
            Navigator.navToHelp(getSelf())
        }
        headView.findViewById<View>(R.id.vNavToLogout).setOnClickListener {
            // Logout goes through a confirmation dialog rather than acting at once.
            showLogoutDialog(getSelf())
        }
    }

    fun refreshTopLotteryType(lotteryType: String) {
        this.findViewById<TextView>(R.id.vCurrentLotteryType).text = lotteryType
    }

    /**
     * The label and the issue are joined with no separator, so a label "Issue " and issue "105"
     * show as "Issue 105".
     */
    fun refreshTopIssueInfo(issue: String, time: String) {
        val issueLabel = NSLAppManager.get().getString(getSelf(), R.string.issue)
        findViewById<TextView>(R.id.vTopBarText0).text = "$issueLabel$issue"
    }

    private fun refreshNavUi() {
        val headView =
            findViewById<NavigationView>(R.id.vNavigationView).getHeaderView(0) ?: return
        val vUserName = headView.findViewById<TextView>(R.id.vUserName)
        val vBalance = headView.findViewById<TextView>(R.id.vBalance)
        // Observers are tied to this activity's lifecycle. Null values are ignored, so the last
        // name and balance stay on screen.
        NSLAppManager.get().getMemberInfoLiveData().observe(getSelf()) {
            if (it == null) {
                return@observe
            }
            vUserName.text = it.userName ?: ""
        }
        NSLAppManager.get().getMemberBankInfoLiveData().observe(getSelf()) {
            if (it == null) {
                return@observe
            }
            // A null sum is passed on as an empty string instead of skipping the update.
            vBalance.text = HYPriceUtil.wrapPriceWithComma(it.sum() ?: "")
        }
    }

    private fun showLogoutDialog(context: Context) {
        // The dialog and its listeners are built once and reused; the isShowing check keeps a
        // second tap from showing it twice.
        if (logoutDialog == null) {
            val builder = LogoutDialogBuilder(context)
            builder.addViewClickListener(R.id.vDialogBtn1) {
                logoutDialog?.dismiss()
            }
            builder.addViewClickListener(R.id.vDialogBtn2) {
                // Confirming logout overwrites the cached access token, refresh token and expiry,
                // opens the auth screen and finishes this activity.
                logoutDialog?.dismiss()
                NSLAppManager.refreshCacheAccessToken("")
                NSLAppManager.refreshCacheRefreshToken("")
                NSLAppManager.refreshCacheExpiresIn(0)
                Navigator.navToAuth(getSelf())
                finish()
            }
            logoutDialog = builder.create()
        }
        if (logoutDialog?.isShowing == false) {
            logoutDialog?.show()
        }
    }

    /**
     * Each option dismisses the dialog first and then opens its screen, so the dialog is not left
     * open behind the new screen.
     */
    fun showFnDialog(context: Context) {
        if (fnDialog == null) {
            val builder = FNDialogBuilder(context)
            builder.addViewClickListener(R.id.vPayout) {
                fnDialog?.dismiss()
                Navigator.navToPay(getSelf())
            }
            builder.addViewClickListener(R.id.vCopyTicket) {
                fnDialog?.dismiss()
                Navigator.navToCopyTicket(getSelf())
            }
            builder.addViewClickListener(R.id.vRecharge) {
                fnDialog?.dismiss()
                Navigator.navToTopUp(getSelf())
            }
            builder.addViewClickListener(R.id.vWithdraw) {
                fnDialog?.dismiss()
                Navigator.navToTopUpWithdrawal(getSelf())
            }
            builder.addViewClickListener(R.id.vDrawResult) {
                fnDialog?.dismiss()
                Navigator.navToDrawResult(getSelf())
            }
            fnDialog = builder.create()
        }
        if (fnDialog?.isShowing == false) {
            fnDialog?.show()
        }
    }

    override fun print(orderResultBean: OrderResultBean?) {
        // Nothing is printed when either the order or the logo bitmap is null.
        if (orderResultBean != null) {
            val logo = logoBitmap
            if (logo != null) {
                PrinterControllerV2.get().printTicket(orderResultBean, logo)
            }
        }
    }

    override fun onPrintComplete() {
        super.onPrintComplete()
        // Clearing the cart is run on the UI thread, whatever thread reports that printing is
        // complete.
        runOnUiThread {
            lotteryMainCaseController.clearCartList()
        }
    }

    private fun refreshToken() {
        // Builds a refresh_token grant request; a missing cached refresh token is sent as an empty
        // string.
        val params = HashMap<String, String>()
        params["grant_type"] = "refresh_token"
        params["refresh_token"] =
            NSLAppManager.getRefreshCacheRefreshToken() ?: ""
        params["client_id"] =
            "YOUR_CLIENT_ID"
        params["client_secret"] =
            "YOUR_CLIENT_SECRET"
        AppRequestManager.login(getSelf(), params, object : OnRequestCallback<LoginBean> {
            // On failure, no new timer is started, so no further automatic refresh happens.
            override fun onError(code: Int?, msg: String?) {
            }

            override fun onSuccess(data: LoginBean?) {
                // Only a non-null response replaces the cached tokens and expiry and starts the
                // countdown to the new expiry; on error the cache is left as it was.
                if (data != null) {
                    NSLAppManager.refreshCacheAccessToken(data.access_token)
                    NSLAppManager.refreshCacheRefreshToken(data.refresh_token)
                    NSLAppManager.refreshCacheExpiresIn(data.expires_in)
                    refreshTokenTime()
                }
            }
        })
    }

    /**
     * The default back behaviour is replaced by the helper below.
     */
    override fun onBackPressed() {
        onBackPressed(getSelf())
    }

    // Sends the app to the home screen instead of closing this activity
    private fun onBackPressed(activity: Activity) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            activity.startActivity(intent)
        } catch (e: Exception) {
            // If the home screen cannot be started, Back falls back to the inherited behaviour.
            super.onBackPressed()
        }
    }
}
