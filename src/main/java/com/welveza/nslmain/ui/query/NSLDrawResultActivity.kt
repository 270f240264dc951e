/*
 * Lists draw results from a single unpaged request and lets the user open the results of one
 * lottery. onCreate sets the layout, configures the top bar and list, then makes the first fetch.
 * Pull-to-refresh repeats the same request, and each success replaces the whole list. Tapping a
 * row passes its lotteryCategoryId and lotteryName to Navigator.navToDrawResultList. After every
 * response, the empty view shows only when the adapter has no rows.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.welveza.nslmain.R
import com.welveza.nslmain.app.Navigator
import com.welveza.nslmain.app.bean.DrawResultBean
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import com.welveza.nslmain.ui.query.adapter.DrawResultAdapter
import kotlinx.android.synthetic.main.nsl_activity_draw_result.*

open class NSLDrawResultActivity : BaseActivity() {

    // Holds the full result list, which is never appended to, only replaced by each successful
    // fetch.
    private val drawResultAdapter = DrawResultAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_draw_result)

        initTopBar()
        initView()

        fetchDrawresult()
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener { finish() }
        vCommonTopBar.setTitle(R.string.nav_query_draw_result)
        // The empty view's text is set once here; the fetch callbacks only toggle its visibility.
        vNSLCommonEmpty.refreshTips(NSLAppManager.get().getString(getSelf(), R.string.tips_empty_data))
    }

    private fun initView() {
        vRecyclerView.layoutManager = LinearLayoutManager(getSelf())
        vRecyclerView.adapter = drawResultAdapter
        // The ?.let skips the click when no item comes back for the position.
        drawResultAdapter.setOnItemClickListener { adapter, view, position ->
            drawResultAdapter.getItem(position)?.let {
                clickListItem(it)
            }
        }
        vSwipeRefreshLayout.setOnRefreshListener {
            fetchDrawresult()
        }

        vSwipeRefreshLayout.isRefreshing
    }

    // A null item leads to no navigation.
    private fun clickListItem(listItem: DrawResultBean?) {
        listItem?.let {
            Navigator.navToDrawResultList(getSelf(), it.lotteryCategoryId, it.lotteryName)
        }
    }

    private fun fetchDrawresult() {
        // Sent empty, so the request carries no filter and no page.
        val params = HashMap<String, Any>()
        AppRequestManager.drawresult(getSelf(), params, object : OnRequestCallback<List<DrawResultBean>> {
            override fun onSuccess(data: List<DrawResultBean>?) {
                // Stopped in both callbacks so the refresh spinner ends whether the request
                // succeeds or fails.
                vSwipeRefreshLayout.isRefreshing = false
                drawResultAdapter.setNewData(data)
                if (drawResultAdapter.data.size > 0) {
                    if (vNSLCommonEmpty.visibility != View.GONE)
                        vNSLCommonEmpty.visibility = View.GONE
                } else {
                    if (vNSLCommonEmpty.visibility != View.VISIBLE)
                        vNSLCommonEmpty.visibility = View.VISIBLE
                }
            }

            override fun onError(code: Int?, msg: String?) {
                vSwipeRefreshLayout.isRefreshing = false
                // The previous list stays on error, so the empty view appears only if nothing had
                // loaded before.
                if (drawResultAdapter.data.size > 0) {
                    if (vNSLCommonEmpty.visibility != View.GONE)
                        vNSLCommonEmpty.visibility = View.GONE
                } else {
                    if (vNSLCommonEmpty.visibility != View.VISIBLE)
                        vNSLCommonEmpty.visibility = View.VISIBLE
                }
            }
        })
    }
}
