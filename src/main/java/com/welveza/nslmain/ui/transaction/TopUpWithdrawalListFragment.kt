/*
 * Shows a paged list fetched from AppRequestManager.rechargelogs, 20 records per request.
 * currentPage drives paging: pull-to-refresh resets it to 1, a load-more scroll raises it, and a
 * failed request lowers it again. Each callback ends the refresh spinner, sets the adapter's
 * load-more state and shows the empty view whenever the adapter holds no rows.
 */
package com.welveza.nslmain.ui.transaction

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hy.universal.app.ToastHelper
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.RechargeListBean
import com.welveza.nslmain.common.BaseFragment
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.transaction.adapter.TopUpWithdrawalListAdapter

class TopUpWithdrawalListFragment : BaseFragment() {

    /**
     * 1-based page number sent with each request.
     */
    private var currentPage = 1

    private val topUpWithdrawalListAdapter = TopUpWithdrawalListAdapter()

    override fun getLayoutId(): Int = R.layout.nsl_layout_common_list

    override fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.vRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.vRecyclerView).adapter = topUpWithdrawalListAdapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout).setOnRefreshListener {
            currentPage = 1
            fetchApplicationList()
        }

        topUpWithdrawalListAdapter.setOnLoadMoreListener({
            // Raised before the fetch so the request asks for the next page; onError lowers it if
            // that request fails.
            currentPage++
            fetchApplicationList()
        }, requireView().findViewById<RecyclerView>(R.id.vRecyclerView))

        fetchApplicationList()
    }

    /**
     * requireContext throws if the fragment is no longer attached when a fetch starts.
     */
    private fun fetchApplicationList() {
        AppRequestManager.rechargelogs(requireContext(), hashMapOf(
                "page" to currentPage,
                "pageSize" to 20
        ), object : OnRequestCallback<RechargeListBean> {

            override fun onSuccess(data: RechargeListBean?) {
                // view is null once the fragment's view is destroyed, so late callbacks skip these
                // UI updates.
                view?.findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout)?.let {
                    it.isRefreshing = false
                }
                data?.let {
                    // On the last page, for example page 3 of pageCount 3, loadMoreEnd stops
                    // further load-more; otherwise loadMoreComplete lets the next scroll fetch
                    // again. A null body changes neither.
                    if (it.page == it.pageCount) {
                        topUpWithdrawalListAdapter.loadMoreEnd()
                    } else {
                        topUpWithdrawalListAdapter.loadMoreComplete()
                    }
                }
                // The empty view follows the adapter's row count, not this response: visible only
                // when the adapter has no rows.
                view?.findViewById<View>(R.id.vNSLCommonEmpty)?.let {
                    if (topUpWithdrawalListAdapter.data.size > 0) {
                        if (it.visibility != View.GONE) {
                            it.visibility = View.GONE
                        }
                    } else {
                        if (it.visibility != View.VISIBLE) {
                            it.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Restores spinner, empty view and load-more state, then shows the error message as a
            // toast.
            override fun onError(code: Int?, msg: String?) {
                view?.findViewById<SwipeRefreshLayout>(R.id.vSwipeRefreshLayout)?.let {
                    it.isRefreshing = false
                }
                view?.findViewById<View>(R.id.vNSLCommonEmpty)?.let {
                    if (topUpWithdrawalListAdapter.data.size > 0) {
                        if (it.visibility != View.GONE) {
                            it.visibility = View.GONE
                        }
                    } else {
                        if (it.visibility != View.VISIBLE) {
                            it.visibility = View.VISIBLE
                        }
                    }
                }
                // A failed load-more is asked for again on the next scroll.
                if (currentPage > 1) currentPage--
                topUpWithdrawalListAdapter.loadMoreComplete()
                ToastHelper.showShortMsg(msg)
            }
        })
    }
}
