/*
 * Lets the user change the transaction password, using the same flow as the login-password screen
 * but a different request. Confirm triggers clickToModify, which checks the old, new and
 * confirmation fields in that order and stops with a toast at the first problem. When every check
 * passes, fetchChangePassword MD5-hashes both values and calls
 * AppRequestManager.changetranpassword. The success callback clears the fields and shows the
 * shared success message.
 */
package com.welveza.nslmain.ui.setting

import android.os.Bundle
import com.blankj.utilcode.util.EncryptUtils
import com.hy.universal.app.ToastHelper
import com.welveza.nslmain.R
import com.welveza.nslmain.common.BaseActivity
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import kotlinx.android.synthetic.main.nsl_activity_modify_tran_password.*

open class NSLModifyTranPasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nsl_activity_modify_tran_password)
        initTopBar()
        initListener()
    }

    private fun initTopBar() {
        vCommonTopBar.setLeftClickListener { finish() }
        vCommonTopBar.setTitle(R.string.nav_setting_modify_tran_pwd)

    }

    private fun initListener() {
        vBtnConfirm.setOnClickListener {
            clickToModify()
        }
    }

    // Runs only after the server reports success, so input from a failed attempt stays in the
    // fields.
    private fun reset() {
        vOldPwd.reset()
        vNewPwd.reset()
        vNewPwdConfirm.reset()
    }

    private fun clickToModify() {
        // A null from a field is turned into an empty string, so the blank checks below handle it.
        val oldPwd = vOldPwd.getInputContent() ?: ""
        val newPwd = vNewPwd.getInputContent() ?: ""
        val newPwdConfirm = vNewPwdConfirm.getInputContent() ?: ""

        // Each check returns on failure, so only the first problem found produces a toast. A value
        // made only of spaces counts as blank, just like an empty one.
        if (oldPwd.isBlank()) {
            ToastHelper.showShortMsg(
                NSLAppManager.get().getString(getSelf(), R.string.tips_old_pwd)
            )
            return
        }
        if (newPwd.isBlank()) {
            ToastHelper.showShortMsg(
                NSLAppManager.get().getString(getSelf(), R.string.tips_new_pwd)
            )
            return
        }
        if (newPwdConfirm.isBlank()) {
            ToastHelper.showShortMsg(
                NSLAppManager.get().getString(getSelf(), R.string.tips_new_pwd_confirm)
            )
            return
        }
        // The two new-password values must match exactly, including case, before anything is sent.
        if (!newPwdConfirm.equals(newPwd)) {
            ToastHelper.showShortMsg(
                NSLAppManager.get().getString(getSelf(), R.string.tips_new_pwd_confirm_error)
            )
            return
        }

        fetchChangePassword(oldPwd, newPwd)
    }

    // Both passwords are sent as lowercase MD5 hex strings.
    private fun fetchChangePassword(oldPwd: String, newPwd: String) {
        val params = HashMap<String, String>()
        // These key names start with a capital letter, unlike the login-password request, and the
        // request carries exactly these names.
        params["OldPassword"] = EncryptUtils.encryptMD5ToString(oldPwd).toLowerCase()
        params["NewPassword"] = EncryptUtils.encryptMD5ToString(newPwd).toLowerCase()
        AppRequestManager.changetranpassword(
            getSelf(),
            params,
            object : OnRequestCallback<Any> {
                override fun onSuccess(data: Any?) {
                    reset()
                    ToastHelper.showShortMsg(
                        NSLAppManager.get().getString(
                            this@NSLModifyTranPasswordActivity.getSelf(),
                            R.string.tips_modify_password_successful
                        )
                    )
                }

                override fun onError(code: Int?, msg: String?) {
                }
            })
    }
}
