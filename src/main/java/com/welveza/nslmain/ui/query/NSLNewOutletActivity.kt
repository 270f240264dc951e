/*
 * Shows a fixed layout under a top bar whose title comes from a string resource and whose left
 * button closes the activity; no data is requested.
 */
package com.welveza.nslmain.ui.query

import android.os.Bundle
import com.welveza.nslmain.R
import com.welveza.nslmain.app.view.NSLCommonTopBar
import com.welveza.nslmain.common.BaseActivity

/**
● Description:
我行 - 新出口
 */
open class NSLNewOutletActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_new_outlet)
        initTopBar()
    }

    private fun initTopBar() {
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setLeftClickListener {
            finish()
        }
        findViewById<NSLCommonTopBar>(R.id.vCommonTopBar).setTitle(R.string.nav_query_new_outlet)
    }





}
