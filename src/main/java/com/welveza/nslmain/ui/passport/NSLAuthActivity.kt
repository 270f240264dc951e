/*
 * Shows the login screen, restores the saved language and username, and logs the user in through
 * the remote login request. onCreate builds the views, installs listeners, and connects the
 * printer. It then either leaves straight for the main screen or stays and calls appVersion. A tap
 * on the login button passes through a permission check to clickToLogin, which validates the
 * fields and calls fetchLoginRequest. On success, fetchLoginRequest caches the returned session in
 * NSLAppManager, opens the main screen and finishes this activity.
 */
package com.welveza.nslmain.ui.passport

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.EncryptUtils
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hy.universal.app.ToastHelper
import com.hy.universal.app.dialog.CustomDialog
import com.welveza.nslmain.R
import com.welveza.nslmain.app.Navigator
import com.welveza.nslmain.app.bean.LoginBean
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.common.BasePrinterActivity
import com.welveza.nslmain.dialog.LoginSettingDialogBuilder
import com.welveza.nslmain.printer.PrinterControllerV2
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import com.valmevik.catnetsdk.ApiClientHelper
import kotlinx.android.synthetic.main.nsl_activity_auth.*
import java.util.HashMap

/**
 * Extends the printer base activity, so the printer is connected even though nothing is printed
 * from this screen.
 */
open class NSLAuthActivity : BasePrinterActivity() {

    /**
     * Null until the settings button is first tapped; after that the same dialog is reused for
     * every later tap.
     */
    private var loginSettingDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_auth)
        initView()
        // Runs after initView because RadioGroup.check fires the listener set there when the
        // selection changes, which also stores the language and calls sendChangeLanguage.
        refreshLanguage()
        initListener()
        initSomething()
        // When checkExpiredIn returns false, the login form is skipped: finish removes this screen
        // and return skips appVersion. The printer setup in initSomething has already run on this
        // path too.
        if (!NSLAppManager.checkExpiredIn()) {
            Navigator.navToMain(self)
            finish()
            return
        }
        appVersion()
    }

    private fun initSomething() {
        PrinterControllerV2.get().connectPrinter()
        checkPrinter()
        switchLanguage()
        sendChangeLanguage()
    }

    override fun onPrinterOpening() {

    }

    override fun print(orderResultBean: OrderResultBean?) {

    }

    private fun initView() {
        this.login_version_tv.text = AppUtils.getAppVersionName()
        // A checked id outside these three cases leaves the stored language unchanged, but
        // sendChangeLanguage is still called.
        this.vLanguageRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_english_btn -> NSLAppManager.get()
                    .setCurrentLanguage(NSLAppManager.locale_english)
                R.id.radio_chinese_btn -> NSLAppManager.get()
                    .setCurrentLanguage(NSLAppManager.locale_chinese)
                R.id.radio_khmer_btn -> NSLAppManager.get()
                    .setCurrentLanguage(NSLAppManager.locale_km)
            }
            sendChangeLanguage()
        }
        // Prefills the username cached by a previous successful login; only the password has to be
        // typed again.
        this.vloginUseEdit.setText(NSLAppManager.cacheUsername)
    }

    override fun switchLanguage() {
        // Runs the base behaviour first, then rewrites this screen's own labels in the current
        // language.
        super.switchLanguage()
        refreshUiLanguage()
    }

    private fun refreshUiLanguage() {
        this.vTopBarTitle.text = getStringFromResource(R.string.nsl_login_title)
        this.vloginUseEdit.hint = getStringFromResource(R.string.login_edit_hint1)
        this.vloginPassEdit.hint = getStringFromResource(R.string.login_edit_hint2)
        this.login_ok_btn.text = getStringFromResource(R.string.login_confirm_btn)
        this.vVersion.text = getStringFromResource(R.string.version)
        // These are static fields on ApiClientHelper, so resetting them here makes the network
        // error texts follow the chosen language beyond this screen. They are read through the
        // application context.
        ApiClientHelper.ERROR_MSG_NETWORK = NSLAppManager.get().getString(NSLAppManager.application, R.string.network_server_error)
        ApiClientHelper.ERROR_MSG_NETWORK_TIMEOUT = NSLAppManager.get().getString(NSLAppManager.application, R.string.connect_error)
        ApiClientHelper.ERROR_MSG_UNKOWN = NSLAppManager.get().getString(NSLAppManager.application, R.string.network_server_error)
    }

    private fun refreshLanguage() {
        // A language value matching none of the three constants leaves the radio group as it is.
        val locale = NSLAppManager.get().currentLanguage
        when (locale) {
            NSLAppManager.locale_english -> this.vLanguageRadioGroup.check(R.id.radio_english_btn)
            NSLAppManager.locale_chinese -> this.vLanguageRadioGroup.check(R.id.radio_chinese_btn)
            NSLAppManager.locale_km -> this.vLanguageRadioGroup.check(R.id.radio_khmer_btn)
        }
    }

    private fun initListener() {
        vBtnSetting.setOnClickListener {
            showLoginSettingDialog(this)
        }

        // Login requires location and phone state permissions; request them first if missing
        this.login_ok_btn.setOnClickListener {
            if (XXPermissions.hasPermission(self,
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.READ_PHONE_STATE)
            ) {
                clickToLogin()
            } else {
                XXPermissions.with(self)
                    .permission(Permission.ACCESS_COARSE_LOCATION,
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION,
                        Permission.READ_PHONE_STATE)
                    .request(object : OnPermission {
                        // Login continues only when every requested permission is granted. With a
                        // partial grant nothing happens until the user taps again.
                        override fun hasPermission(granted: List<String?>?, all: Boolean) {
                            if (all) {
                                clickToLogin()
                            }
                        }

                        override fun noPermission(denied: List<String?>?, never: Boolean) {
                        }

                    })
            }
        }
    }

    fun clickToLogin() {
        val username = this.vloginUseEdit.text.toString()
        val password = this.vloginPassEdit.text.toString()
        // Cases are checked in order, so when both fields are empty only the username tip is
        // shown.
        when {
            TextUtils.isEmpty(username) -> ToastHelper.showShortMsg(NSLAppManager.get().getString(R.string.tip_login_user_name))
            TextUtils.isEmpty(password) -> ToastHelper.showShortMsg(NSLAppManager.get().getString(R.string.tip_login_pwd))
            else -> {
                fetchLoginRequest(username, password)
            }
        }
    }

    private fun fetchLoginRequest(userName: String, password: String) {
        val reqParam = HashMap<String, String>()
        reqParam["username"] = userName
        // The password goes into the map only as a lowercase hex MD5 digest, not as the typed
        // text.
        reqParam["password"] = EncryptUtils.encryptMD5ToString(password).toLowerCase()
        // These four entries follow the OAuth 2 password-grant form.
        reqParam["grant_type"] = "password"
        reqParam["client_id"] = "YOUR_CLIENT_ID"
        reqParam["client_secret"] = "YOUR_CLIENT_SECRET"
        AppRequestManager.login(self, reqParam, object : OnRequestCallback<LoginBean> {
            override fun onSuccess(data: LoginBean?) {
                // A successful response with no body counts as a failed login and shows the error
                // tip.
                if (data == null) {
                    ToastHelper.showShortMsg(NSLAppManager.get().getString(R.string.tip_login_error))
                } else {
                    // The username, tokens and expiry are cached first, before the member, bank
                    // and issue refreshes and the navigation that follow.
                    NSLAppManager.refreshCacheUsername(userName)
                    NSLAppManager.refreshCacheAccessToken(data.access_token)
                    NSLAppManager.refreshCacheRefreshToken(data.refresh_token)
                    NSLAppManager.refreshCacheExpiresIn(data.expires_in)
                    NSLAppManager.get().refreshMemberInfo()
                    NSLAppManager.get().refreshMemberBankInfo()
                    NSLAppManager.fetchIssue(self)
                    Navigator.navToMain(self)
                    // Finishing this activity means the back button from the main screen does not
                    // return to login.
                    finish()
                }
            }

            override fun onError(code: Int?, msg: String?) {

            }
        })
    }

    private fun showLoginSettingDialog(context: Context) {
        // Both dialog buttons only dismiss the dialog; they are wired once, when the dialog is
        // first built.
        if (this.loginSettingDialog == null) {
            val loginSettingDialogBuilder = LoginSettingDialogBuilder(context)
            loginSettingDialogBuilder.addViewClickListener(R.id.vDialogBtn1, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    this@NSLAuthActivity.loginSettingDialog?.dismiss()
                }
            })
            loginSettingDialogBuilder.addViewClickListener(R.id.vDialogBtn2, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    this@NSLAuthActivity.loginSettingDialog?.dismiss()
                }
            })
            this.loginSettingDialog = loginSettingDialogBuilder.create()
        }
        // Copied into a local value so the null check smart-casts the mutable property.
        val loginSettingDialog = this.loginSettingDialog
        // Calling show only when the dialog is not already showing means repeated taps do nothing
        // while it is open.
        if (loginSettingDialog != null && !loginSettingDialog.isShowing) {
            loginSettingDialog.show()
        }
    }
}
