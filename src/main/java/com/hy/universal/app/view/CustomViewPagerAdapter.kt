package com.hy.universal.app.view

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A pager whose pages are the views themselves.
 */
class CustomViewPagerAdapter : PagerAdapter() {

    val datas = ArrayList<View>()

    fun setNewData(views: List<View>) {
        datas.clear()
        datas.addAll(views)
        notifyDataSetChanged()
    }

    override fun getCount() = datas.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = datas[position]
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // New data replaces every page, so no old page keeps its place.
    override fun getItemPosition(obj: Any) = POSITION_NONE
}
