/*
 * Fills one list row per draw result, choosing the layout from the result's lottery name. For the
 * 2D, 3D and 4D games the row uses fixed channel lines A to D, each with four digit slots, and
 * hides the slots that game does not use. For WIN6Plus and EXTRAWIN the row hides those fixed
 * lines and builds number views at run time inside a third container. isDrawResultList only
 * decides whether the lottery-name label and the next view are shown. Rows are recycled, so each
 * branch sets the visibility of every view it depends on instead of assuming the layout defaults.
 */
package com.welveza.nslmain.ui.query.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hy.universal.app.DisplayUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.DrawResultBean
import com.welveza.nslmain.ui.NSLAppManager
import com.welveza.nslmain.ui.main.lottery.LotteryType

/**
 * The adapter holds one row layout for every item type. isDrawResultList is a var and is read only
 * while a row is bound, so a change affects rows bound afterwards; rows already on screen keep
 * their old header state until they are bound again.
 */
class DrawResultAdapter(var isDrawResultList: Boolean = true) : BaseQuickAdapter<DrawResultBean, BaseViewHolder>(R.layout.nsl_list_item_draw_result,null){
    /**
     * BaseQuickAdapter calls this for each row it binds. A null item still gets the header
     * visibility applied, but no text or container is touched, so such a row keeps whatever the
     * recycled view showed before.
     */
    override fun convert(helper: BaseViewHolder, item: DrawResultBean?) {
        // Every view is looked up on each bind. Lines A to D each have a channel label (vListItemA
        // and the others) and four digit slots, Num0 to Num3, which the digit-game branches show
        // or hide by count.
        var vListItemLotteryType = helper.getView<TextView>(R.id.vListItemLotteryType)
        var vListItemIssue = helper.getView<TextView>(R.id.vListItemIssue)
        var vListItemTime = helper.getView<TextView>(R.id.vListItemTime)
        var vListItemNext = helper.getView<View>(R.id.vListItemNext)
        var vListItemA = helper.getView<TextView>(R.id.vListItemA)
        var vListItemANum0 = helper.getView<TextView>(R.id.vListItemANum0)
        var vListItemANum1 = helper.getView<TextView>(R.id.vListItemANum1)
        var vListItemANum2 = helper.getView<TextView>(R.id.vListItemANum2)
        var vListItemANum3 = helper.getView<TextView>(R.id.vListItemANum3)
        var vListItemB = helper.getView<TextView>(R.id.vListItemB)
        var vListItemBNum0 = helper.getView<TextView>(R.id.vListItemBNum0)
        var vListItemBNum1 = helper.getView<TextView>(R.id.vListItemBNum1)
        var vListItemBNum2 = helper.getView<TextView>(R.id.vListItemBNum2)
        var vListItemBNum3 = helper.getView<TextView>(R.id.vListItemBNum3)
        var vListItemC = helper.getView<TextView>(R.id.vListItemC)
        var vListItemCNum0 = helper.getView<TextView>(R.id.vListItemCNum0)
        var vListItemCNum1 = helper.getView<TextView>(R.id.vListItemCNum1)
        var vListItemCNum2 = helper.getView<TextView>(R.id.vListItemCNum2)
        var vListItemCNum3 = helper.getView<TextView>(R.id.vListItemCNum3)
        var vListItemD = helper.getView<TextView>(R.id.vListItemD)
        var vListItemDNum0 = helper.getView<TextView>(R.id.vListItemDNum0)
        var vListItemDNum1 = helper.getView<TextView>(R.id.vListItemDNum1)
        var vListItemDNum2 = helper.getView<TextView>(R.id.vListItemDNum2)
        var vListItemDNum3 = helper.getView<TextView>(R.id.vListItemDNum3)
        // The level 1 and level 2 containers are always shown or hidden together, and level 3
        // always takes the opposite state: fixed A–D lines for digit games, dynamic views for
        // WIN6Plus and EXTRAWIN.
        val vListItemLevel1Container = helper.getView<LinearLayout>(R.id.vListItemLevel1Container)
        val vListItemLevel2Container = helper.getView<LinearLayout>(R.id.vListItemLevel2Container)
        val vListItemLevel3Container = helper.getView<LinearLayout>(R.id.vListItemLevel3Container)

        // Each visibility write is guarded by a comparison, so setVisibility is only called when
        // the state actually changes. The same guard pattern is repeated throughout the method.
        if (isDrawResultList){
            if (vListItemLotteryType.visibility != View.VISIBLE) vListItemLotteryType.visibility = View.VISIBLE
            if (vListItemNext.visibility != View.VISIBLE) vListItemNext.visibility = View.VISIBLE
        } else {
            if (vListItemLotteryType.visibility != View.GONE) vListItemLotteryType.visibility = View.GONE
            if (vListItemNext.visibility != View.GONE) vListItemNext.visibility = View.GONE
        }
        // All content below depends on item, so a null item leaves the texts and container states
        // from the previous binding untouched.
        if (item != null){
            vListItemLotteryType.text = item.lotteryName
            // The localized "issue" string is joined to the issue value with one space. For
            // example, issue "1234" produces the resource text, a space, then "1234".
            vListItemIssue.text = NSLAppManager.get().getString(helper.itemView.context,R.string.issue) + " " + item.issue
            // drawTime is shown as it is, with no formatting.
            vListItemTime.text = item.drawTime
            // The branch is picked by exact string equality between lotteryName and each
            // LotteryType's typeText. A name that matches none of the five branches changes
            // nothing below, so container visibility and numbers stay as the recycled row left
            // them.
            if (item.lotteryName == LotteryType.LOT2D.typeText){
                // 2D layout: the fixed lines are shown, the dynamic container is hidden, and only
                // slots 0 and 1 of each line stay visible.
                if (vListItemLevel1Container.visibility != View.VISIBLE) vListItemLevel1Container.visibility = View.VISIBLE
                if (vListItemLevel2Container.visibility != View.VISIBLE) vListItemLevel2Container.visibility = View.VISIBLE
                if (vListItemLevel3Container.visibility != View.GONE) vListItemLevel3Container.visibility = View.GONE
                // In each of lines A to D, slots 2 and 3 are set to GONE rather than INVISIBLE, so
                // they take no space and the two visible digits close up.
                if (vListItemANum0.visibility != View.VISIBLE) vListItemANum0.visibility = View.VISIBLE
                if (vListItemANum1.visibility != View.VISIBLE) vListItemANum1.visibility = View.VISIBLE
                if (vListItemANum2.visibility != View.GONE) vListItemANum2.visibility = View.GONE
                if (vListItemANum3.visibility != View.GONE) vListItemANum3.visibility = View.GONE
                if (vListItemBNum0.visibility != View.VISIBLE) vListItemBNum0.visibility = View.VISIBLE
                if (vListItemBNum1.visibility != View.VISIBLE) vListItemBNum1.visibility = View.VISIBLE
                if (vListItemBNum2.visibility != View.GONE) vListItemBNum2.visibility = View.GONE
                if (vListItemBNum3.visibility != View.GONE) vListItemBNum3.visibility = View.GONE
                if (vListItemCNum0.visibility != View.VISIBLE) vListItemCNum0.visibility = View.VISIBLE
                if (vListItemCNum1.visibility != View.VISIBLE) vListItemCNum1.visibility = View.VISIBLE
                if (vListItemCNum2.visibility != View.GONE) vListItemCNum2.visibility = View.GONE
                if (vListItemCNum3.visibility != View.GONE) vListItemCNum3.visibility = View.GONE
                if (vListItemDNum0.visibility != View.VISIBLE) vListItemDNum0.visibility = View.VISIBLE
                if (vListItemDNum1.visibility != View.VISIBLE) vListItemDNum1.visibility = View.VISIBLE
                if (vListItemDNum2.visibility != View.GONE) vListItemDNum2.visibility = View.GONE
                if (vListItemDNum3.visibility != View.GONE) vListItemDNum3.visibility = View.GONE
                // The detail index chooses the line: 0 to A, 1 to B, 2 to C, 3 to D. Entries past
                // index 3 are ignored. With fewer than four entries, the remaining lines keep text
                // from an earlier binding. Each num here must hold at least two entries, or
                // indexing throws.
                item.details?.forEachIndexed { index, detail ->
                    when(index){
                        0 ->{
                            // The channel is wrapped in square brackets, so channel "X" displays
                            // as "[X]".
                            vListItemA.text = "[" + detail.channel + "]"
                            vListItemANum0.text = detail.num[0]
                            vListItemANum1.text = detail.num[1]
                        }
                        1 ->{
                            vListItemB.text = "[" + detail.channel + "]"
                            vListItemBNum0.text = detail.num[0]
                            vListItemBNum1.text = detail.num[1]
                        }
                        2 ->{
                            vListItemC.text = "[" + detail.channel + "]"
                            vListItemCNum0.text = detail.num[0]
                            vListItemCNum1.text = detail.num[1]
                        }
                        3 ->{
                            vListItemD.text = "[" + detail.channel + "]"
                            vListItemDNum0.text = detail.num[0]
                            vListItemDNum1.text = detail.num[1]
                        }
                    }
                }
            } else if (item.lotteryName == LotteryType.LOT3D.typeText){
                // 3D layout: the same container states as 2D, but three slots per line are visible
                // and only slot 3 is hidden.
                if (vListItemLevel1Container.visibility != View.VISIBLE) vListItemLevel1Container.visibility = View.VISIBLE
                if (vListItemLevel2Container.visibility != View.VISIBLE) vListItemLevel2Container.visibility = View.VISIBLE
                if (vListItemLevel3Container.visibility != View.GONE) vListItemLevel3Container.visibility = View.GONE
                if (vListItemANum0.visibility != View.VISIBLE) vListItemANum0.visibility = View.VISIBLE
                if (vListItemANum1.visibility != View.VISIBLE) vListItemANum1.visibility = View.VISIBLE
                if (vListItemANum2.visibility != View.VISIBLE) vListItemANum2.visibility = View.VISIBLE
                if (vListItemANum3.visibility != View.GONE) vListItemANum3.visibility = View.GONE
                if (vListItemBNum0.visibility != View.VISIBLE) vListItemBNum0.visibility = View.VISIBLE
                if (vListItemBNum1.visibility != View.VISIBLE) vListItemBNum1.visibility = View.VISIBLE
                if (vListItemBNum2.visibility != View.VISIBLE) vListItemBNum2.visibility = View.VISIBLE
                if (vListItemBNum3.visibility != View.GONE) vListItemBNum3.visibility = View.GONE
                if (vListItemCNum0.visibility != View.VISIBLE) vListItemCNum0.visibility = View.VISIBLE
                if (vListItemCNum1.visibility != View.VISIBLE) vListItemCNum1.visibility = View.VISIBLE
                if (vListItemCNum2.visibility != View.VISIBLE) vListItemCNum2.visibility = View.VISIBLE
                if (vListItemCNum3.visibility != View.GONE) vListItemCNum3.visibility = View.GONE
                if (vListItemDNum0.visibility != View.VISIBLE) vListItemDNum0.visibility = View.VISIBLE
                if (vListItemDNum1.visibility != View.VISIBLE) vListItemDNum1.visibility = View.VISIBLE
                if (vListItemDNum2.visibility != View.VISIBLE) vListItemDNum2.visibility = View.VISIBLE
                if (vListItemDNum3.visibility != View.GONE) vListItemDNum3.visibility = View.GONE
                // Same index-to-line mapping as the 2D branch, but each num must now hold at least
                // three entries because index 2 is read.
                item.details?.forEachIndexed { index, detail ->
                    when(index){
                        0 ->{
                            vListItemA.text = "[" + detail.channel + "]"
                            vListItemANum0.text = detail.num[0]
                            vListItemANum1.text = detail.num[1]
                            vListItemANum2.text = detail.num[2]
                        }
                        1 ->{
                            vListItemB.text = "[" + detail.channel + "]"
                            vListItemBNum0.text = detail.num[0]
                            vListItemBNum1.text = detail.num[1]
                            vListItemBNum2.text = detail.num[2]
                        }
                        2 ->{
                            vListItemC.text = "[" + detail.channel + "]"
                            vListItemCNum0.text = detail.num[0]
                            vListItemCNum1.text = detail.num[1]
                            vListItemCNum2.text = detail.num[2]
                        }
                        3 ->{
                            vListItemD.text = "[" + detail.channel + "]"
                            vListItemDNum0.text = detail.num[0]
                            vListItemDNum1.text = detail.num[1]
                            vListItemDNum2.text = detail.num[2]
                        }
                    }
                }
            } else if (item.lotteryName == LotteryType.LOT4D.typeText){
                // 4D layout: all four slots of every line are made visible, since each detail
                // fills num[0] to num[3].
                if (vListItemLevel1Container.visibility != View.VISIBLE) vListItemLevel1Container.visibility = View.VISIBLE
                if (vListItemLevel2Container.visibility != View.VISIBLE) vListItemLevel2Container.visibility = View.VISIBLE
                if (vListItemLevel3Container.visibility != View.GONE) vListItemLevel3Container.visibility = View.GONE
                if (vListItemANum0.visibility != View.VISIBLE) vListItemANum0.visibility = View.VISIBLE
                if (vListItemANum1.visibility != View.VISIBLE) vListItemANum1.visibility = View.VISIBLE
                if (vListItemANum2.visibility != View.VISIBLE) vListItemANum2.visibility = View.VISIBLE
                if (vListItemANum3.visibility != View.VISIBLE) vListItemANum3.visibility = View.VISIBLE
                if (vListItemBNum0.visibility != View.VISIBLE) vListItemBNum0.visibility = View.VISIBLE
                if (vListItemBNum1.visibility != View.VISIBLE) vListItemBNum1.visibility = View.VISIBLE
                if (vListItemBNum2.visibility != View.VISIBLE) vListItemBNum2.visibility = View.VISIBLE
                if (vListItemBNum3.visibility != View.VISIBLE) vListItemBNum3.visibility = View.VISIBLE
                if (vListItemCNum0.visibility != View.VISIBLE) vListItemCNum0.visibility = View.VISIBLE
                if (vListItemCNum1.visibility != View.VISIBLE) vListItemCNum1.visibility = View.VISIBLE
                if (vListItemCNum2.visibility != View.VISIBLE) vListItemCNum2.visibility = View.VISIBLE
                if (vListItemCNum3.visibility != View.VISIBLE) vListItemCNum3.visibility = View.VISIBLE
                if (vListItemDNum0.visibility != View.VISIBLE) vListItemDNum0.visibility = View.VISIBLE
                if (vListItemDNum1.visibility != View.VISIBLE) vListItemDNum1.visibility = View.VISIBLE
                if (vListItemDNum2.visibility != View.VISIBLE) vListItemDNum2.visibility = View.VISIBLE
                if (vListItemDNum3.visibility != View.VISIBLE) vListItemDNum3.visibility = View.VISIBLE
                // Each num must hold at least four entries here; any entries after the fourth are
                // not displayed.
                item.details?.forEachIndexed { index, detail ->
                    when(index){
                        0 ->{
                            vListItemA.text = "[" + detail.channel + "]"
                            vListItemANum0.text = detail.num[0]
                            vListItemANum1.text = detail.num[1]
                            vListItemANum2.text = detail.num[2]
                            vListItemANum3.text = detail.num[3]
                        }
                        1 ->{
                            vListItemB.text = "[" + detail.channel + "]"
                            vListItemBNum0.text = detail.num[0]
                            vListItemBNum1.text = detail.num[1]
                            vListItemBNum2.text = detail.num[2]
                            vListItemBNum3.text = detail.num[3]
                        }
                        2 ->{
                            vListItemC.text = "[" + detail.channel + "]"
                            vListItemCNum0.text = detail.num[0]
                            vListItemCNum1.text = detail.num[1]
                            vListItemCNum2.text = detail.num[2]
                            vListItemCNum3.text = detail.num[3]
                        }
                        3 ->{
                            vListItemD.text = "[" + detail.channel + "]"
                            vListItemDNum0.text = detail.num[0]
                            vListItemDNum1.text = detail.num[1]
                            vListItemDNum2.text = detail.num[2]
                            vListItemDNum3.text = detail.num[3]
                        }
                    }
                }
            } else if (item.lotteryName == LotteryType.LOTWIN6Plus.typeText){
                // WIN6Plus hides both fixed containers and shows only the dynamic container.
                if (vListItemLevel1Container.visibility != View.GONE) vListItemLevel1Container.visibility = View.GONE
                if (vListItemLevel2Container.visibility != View.GONE) vListItemLevel2Container.visibility = View.GONE
                if (vListItemLevel3Container.visibility != View.VISIBLE) vListItemLevel3Container.visibility = View.VISIBLE
                    // The container is cleared before it is refilled. A recycled row would
                    // otherwise keep the views of its previous item and append the new numbers
                    // after them.
                    vListItemLevel3Container.removeAllViews()
                    // The numbers of every detail are appended one after another into the same
                    // container. The last-number margin is decided separately for each detail,
                    // using that detail's own size.
                    item.details?.forEachIndexed { index, detail ->
                        val size = detail.num?.size?:0
                        // The inner index shadows the outer detail index. Only the position within
                        // the current num list is compared with size - 1.
                        detail.num?.forEachIndexed { index, s ->
                            if (index < size -1) {
                                // Because the view is inflated with a null parent, the root layout
                                // params from its XML are not kept, and addView applies the
                                // container's defaults.
                                val view = LayoutInflater.from(vListItemLevel3Container.context).inflate(R.layout.nsl_layout_list_item_win6plus, null)
                                view.findViewById<TextView>(R.id.vListItemNum).text = s
                                vListItemLevel3Container.addView(view)
                            } else {
                                // the last number is set apart with a left margin
                                val view = LayoutInflater.from(vListItemLevel3Container.context).inflate(R.layout.nsl_layout_list_item_win6plus, null)
                                view.findViewById<TextView>(R.id.vListItemNum).text = s
                                // Example: a num list of size 7 adds indices 0 to 5 plainly, and
                                // index 6 gets this margin. A list with one number gives size - 1
                                // = 0, so its only number also gets the margin.
                                val layoutParams = ViewGroup.MarginLayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                // dp2px turns 16 density-independent pixels into the pixel value
                                // that MarginLayoutParams expects.
                                layoutParams.leftMargin = DisplayUtil.dp2px(16f)
                                vListItemLevel3Container.addView(view,layoutParams)
                            }
                        }
                    }
            } else if (item.lotteryName == LotteryType.LOTEXTRAWIN.typeText){
                // EXTRAWIN uses the same container switch as WIN6Plus: fixed lines hidden, dynamic
                // container shown.
                if (vListItemLevel1Container.visibility != View.GONE) vListItemLevel1Container.visibility = View.GONE
                if (vListItemLevel2Container.visibility != View.GONE) vListItemLevel2Container.visibility = View.GONE
                if (vListItemLevel3Container.visibility != View.VISIBLE) vListItemLevel3Container.visibility = View.VISIBLE
                // The container is cleared for the same reason as in WIN6Plus, so views from a
                // recycled row do not pile up.
                vListItemLevel3Container.removeAllViews()
                    // Every number from every detail gets its own inflated view, in order, with no
                    // special handling for the last number.
                    item.details?.forEachIndexed { index, detail ->
                        detail.num?.forEachIndexed { index, s ->
                            val view = LayoutInflater.from(vListItemLevel3Container.context).inflate(R.layout.nsl_layout_list_item_extrawin, null)
                            val vListItemDigital: TextView = view.findViewById(R.id.vListItemDigital)
                            val vListItemDigitalValue: TextView = view.findViewById(R.id.vListItemDigitalValue)
                            val vListItemSeason: TextView = view.findViewById(R.id.vListItemSeason)
                            val vListItemSeasonValue: TextView = view.findViewById(R.id.vListItemSeasonValue)
                            // The number string is written into the value text of its own inflated
                            // view, and that view is then appended to the container.
                            vListItemDigitalValue.text = s
                            vListItemLevel3Container.addView(view)
                        }
                    }

            }
        }
    }
}
