package com.welveza.nslmain

import android.os.Looper
import com.hy.universal.app.common.HYThreadMananger
import com.hy.universal.app.view.DELAY_CLICK_MS
import com.welveza.nslmain.app.bean.LoginBean
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** What the tests share: the back-end stand-in, waiting for answers, and a logged-in session. */
object TestSupport {

    fun startServer(): BackendServer =
        BackendServer().also { it.start(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)) }

    /** Runs the main looper until [done] holds; requests answer from OkHttp's threads. */
    fun idleUntil(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(5)
        }
    }

    /** Logs in through the app's request layer and keeps the session as the login screen does. */
    fun login(userName: String = "agent01", password: String = "123456"): LoginBean {
        var bean: LoginBean? = null
        val params = hashMapOf("username" to userName, "password" to md5(password), "grant_type" to "password",
            "client_id" to "YOUR_CLIENT_ID", "client_secret" to "YOUR_CLIENT_SECRET")
        AppRequestManager.login(RuntimeEnvironment.getApplication(), params, object : OnRequestCallback<LoginBean> {
            override fun onSuccess(data: LoginBean?) { bean = data }
            override fun onError(code: Int?, msg: String?) = fail("login failed: $code $msg")
        })
        idleUntil("login") { bean != null }
        NSLAppManager.refreshCacheUsername(userName)
        NSLAppManager.refreshCacheAccessToken(bean!!.access_token)
        NSLAppManager.refreshCacheRefreshToken(bean!!.refresh_token)
        NSLAppManager.refreshCacheExpiresIn(bean!!.expires_in)
        return bean!!
    }

    /** Waits for the sales screen's counting thread, then lets the delay that ignores a repeated tap pass. */
    fun settle() {
        val done = CountDownLatch(1)
        HYThreadMananger.post { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DELAY_CLICK_MS + 1))
    }

    fun md5(text: String) = com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(text).lowercase()

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()
}
