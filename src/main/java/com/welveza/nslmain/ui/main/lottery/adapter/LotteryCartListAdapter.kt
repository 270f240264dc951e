/*
 * Lists cart entries, each showing the text from createShowLotteryText and a delete icon. Tapping
 * delete removes that entry from the adapter's data, animates its removal, then calls
 * onCartChangeListener. Any exception in those steps is swallowed, and the listener is then
 * skipped.
 */
package com.welveza.nslmain.ui.main.lottery.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.main.lottery.LotteryCartListItemBean

class LotteryCartListAdapter :
    BaseQuickAdapter<LotteryCartListItemBean, BaseViewHolder>(R.layout.nsl_list_item_cart, null) {


    var onCartChangeListener: OnCartChangeListener? = null


    override fun convert(helper: BaseViewHolder, item: LotteryCartListItemBean?) {
        val vListItemTitle: TextView = helper.getView(R.id.vListItemTitle)
        val vListItemDelete: ImageView = helper.getView(R.id.vListItemDelete)

        item?.let {
            vListItemTitle.text = item.createShowLotteryText()

            vListItemDelete.setOnClickListener {

                try {

                    data?.remove(item)
                    // adapterPosition is read at tap time, so it takes into account rows removed
                    // since this holder was bound.
                    notifyItemRemoved(helper.adapterPosition)
                    onCartChangeListener?.onChange()
                } catch (ec: Exception) {
                }
            }
        }
    }


}
