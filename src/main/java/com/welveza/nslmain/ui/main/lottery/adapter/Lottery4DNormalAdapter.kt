/*
 * Binds LotteryBetBean rows into a bet grid: title rows show only their heading text, and number
 * rows show only a bet label styled by its checked flag. Outside BANKLEG play, a checked number
 * gets dr_circle_red and an unchecked one the gray stroke circle. In BANKLEG play, a checked
 * number gets the solid red circle only when its bankMode equals currentBankMode, and the light
 * red one otherwise. The owner sets both fields, and rows already on screen keep their old look
 * until the adapter is notified.
 */
package com.welveza.nslmain.ui.main.lottery.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hy.universal.app.HYLogUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.main.lottery.LotteryBankLegMode
import com.welveza.nslmain.ui.main.lottery.LotteryBetBean
import com.welveza.nslmain.ui.main.lottery.LotteryBetType
import com.welveza.nslmain.ui.main.lottery.LotteryPlayType

class Lottery4DNormalAdapter : BaseQuickAdapter<LotteryBetBean, BaseViewHolder>(R.layout.nsl_list_item_bet,null) {

    /**
     * Picks the styling branch in convert, where only BANKLEG gets special handling.
     */
    var currentLotteryPlayType=LotteryPlayType.NONE
    /**
     * In BANKLEG play, compared with each checked row's bankMode to pick the solid or the light
     * circle.
     */
    var currentBankMode = LotteryBankLegMode.MODE_BANK




    /**
     * Every branch sets both views visible or gone because a recycled holder may still carry the
     * other row type's state. A null item leaves the holder as it was.
     */
    override fun convert(helper: BaseViewHolder, item: LotteryBetBean?) {
        val vListItemTitle: TextView = helper.getView(R.id.vListItemTitle)
        val vListItemBetText: TextView = helper.getView(R.id.vListItemBetText)

        item?.let {
            // type 0 is a title row, type 1 a bet number
            when (it.type) {
                LotteryBetType.BET_TYPE_TITLE -> {
                    vListItemTitle.visibility = View.VISIBLE
                    vListItemBetText.visibility = View.GONE
                    vListItemTitle.text = it.showText
                }
                LotteryBetType.BET_TYPE_NUM -> {
                    vListItemTitle.visibility = View.GONE
                    vListItemBetText.visibility = View.VISIBLE
                    vListItemBetText.text = it.showText
                    when (currentLotteryPlayType) {
                        LotteryPlayType.BANKLEG->{
                            if (it.checked) {
                                vListItemBetText.setTextColor(Color.parseColor("#FFFFFF"))
                                HYLogUtil.debug("currentBankMode = ", currentBankMode, " bankMode = ", it.bankMode)
                                // With currentBankMode MODE_BANK, a checked row whose bankMode is
                                // MODE_BANK is drawn solid, and any other checked row is drawn
                                // light.
                                if (currentBankMode == it.bankMode) {
                                    vListItemBetText.setBackgroundResource(R.drawable.dr_circle_red)
                                } else {
                                    vListItemBetText.setBackgroundResource(R.drawable.dr_circle_red_light)
                                }
                            } else {
                                vListItemBetText.setBackgroundResource(R.drawable.dr_circle_stroke_gray)
                                vListItemBetText.setTextColor(Color.parseColor("#F63F3F"))
                            }


                        }
                        else -> {
                            if (it.checked) {
                                vListItemBetText.setBackgroundResource(R.drawable.dr_circle_red)
                                vListItemBetText.setTextColor(Color.parseColor("#FFFFFF"))
                            } else {
                                vListItemBetText.setBackgroundResource(R.drawable.dr_circle_stroke_gray)
                                vListItemBetText.setTextColor(Color.parseColor("#F63F3F"))
                            }
                        }
                    }


                }
            }

        }
    }


}
