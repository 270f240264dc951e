/*
 * Shows a paged list of transaction records for one transaction type, which comes from the
 * fragment arguments. initView attaches the adapter and makes three triggers, the first load,
 * pull-to-refresh (back to page 1) and load-more (next page), that all call fetchTransRecord.
 * fetchTransRecord sends type, page and a page size of 20 to AppRequestManager.transrecord. In the
 * reply, the page number decides whether rows replace or extend the list and whether load-more
 * ends. Both callbacks stop the refresh spinner and show the empty view only when the adapter
 * holds no rows.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.TransactionRecordListBean
import com.welveza.nslmain.common.BaseFragment
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.query.adapter.TransactionRecordListAdapter
import kotlinx.android.synthetic.main.nsl_layout_common_list.*

class TransactionRecordListFragment : BaseFragment() {
    // Stays 0 when no arguments or no TYPE entry exist, and is sent as the "type" parameter.
    private var currentTransType: Int = 0
    private val transactionRecordListAdapter = TransactionRecordListAdapter()

    // One-based page to request next; refresh, load-more, the reply and the error rollback all
    // change it.
    private var currentPage = 1

    override fun getLayoutId(): Int {
        return R.layout.nsl_layout_common_list
    }

    override fun initView(view: View) {
        arguments?.let {
            currentTransType = it.getInt(TYPE, 0)
        }

        vRecyclerView.layoutManager = LinearLayoutManager(context)
        vRecyclerView.adapter = transactionRecordListAdapter

        vSwipeRefreshLayout.setOnRefreshListener {
            currentPage = 1
            fetchTransRecord()
        }
        // Shown before the first fetch so the initial load looks like a refresh; either callback
        // clears it.
        vSwipeRefreshLayout.isRefreshing = true

        transactionRecordListAdapter.setOnLoadMoreListener({
            // Raised before fetching so the request asks for the next page; onError lowers it
            // again.
            currentPage++
            fetchTransRecord()
        }, vRecyclerView)

        fetchTransRecord()
    }

    private fun fetchTransRecord() {
        val params = HashMap<String, Any>()
        params.put("type", currentTransType)
        params.put("page", currentPage)
        params.put("pageSize", 20)
        AppRequestManager.transrecord(context!!, params, object : OnRequestCallback<TransactionRecordListBean> {
            override fun onSuccess(data: TransactionRecordListBean?) {
                // Safe calls skip UI updates when the synthetic view lookup yields null.
                vSwipeRefreshLayout?.isRefreshing = false
                data?.let {
                    // The page comes from the reply, not from currentPage: a refresh answered with
                    // page 1 replaces the rows, and a reply for page 3 appends them.
                    if (it.page == 1) {
                        transactionRecordListAdapter.setNewData(it.data)
                    } else {
                        transactionRecordListAdapter.addData(it.data!!)
                    }
                    // With pageCount 3, a reply for page 3 ends load-more, while page 2 only
                    // completes it so scrolling can fetch again.
                    if (it.page == it.pageCount) {
                        transactionRecordListAdapter.loadMoreEnd()
                    } else {
                        transactionRecordListAdapter.loadMoreComplete()
                    }

                    // Takes the server's page number so the next load-more continues from it.
                    currentPage = it.page
                }



                // Decided from the adapter's whole list after the merge, so an empty later page
                // keeps the earlier rows visible.
                if (transactionRecordListAdapter.data.size > 0) {
                    vNSLCommonEmpty?.apply { if (visibility != View.GONE) visibility = View.GONE }
                } else {
                    vNSLCommonEmpty?.apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
                }
            }

            override fun onError(code: Int?, msg: String?) {
                vSwipeRefreshLayout?.isRefreshing = false
                if (transactionRecordListAdapter.data.size > 0) {
                    vNSLCommonEmpty?.apply { if (visibility != View.GONE) visibility = View.GONE }
                } else {
                    vNSLCommonEmpty?.apply { if (visibility != View.VISIBLE) visibility = View.VISIBLE }
                }
                // Ends the loading state without marking the end, so load-more stays enabled and
                // asks for the failed page again.
                if (currentPage > 1) currentPage--
                transactionRecordListAdapter.loadMoreComplete()
            }
        })
    }

    companion object {
        const val TYPE = "type"
        /**
         * Stores the type under TYPE, which initView reads back.
         */
        fun newInstance(type: Int): Fragment = TransactionRecordListFragment().apply {
            arguments = Bundle().apply {
                putInt(TYPE, type)
            }
        }
    }
}
