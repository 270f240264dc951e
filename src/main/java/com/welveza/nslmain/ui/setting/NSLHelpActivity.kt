/*
 * Shows the help screen. It inflates the help layout, makes the top bar's left action close the
 * activity, takes the title from NSLAppManager, and then loads an HTML page bundled in the app's
 * assets into the custom web view.
 */
package com.welveza.nslmain.ui.setting

import android.os.Bundle
import com.welveza.nslmain.R
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.ui.NSLAppManager
import kotlinx.android.synthetic.main.nsl_activity_help.*

open class NSLHelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_help)
        initTopBar()
        initView()
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener { finish() }
        vCommonTopBar.setTitle(
            NSLAppManager.get().getString(getSelf(), R.string.nav_setting_help)
        )
    }

    private fun initView() {
        vCustomWebView.loadUrl("file:android_asset/help11.29.html")
    }

}
