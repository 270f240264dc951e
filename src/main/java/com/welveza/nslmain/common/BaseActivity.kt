/*
 * Shared activity base that registers each instance on the default EventBus from onCreate to
 * onDestroy and reapplies the stored app language when a CHANGE_LANGUAGE event arrives. It also
 * checks for a newer app version: appVersion requests version data, checkUpdate compares it with
 * the installed version name, and on a newer one showUpdatingDialog builds the update dialog.
 * Because sendChangeLanguage posts to every registered activity, the sender also receives its own
 * event.
 */
package com.welveza.nslmain.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.blankj.utilcode.util.AppUtils
import com.hy.universal.app.HYLanguageUtil
import com.hy.universal.app.HYLogUtil
import com.hy.universal.app.common.HYActivity
import com.hy.universal.app.dialog.CustomDialog
import com.welveza.nslmain.app.bean.AppVersion
import com.welveza.nslmain.dialog.UpdateDialogBuilder
import com.welveza.nslmain.event.NSLMsgEvent
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseActivity : HYActivity() {

    private var updateDialog : CustomDialog? = null
    /**
     * Set in onCreate, and reading it earlier throws because it is lateinit; callbacks use it to
     * reach the activity.
     */
    lateinit var self : BaseActivity

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        self = this
        EventBus.getDefault().register(this)
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun subscribeEvent(event: NSLMsgEvent) {
        when(event) {
            NSLMsgEvent.CHANGE_LANGUAGE ->
               switchLanguage()
            else -> {}
        }
    }

    /**
     * Overrides that still want the locale changed must call super.
     */
    open fun switchLanguage() {
        val currentLanguage = NSLAppManager.get().getCurrentLanguage()
        HYLanguageUtil.changeAppLanguage(this, currentLanguage)
    }

    fun getStringFromResource(strId : Int) : String {
        return resources.getString(strId)
    }

    fun sendChangeLanguage() {
        EventBus.getDefault().post(NSLMsgEvent.CHANGE_LANGUAGE)
    }

    /**
     * Any failure to open or decode the asset yields null rather than throwing.
     */
    fun getImageFromAssetsFile(fileName: String): Bitmap? {
        var image: Bitmap? = null
        try {
            val am = resources.assets
            val istr = am.open(fileName)
            image = BitmapFactory.decodeStream(istr)
            istr.close()
        } catch (e: Exception) {
        }
        return image
    }

    fun appVersion() {
        val map = HashMap<String, Any>()
        map["type"] = 1
        AppRequestManager.appVersion(NSLAppManager.getApplication(), map, object : OnRequestCallback<AppVersion> {
            override fun onSuccess(data: AppVersion?) {
                // A null result or an error response leaves the UI unchanged.
                if (checkUpdate(data) && data != null) {
                    showUpdatingDialog(self, data)
                }
            }

            override fun onError(code: Int?, msg: String?) {

            }
        })
    }

    private fun checkUpdate(data: AppVersion?) : Boolean {
        if (data == null || data.version.isNullOrBlank()) {
            return false
        }
        val version = data.version.split(".")
        val curVersionName = AppUtils.getAppVersionName()
        val curVersion = curVersionName.split(".")
        var index = 0
        try {
            version.forEach {
                if (index < curVersion.size) {
                     val curIndexCode = curVersion[index]
                     HYLogUtil.debug("it = ",  it , "  curIndexCode = ", curIndexCode)
                     if (it.toInt() > curIndexCode.toInt()) {
                         return true
                     } else if (it.toInt() < curIndexCode.toInt()) {
                         return false
                     }
                 }
                index++
            }
        }catch (e : Exception) {

        }

        return false
    }

    fun showUpdatingDialog(context : Context, data : AppVersion) {
        // Any earlier dialog is dismissed and replaced, so a fresh builder always carries the
        // current forcedUpdate flag.
        if (updateDialog != null) {
            updateDialog!!.dismiss()
            updateDialog = null
        }

        if (updateDialog == null) {
            updateDialog = UpdateDialogBuilder(context, data.forcedUpdate).create()
        }

        updateDialog?.also {
            (it.builder as UpdateDialogBuilder).refreshUi("" , "" , data.url ?: "")
            if (!it.isShowing) it.show()
        }
    }



}
