/*
 * Shows capital records in a three-page ViewPager, with one CapitalListFragment each for all,
 * recharge and withdrawal records. A tab group stays in step with the pager both ways: selecting a
 * page checks the matching tab, and checking a tab moves the pager. onCreate sets the layout
 * before initTopBar and initView because both reach views from it.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.hy.universal.app.view.CustomPagerAdapter
import com.welveza.nslmain.R
import com.welveza.nslmain.common.BaseActivity
import kotlinx.android.synthetic.main.nsl_activity_capital.*

open class NSLCapitalActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_capital)

        initTopBar()
        initView()
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener { finish() }
        vCommonTopBar.setTitle(R.string.nav_query_capital)
    }

    private fun initView() {
        // The list order fixes the page index (0 all, 1 recharge, 2 withdrawal), which must match
        // the vTab0 to vTab2 mapping in both listeners below.
        val pagerAdapter = CustomPagerAdapter(supportFragmentManager, arrayListOf<Fragment>().apply {
            add(CapitalListFragment.newInstance(CapitalListFragment.TYPE_ALL))
            add(CapitalListFragment.newInstance(CapitalListFragment.TYPE_RECHARGE))
            add(CapitalListFragment.newInstance(CapitalListFragment.TYPE_WITHDRAWAL))
        })
        vViewPager.adapter = pagerAdapter
        vViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Positions outside 0 to 2 check no tab.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> vTabGroup.check(R.id.vTab0)
                    1 -> vTabGroup.check(R.id.vTab1)
                    2 -> vTabGroup.check(R.id.vTab2)
                }
            }
        })
        // Reverse of onPageSelected: each tab id moves the pager to its page, and any other id
        // does nothing.
        vTabGroup.setOnCheckedChangeListener { _, checkId ->
            when(checkId) {
                R.id.vTab0 -> {
                    vViewPager.setCurrentItem(0)
                }
                R.id.vTab1 -> {
                    vViewPager.setCurrentItem(1)
                }
                R.id.vTab2 -> {
                    vViewPager.setCurrentItem(2)
                }
            }
        }
    }
}
