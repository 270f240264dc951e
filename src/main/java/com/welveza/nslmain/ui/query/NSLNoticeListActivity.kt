/*
 * Shows notices in a vertical list filled by one request for the first page of 20 rows. onCreate
 * sets up the top bar and attaches the adapter before the request goes out, so the adapter is in
 * place when data arrives. There is no refresh or load-more here, so currentPage keeps its
 * starting value of 1.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.NoticeListBean
import com.welveza.nslmain.app.view.NSLCommonTopBar
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.query.adapter.NoticeListAdapter

/**
● Description:
消息列表界面
 */
open class NSLNoticeListActivity : BaseActivity() {
    /**
     * Created with the activity, attached to the RecyclerView in initView and filled by the
     * request callback.
     */
    private val noticeListAdapter = NoticeListAdapter()

    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_notice_list)
        initTopBar()
        initView()
        fetchNoticeList()
    }

    private fun initTopBar() {
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setLeftClickListener {
            finish()
        }
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setTitle(R.string.nav_query_notice_list)
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.vRecyclerView).layoutManager =
            LinearLayoutManager(getSelf())
        findViewById<RecyclerView>(R.id.vRecyclerView).adapter = noticeListAdapter
    }

    /**
     * Each success replaces the whole list with the returned rows by passing data?.data straight
     * to setNewData, so a null response hands it null.
     */
    private fun fetchNoticeList() {
        val map = HashMap<String, Any>()
        map["page"] = currentPage
        map["pageSize"] = 20
        AppRequestManager.noticeList(getSelf(), map, object : OnRequestCallback<NoticeListBean> {
            override fun onError(code: Int?, msg: String?) {

            }

            override fun onSuccess(data: NoticeListBean?) {
                noticeListAdapter.setNewData(data?.data)
            }
        })
    }


}
