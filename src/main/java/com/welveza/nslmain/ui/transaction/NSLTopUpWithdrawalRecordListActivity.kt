/*
 * Shows three CapitalListFragment pages in a ViewPager, with a tab group above them, and keeps the
 * two in step in both directions. Swiping a page checks the matching tab, and checking a tab moves
 * the pager. The link depends on pager position, fragment argument and tab id sharing one index: 0
 * is vTab0, 1 is vTab1, 2 is vTab2.
 */
package com.welveza.nslmain.ui.transaction

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.hy.universal.app.view.CustomPagerAdapter
import com.welveza.nslmain.R
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.ui.query.CapitalListFragment
import kotlinx.android.synthetic.main.nsl_activity_topup_withdrawal_record.*
import java.util.ArrayList

/**
 * 充值/提现列表
 *
 */

open class NSLTopUpWithdrawalRecordListActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.nsl_activity_topup_withdrawal_record)
    initTopBar()
    initView()
  }

  private fun initTopBar() {
    vCommonTopBar.setLeftClickListener {
      finish()
    }
    vCommonTopBar.setTitle(R.string.capital_application)
  }

  private fun initView() {
    val list: ArrayList<Fragment> = ArrayList()
    // The list order sets pager positions, so these arguments must stay 0, 1 and 2 in this order
    // for both listeners below to match.
    list.add(CapitalListFragment.newInstance(0))//充值申请
    list.add(CapitalListFragment.newInstance(1))//提款申请
    list.add(CapitalListFragment.newInstance(2))//账户转账
    vViewPager.adapter = CustomPagerAdapter(supportFragmentManager, list)

    vViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {

      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

      }

      // Checking a tab here also fires the tab listener, which sets currentItem to the page that
      // is already selected. Positions outside 0 to 2 check nothing.
      override fun onPageSelected(position: Int) {
        when (position) {
          0 -> {
            vTabGroup.check(R.id.vTab0)
          }

          1 -> {
            vTabGroup.check(R.id.vTab1)
          }

          2 -> {
            vTabGroup.check(R.id.vTab2)
          }
        }
      }

    })

    // Any other checkedId, such as the value reported when the group is cleared, leaves the pager
    // where it is.
    vTabGroup.setOnCheckedChangeListener { group, checkedId ->
      when {
        checkedId == R.id.vTab0 -> {
          //充值申请
          vViewPager.currentItem = 0
        }

        checkedId == R.id.vTab1 -> {
          //提款申请
          vViewPager.currentItem = 1
        }

        checkedId == R.id.vTab2 -> {
          //账户转账
          vViewPager.currentItem = 2
        }
      }
    }
  }
}
