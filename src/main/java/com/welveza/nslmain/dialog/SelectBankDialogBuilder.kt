/*
 * Shows a list of banks and reports the tapped one. refreshUi builds the RecyclerView and its
 * adapter, then fetch loads the bank list through AppRequestManager and fills the adapter. Callers
 * must call refreshUi before the list can work.
 */
package com.welveza.nslmain.dialog

import android.content.Context
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.dialog.BaseBuilder
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.BankListItemBean
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback

class SelectBankDialogBuilder(context: Context) :
    BaseBuilder(context, R.layout.dialog_select_bank) {
    /**
     * Assigned only in refreshUi, and only when contentView exists. fetch's success callback
     * writes to it, so it must be set by then.
     */
    private lateinit var listAdapter: BankListAdapter
    /**
     * The listener is read when a row is clicked, so it can be set before or after refreshUi.
     */
    @JvmField var onBankClickListener: OnBankClickListener? = null
    fun setOnBankClickListener(listener: OnBankClickListener?) { onBankClickListener = listener }

    init {
        setViewGravity(Gravity.CENTER_HORIZONTAL)
        setCanceledOnTouchOutside(true)
        setMargin(DisplayUtil.dp2px(40f))
    }

    /**
     * 刷新
     */
    fun refreshUi() {
        contentView?.also { view ->
            //初始化RecyclerView
            val vRecyclerView = view.findViewById<RecyclerView>(R.id.vRecyclerView)
            //设置布局管理器
            vRecyclerView.layoutManager = LinearLayoutManager(view.context)
            //设置适配器
            listAdapter = BankListAdapter().apply {
                setOnItemClickListener { adapter, view, position ->
                    listAdapter.getItem(position)?.also {
                        onBankClickListener?.onBankClick(it)
                    }
                }
            }
            vRecyclerView.adapter = listAdapter
        }
        // Each refreshUi call builds a new adapter and sends a new request, whose result replaces
        // the list.
        fetch()
    }

    /**
     * 加载列表
     */
    private fun fetch() {
        //加载数据
        AppRequestManager.banks(context, object : OnRequestCallback<List<BankListItemBean>> {

            override fun onSuccess(data: List<BankListItemBean>?) {
                listAdapter.setNewData(data)
            }

            // Failures are ignored, so the list keeps whatever it showed before.
            override fun onError(code: Int?, msg: String?) {
            }

        })

    }
}
