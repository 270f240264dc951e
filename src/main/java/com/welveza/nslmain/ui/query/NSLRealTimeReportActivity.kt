/*
 * Shows a one-shot report of account figures and today's totals. onCreate sets up the top bar and
 * requests the report. onSuccess stores the result in realtimeReportBean, and refreshUi copies it
 * into labelled rows. Every amount goes through HYPriceUtil.wrapPriceWithComma and gets an R
 * suffix. Nothing refreshes or retries, so the figures stay as they were when the screen opened.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import com.hy.universal.app.HYPriceUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.RealtimeReportBean
import com.welveza.nslmain.app.view.NSLCommonTopBar
import com.welveza.nslmain.app.view.NSLListItemStyle1
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback

/**
● Description:
即时报表
 */
open class NSLRealTimeReportActivity : BaseActivity() {

    /**
     * Holds the last response; it stays null until onSuccess runs, and a null response sets it
     * back to null.
     */
    private var realtimeReportBean: RealtimeReportBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_realtime_report)
        initTopBar()
        fetchRealtimeReport()
    }

    private fun initTopBar() {
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setLeftClickListener {
            finish()
        }
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setTitle(R.string.nav_query_real_time)
    }

    /**
     * Does nothing when no report is held, and skips the five daily rows when todayStatistics is
     * null, leaving those descriptions unchanged.
     */
    private fun refreshUi() {
        realtimeReportBean?.let { itReportBean ->
            findViewById<NSLListItemStyle1>(R.id.vListItemBalance).setDescription("${HYPriceUtil.wrapPriceWithComma(itReportBean.cash)}R")
            findViewById<NSLListItemStyle1>(R.id.vListItemCreditLimit).setDescription("${HYPriceUtil.wrapPriceWithComma(itReportBean.debt)}R")
            findViewById<NSLListItemStyle1>(R.id.vListItemAvailableBalance).setDescription("${HYPriceUtil.wrapPriceWithComma(itReportBean.cash)}R")
            itReportBean.todayStatistics?.let { itStatistics ->
                findViewById<NSLListItemStyle1>(R.id.vListItemSales).setDescription("${HYPriceUtil.wrapPriceWithComma(itStatistics.sales)}R")
                findViewById<NSLListItemStyle1>(R.id.vListItemPayout).setDescription("${HYPriceUtil.wrapPriceWithComma(itStatistics.payout)}R")
                findViewById<NSLListItemStyle1>(R.id.vListItemCommission).setDescription("${HYPriceUtil.wrapPriceWithComma(itStatistics.commission)}R")
                findViewById<NSLListItemStyle1>(R.id.vListItemTopUp).setDescription("${HYPriceUtil.wrapPriceWithComma(itStatistics.topUp)}R")
                findViewById<NSLListItemStyle1>(R.id.vListItemWithdrawal).setDescription("${HYPriceUtil.wrapPriceWithComma(itStatistics.withdrawal)}R")
            }
        }
    }

    private fun fetchRealtimeReport() {
        AppRequestManager.realtimereport(
            getSelf(),
            object : OnRequestCallback<RealtimeReportBean> {
                override fun onSuccess(data: RealtimeReportBean?) {
                    // The field is stored before refreshUi is called, because refreshUi reads only
                    // the field and never the callback argument.
                    realtimeReportBean = data
                    refreshUi()
                }

                override fun onError(code: Int?, msg: String?) {

                }
            })
    }
}
