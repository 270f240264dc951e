/*
 * Hosts three TransactionRecordListFragment pages in a ViewPager and pairs them with a tab radio
 * group. A swipe checks the matching tab, and a tab check moves the pager, so either control can
 * drive the other. Here the page index equals the type passed to newInstance, 0 to 2. Page i must
 * stay matched with vTab{i} in both when blocks.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.hy.universal.app.view.CustomPagerAdapter
import com.welveza.nslmain.R
import com.welveza.nslmain.common.BaseActivity
import kotlinx.android.synthetic.main.nsl_activity_transaction_record.*

open class NSLTransactionRecordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_transaction_record)
        initTopBar()
        initView()
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener { finish() }
        vCommonTopBar.setTitle(R.string.transaction_record)
    }

    private fun initView() {
        // Each page's position in this list is both its pager index and its newInstance type.
        val fragments = arrayListOf<Fragment>()
        fragments.add(TransactionRecordListFragment.newInstance(0))
        fragments.add(TransactionRecordListFragment.newInstance(1))
        fragments.add(TransactionRecordListFragment.newInstance(2))
        val adapter = CustomPagerAdapter(supportFragmentManager, fragments)
        vViewPager.adapter = adapter
        vViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Checking the tab that is already checked fires no listener, which keeps this two-way
            // link from looping.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> vTabGroup.check(R.id.vTab0)
                    1 -> vTabGroup.check(R.id.vTab1)
                    2 -> vTabGroup.check(R.id.vTab2)
                }
            }
        })
        // Unknown ids, including -1 when no tab is checked, leave the current page unchanged.
        vTabGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.vTab0 -> vViewPager.currentItem = 0
                R.id.vTab1 -> vViewPager.currentItem = 1
                R.id.vTab2 -> vViewPager.currentItem = 2
            }
        }
    }
}
