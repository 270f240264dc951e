/*
 * Shows a paged, pull-to-refresh list of settlements. initView attaches the adapter, registers the
 * refresh and load-more handlers and turns on the spinner, and only then does onCreate send the
 * first request, so the spinner shows while page 1 loads. currentPage is reset to 1 on refresh,
 * raised on load-more, lowered after a failed load-more and set to the server's page on success.
 * The empty view appears only when the adapter holds no rows.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.SettlementListBean
import com.welveza.nslmain.app.view.NSLCommonEmpty
import com.welveza.nslmain.app.view.NSLCommonTopBar
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.query.adapter.SettlementAdapter

/**
● Description:
结算列表
 */
open class NSLSettlementActivity : BaseActivity() {

    private var currentPage = 1
    private val settlementAdapter =
        SettlementAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_settlement)
        initTopBar()
        initView()
        fetchSettlement()
    }

    private fun initTopBar() {
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setLeftClickListener {
            finish()
        }
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setTitle(R.string.nav_query_settlement)
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.vRecyclerView).layoutManager =
            LinearLayoutManager(getSelf())
        findViewById<RecyclerView>(R.id.vRecyclerView).adapter = settlementAdapter
        findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).setOnRefreshListener {
            currentPage = 1
            fetchSettlement()
        }
        settlementAdapter.setOnLoadMoreListener({
            currentPage++
            fetchSettlement()
        }, findViewById(R.id.vRecyclerView))
        // Setting isRefreshing in code shows the spinner without calling the refresh listener;
        // both request callbacks turn it off again.
        findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).isRefreshing = true
    }

    private fun fetchSettlement() {
        val map = HashMap<String, Any>()
        // The keys here are lowercase page and pageSize, with 20 rows asked for per page.
        map["page"] = currentPage
        map["pageSize"] = 20
        AppRequestManager.settlement(getSelf(), map, object : OnRequestCallback<SettlementListBean> {
            override fun onError(code: Int?, msg: String?) {
                findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).isRefreshing = false
                // On failure, rows loaded earlier stay visible, and the empty view shows only if
                // nothing has been loaded yet.
                if (settlementAdapter.data.size > 0)
                    findViewById<NSLCommonEmpty>(R.id.vNSLCommonEmpty).isVisible =
                        false
                else
                    findViewById<NSLCommonEmpty>(R.id.vNSLCommonEmpty).isVisible =
                        true
                // A failed load-more is asked for again on the next scroll.
                if (currentPage > 1) currentPage--
                settlementAdapter.loadMoreComplete()
            }

            override fun onSuccess(data: SettlementListBean?) {
                findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).isRefreshing = false
                data?.let { itData ->
                    if (itData.page == 1)
                        settlementAdapter.setNewData(itData.data)
                    else
                        settlementAdapter.addData(itData.data)
                    // With >=, a page at or past the last one, e.g. page 5 or 6 of 5, ends
                    // load-more.
                    if (itData.page >= itData.pageCount)
                        settlementAdapter.loadMoreEnd()
                    else
                        settlementAdapter.loadMoreComplete()
                    // Taking the server's page keeps the counter in step with what was actually
                    // loaded.
                    currentPage = itData.page
                    // Visibility is updated only inside the non-null branch, so a null response
                    // leaves the empty view as it was.
                    if (settlementAdapter.data.size > 0)
                        findViewById<NSLCommonEmpty>(R.id.vNSLCommonEmpty).isVisible =
                            false
                    else
                        findViewById<NSLCommonEmpty>(R.id.vNSLCommonEmpty).isVisible =
                            true
                }
            }
        })
    }
}
