/*
 * Shows the sub-agents of one agent type as a paged list with pull-to-refresh. initView reads the
 * type, wires refresh to restart at page 1 and load-more to request the next page, then fetches
 * the first page. Each response replaces the rows on page 1 and appends them on later pages. It
 * then ends load-more when the page reaches pageCount, and shows the empty view only while the
 * adapter holds no rows. currentPage is shared by refresh, load-more, the success path and the
 * error path.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.SubAgentListBean
import com.welveza.nslmain.common.BaseFragment
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.query.adapter.SubAgentListAdapter
import kotlinx.android.synthetic.main.nsl_layout_common_list.*

class SubAgentListFragment : BaseFragment() {
    // Read from the TYPE argument, defaulting to 0. The list activity passes 1 to 5.
    private var currentAgentType: Int = 0
    private val subAgentListAdapter = SubAgentListAdapter()
    // The 1-based page to request next. After a successful response it matches the page the server
    // reported.
    private var currentPage: Int = 1
    override fun getLayoutId(): Int {
        return R.layout.nsl_layout_common_list
    }

    override fun initView(view: View) {
        arguments?.let {
            currentAgentType = it.getInt(TYPE, 0)
        }
        // The type is handed to the adapter before the adapter is attached.
        subAgentListAdapter.currentAgentType = currentAgentType
        vRecyclerView.layoutManager = LinearLayoutManager(context)
        vRecyclerView.adapter = subAgentListAdapter
        vSwipeRefreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the response take the setNewData branch, so the old rows are
            // replaced.
            currentPage = 1
            fetchSubAgentList()
        }
        // Shows the spinner for the first load. Both callbacks clear it.
        vSwipeRefreshLayout.isRefreshing = true
        subAgentListAdapter.setOnLoadMoreListener({
            // The page advances before fetching: after page 2 has loaded, load-more requests page
            // 3.
            currentPage++
            fetchSubAgentList()
        }, vRecyclerView)
        fetchSubAgentList()
    }

    private fun fetchSubAgentList() {
        val params = hashMapOf<String, Any>()
        params["type"] = currentAgentType
        params["page"] = currentPage
        params["pageSize"] = 20
        AppRequestManager.subagentlist(
            context!!,
            params,
            object : OnRequestCallback<SubAgentListBean> {
                override fun onSuccess(data: SubAgentListBean?) {
                    // The view lookup can return null once the fragment's view is gone, hence the
                    // ?. calls.
                    vSwipeRefreshLayout?.isRefreshing = false
                    data?.let {
                        // Branches on the page the server reports, not on currentPage. Page 1
                        // replaces the rows and any later page appends.
                        if (it.page == 1) {
                            subAgentListAdapter.setNewData(it.data)
                        } else {
                            subAgentListAdapter.addData(it.data)
                        }
                        // For example, page 3 with pageCount 3 calls loadMoreEnd and stops further
                        // loads. Page 2 of 3 calls loadMoreComplete, so the next scroll can
                        // trigger another load.
                        if (it.page == it.pageCount) {
                            subAgentListAdapter.loadMoreEnd()
                        } else {
                            subAgentListAdapter.loadMoreComplete()
                        }
                        // Follows the server's page so the next increment continues from it.
                        currentPage = it.page
                    }
                    // Uses the adapter's total row count, so a null or empty later page keeps the
                    // empty view hidden as long as earlier rows remain.
                    if (subAgentListAdapter.data.size > 0) {
                        if (vNSLCommonEmpty?.visibility != View.GONE) {
                            vNSLCommonEmpty?.visibility = View.GONE
                        }
                    } else {
                        if (vNSLCommonEmpty?.visibility != View.VISIBLE) {
                            vNSLCommonEmpty?.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onError(code: Int?, msg: String?) {
                    vSwipeRefreshLayout?.isRefreshing = false
                    // Rows already shown stay after a failure, so the empty view follows the same
                    // row-count rule as onSuccess.
                    if (subAgentListAdapter.data.size > 0) {
                        vNSLCommonEmpty?.let {
                            if (it.visibility != View.GONE) {
                                it.visibility = View.GONE
                            }
                        }
                    } else {
                        vNSLCommonEmpty?.let {
                            if (it.visibility != View.VISIBLE) {
                                it.visibility = View.VISIBLE
                            }
                        }
                    }
                    // This clears the loading state so load-more is not left pending after a
                    // failure, and the next load-more asks for the failed page again.
                    if (currentPage > 1) currentPage--
                    subAgentListAdapter.loadMoreComplete()
                }
            })
    }

    companion object {
        /**
         * The bundle key shared by newInstance and initView.
         */
        const val TYPE = "type"
        /**
         * Passes the type through arguments, which Android restores when it recreates the
         * fragment.
         */
        fun newInstance(type: Int): Fragment {
            val fragment = SubAgentListFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
