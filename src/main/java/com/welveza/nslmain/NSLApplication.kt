/*
 * Application start point. It runs NSLAppManager and crash-handler setup in every process, and
 * runs main-process initialization only when HYAppUtil.isMainProcess confirms it.
 */
package com.welveza.nslmain

import androidx.multidex.MultiDexApplication

import com.hy.universal.app.HYAppUtil
import com.welveza.nslmain.common.CCrashHandler
import com.welveza.nslmain.ui.NSLAppManager

class NSLApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        NSLAppManager.initApplication(this)

        CCrashHandler.get().init(this)

        if (HYAppUtil.isMainProcess(this)) {
            NSLAppManager.initMainProcess()
        }
    }
}
