/*
 * Shows a paged, pull-to-refresh list of draw results for one lottery category, whose id and name
 * arrive as Intent extras. onCreate reads the extras and closes the screen at once when the id is
 * blank. Otherwise it sets up the top bar, the list and its refresh and load-more triggers, then
 * asks for the first page. currentPage is the shared state: refresh resets it to 1, load-more
 * raises it, a failed load-more lowers it again, and each successful response overwrites it with
 * the page the server reports. Both callbacks stop the refresh spinner and show the empty view
 * only when the adapter holds no rows.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.DrawResultListBean
import com.welveza.nslmain.app.view.NSLCommonEmpty
import com.welveza.nslmain.app.view.NSLCommonTopBar
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import com.welveza.nslmain.ui.query.adapter.DrawResultAdapter

/**
● Description:
开奖结果列表
 */
open class NSLDrawResultListActivity : BaseActivity() {

    /** 彩票游戏ID，这个参数只能通过Intent传递 */
    private var lotteryCategoryId = ""
    /** 彩票游戏名称，这个参数只能通过Intent传递 */
    private var lotteryName = ""
    private val drawResultAdapter =
        DrawResultAdapter()
    private var currentPage = 1




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so the blank check below covers both an absent
        // id and an empty one.
        lotteryCategoryId = intent.getStringExtra("lotteryCategoryId") ?: ""
        lotteryName = intent.getStringExtra("lotteryName") ?: ""
        if (lotteryCategoryId.isBlank()) {
            finish()
            // Returning before setContentView means no views are built and no request is sent for
            // a screen that is already finishing.
            return
        }
        setContentView(R.layout.nsl_activity_draw_result)
        initTopBar()
        initView()
        fetchDrawresult()
    }

    private fun initTopBar() {
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setLeftClickListener {
            finish()
        }
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setTitle(lotteryName)
        // The empty view gets its tip text once here; the request callbacks only toggle its
        // visibility.
        findViewById<NSLCommonEmpty>(R.id.vNSLCommonEmpty).refreshTips(
            NSLAppManager.get().getString(
                getSelf(),
                R.string.tips_empty_data
            )
        )
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.vRecyclerView).layoutManager =
            LinearLayoutManager(getSelf())
        findViewById<RecyclerView>(R.id.vRecyclerView).adapter = drawResultAdapter
        // Pull-to-refresh restarts from page 1; onSuccess then replaces the list instead of
        // appending, because the response reports page 1.
        findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).setOnRefreshListener {
            currentPage = 1
            fetchDrawresult()
        }
        // Load-more raises the page before fetching, e.g. from 2 to 3; onError steps it back to 2
        // if that request fails.
        drawResultAdapter.setOnLoadMoreListener({
            currentPage++
            fetchDrawresult()
        }, findViewById(R.id.vRecyclerView))

        if (findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).isRefreshing) {

        }


    }

    /**
     * 获取开奖结果
     * */
    private fun fetchDrawresult() {
        // The keys are sent as written, LotteryCategoryId and Page capitalised and pageSize not;
        // each page asks for 20 rows.
        val map = HashMap<String, Any>()
        map["LotteryCategoryId"] = lotteryCategoryId
        map["Page"] = currentPage
        map["pageSize"] = 20
        AppRequestManager.drawResultList(getSelf(), map, object :
            OnRequestCallback<DrawResultListBean> {
            override fun onError(code: Int?, msg: String?) {
                findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).isRefreshing = false
                if (drawResultAdapter.data.size > 0)
                    findViewById<NSLCommonEmpty>(R.id.vNSLCommonEmpty).isVisible =
                        false
                else
                    findViewById<NSLCommonEmpty>(R.id.vNSLCommonEmpty).isVisible =
                        true
                // A failed load-more is asked for again on the next scroll.
                if (currentPage > 1) currentPage--
                drawResultAdapter.loadMoreComplete()
            }

            override fun onSuccess(data: DrawResultListBean?) {
                findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).isRefreshing = false
                data?.let { itData ->
                    if (itData.page == 1) {
                        drawResultAdapter.setNewData(itData.data)
                    } else {
                        drawResultAdapter.addData(itData.data)
                    }
                    // When the reported page equals pageCount, e.g. page 5 of 5, the adapter is
                    // told no more pages exist, so scrolling no longer triggers load-more.
                    if (itData.page == itData.pageCount) {
                        drawResultAdapter.loadMoreEnd()
                    } else {
                        drawResultAdapter.loadMoreComplete()
                    }
                    // Taking the server's page keeps the counter in step with what was actually
                    // loaded.
                    currentPage = itData.page
                }
                // A null response leaves the list untouched, and the empty view is judged only by
                // the rows already held.
                if (drawResultAdapter.data.size > 0)
                    findViewById<NSLCommonEmpty>(R.id.vNSLCommonEmpty).isVisible =
                        false
                else
                    findViewById<NSLCommonEmpty>(R.id.vNSLCommonEmpty).isVisible =
                        true
            }
        })
    }


}
