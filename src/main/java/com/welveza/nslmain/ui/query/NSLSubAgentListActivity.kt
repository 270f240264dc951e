/*
 * Hosts five SubAgentListFragment pages in a ViewPager and keeps a tab radio group in step with
 * it. Swiping fires onPageSelected, which checks the matching tab. Checking a tab fires the
 * checked-change listener, which moves the pager to that page. Page index i pairs with tab vTab{i}
 * in both when blocks, and each page's fragment type is its index plus one. Adding or removing a
 * page means changing the fragment list and both when blocks together.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.hy.universal.app.view.CustomPagerAdapter
import com.welveza.nslmain.R
import com.welveza.nslmain.common.BaseActivity
import kotlinx.android.synthetic.main.nsl_activity_subagent_list.*

open class NSLSubAgentListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_subagent_list)
        initTopBar()
        initView()
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener { finish() }
        vCommonTopBar.setTitle(R.string.nav_query_sub_agent_list)
    }

    private fun initView() {
        // List order is page order: index 0 holds type 1, and index 4 holds type 5.
        val fragments = arrayListOf<Fragment>()
        fragments.add(SubAgentListFragment.newInstance(1))
        fragments.add(SubAgentListFragment.newInstance(2))
        fragments.add(SubAgentListFragment.newInstance(3))
        fragments.add(SubAgentListFragment.newInstance(4))
        fragments.add(SubAgentListFragment.newInstance(5))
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

            // Calling RadioGroup.check on the tab that is already checked does not fire its
            // listener, so the pager and the tabs stop updating each other once both match.
            // Positions outside 0 to 4 leave the tabs unchanged.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> vTabGroup.check(R.id.vTab0)
                    1 -> vTabGroup.check(R.id.vTab1)
                    2 -> vTabGroup.check(R.id.vTab2)
                    3 -> vTabGroup.check(R.id.vTab3)
                    4 -> vTabGroup.check(R.id.vTab4)
                }
            }
        })
        // Any checked id not listed here, such as -1 after the group is cleared, leaves the pager
        // where it is.
        vTabGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.vTab0 -> vViewPager.currentItem = 0
                R.id.vTab1 -> vViewPager.currentItem = 1
                R.id.vTab2 -> vViewPager.currentItem = 2
                R.id.vTab3 -> vViewPager.currentItem = 3
                R.id.vTab4 -> vViewPager.currentItem = 4
            }
        }
    }
}
