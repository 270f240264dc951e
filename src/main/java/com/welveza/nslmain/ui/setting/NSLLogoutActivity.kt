/*
 * Shows the logout screen with nothing but its layout and a top bar. The bar's left action closes
 * the activity, and its title comes straight from a string resource id.
 */
package com.welveza.nslmain.ui.setting

import android.os.Bundle
import com.welveza.nslmain.R
import com.welveza.nslmain.common.BaseActivity
import kotlinx.android.synthetic.main.nsl_activity_logout.*

open class NSLLogoutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_logout)
        initTopBar()
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener { finish() }
        vCommonTopBar.setTitle(R.string.nav_setting_logout)
    }

}
