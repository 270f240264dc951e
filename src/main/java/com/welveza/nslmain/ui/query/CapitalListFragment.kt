/*
 * Shows one type of capital record as a paged list, with the type read from the arguments that
 * newInstance writes. Each fetch sends type, page and a page size of 20. Pull-to-refresh resets to
 * page 1, and load-more advances the page before fetching. The listeners and both callbacks share
 * currentPage. In each response, page decides whether rows replace or append, and pageCount
 * decides whether load-more ends.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.CaptialRecordListBean
import com.welveza.nslmain.common.BaseFragment
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.transaction.adapter.TopUpWithdrawalListAdapter
import kotlinx.android.synthetic.main.nsl_layout_common_list.*

class CapitalListFragment : BaseFragment() {

    // Holds the rows of every page loaded so far: a page-1 response replaces them and later pages
    // append.
    private val capitalListAdapter = TopUpWithdrawalListAdapter()
    // 1-based page index sent as "page"; load-more raises it before the request, and onError
    // lowers it again if that request fails, e.g. 2 to 3 failing returns it to 2.
    private var currentPage = 1
    private var currentCapitalType = 0

    override fun getLayoutId(): Int = R.layout.nsl_layout_common_list

    override fun initView(view: View) {
        arguments?.let {
            // A missing argument falls back to TYPE_ALL, the same value the field starts with.
            currentCapitalType = it.getInt(TYPE, TYPE_ALL)
        }

        vRecyclerView.layoutManager = LinearLayoutManager(context)
        vRecyclerView.adapter = capitalListAdapter
        vSwipeRefreshLayout.setOnRefreshListener {
            currentPage = 1
            fetchCapitalRecord()
        }
        capitalListAdapter.setOnLoadMoreListener({
            currentPage += 1
            fetchCapitalRecord()
        }, vRecyclerView)

        fetchCapitalRecord()// 首次加载数据
    }

    private fun fetchCapitalRecord() {
        val params = HashMap<String, Any>()
        params["type"] = currentCapitalType
        params["page"] = currentPage
        params["pageSize"] = 20

        AppRequestManager.capital(context!!, params, object : OnRequestCallback<CaptialRecordListBean> {
            override fun onSuccess(data: CaptialRecordListBean?) {
                vSwipeRefreshLayout?.isRefreshing = false
                data?.let {
                    // A page-1 response, from the first load or a refresh, replaces the list; any
                    // later page appends.
                    if (it.page == 1) {
                        capitalListAdapter.setNewData(it.data)
                    } else {
                        capitalListAdapter.addData(it.data)
                    }
                    // With pageCount 3, a page-3 response ends load-more, while pages 1 and 2 only
                    // finish the current load so scrolling can fetch the next page.
                    if (it.page == it.pageCount) {
                        capitalListAdapter.loadMoreEnd()
                    } else {
                        capitalListAdapter.loadMoreComplete()
                    }
                    // Follows the page the server reports, so the next load-more asks for the page
                    // after it.
                    currentPage = it.page
                }
                // Checks the adapter, not the response, so an empty later page keeps earlier rows
                // on screen; visibility is written only when it changes.
                if (capitalListAdapter.data.size > 0) {
                    if (vNSLCommonEmpty?.visibility != View.GONE)
                        vNSLCommonEmpty?.visibility = View.GONE
                } else {
                    if (vNSLCommonEmpty?.visibility != View.VISIBLE)
                        vNSLCommonEmpty?.visibility = View.VISIBLE
                }
            }

            override fun onError(code: Int?, msg: String?) {
                vSwipeRefreshLayout?.isRefreshing = false
                // A failed request leaves the rows already shown, so the empty view appears only
                // if nothing was loaded before.
                if (capitalListAdapter.data.size > 0) {
                    if (vNSLCommonEmpty?.visibility != View.GONE)
                        vNSLCommonEmpty?.visibility = View.GONE
                } else {
                    if (vNSLCommonEmpty?.visibility != View.VISIBLE)
                        vNSLCommonEmpty?.visibility = View.VISIBLE
                }
                // Ends the current load-more state so a later scroll requests the failed page again.
                if (currentPage > 1) currentPage -= 1
                capitalListAdapter.loadMoreComplete()
            }
        })
    }

    companion object {
        const val TYPE = "type"
        const val TYPE_ALL = 0
        const val TYPE_RECHARGE = 1
        const val TYPE_WITHDRAWAL = 2
        const val TYPE_TRANSFER = 3

        /**
         * The type travels in the arguments bundle under TYPE and is read back in initView.
         */
        fun newInstance(type: Int): Fragment {
            val args = Bundle().apply {
                putInt(TYPE, type)
            }
            return CapitalListFragment().apply {
                arguments = args
            }
        }
    }
}
