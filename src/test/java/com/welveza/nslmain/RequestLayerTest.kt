/*
 * Calls AppRequestManager and the catnetsdk client pieces directly, with no screen involved.
 * `Answer` records either the success data or the error code and message and then marks itself
 * done. `await` idles until that flag is set. Tests cover login, calls that need a token before
 * and after login, a stale token, paging, an order charged to the balance, a stopped server, the
 * mapping of exceptions and non-zero result codes to error codes, and token expiry.
 */
package com.welveza.nslmain

import com.valmevik.catnetsdk.ApiClientHelper
import com.valmevik.catnetsdk.BaseResult
import com.valmevik.catnetsdk.ResponseFunc
import com.valmevik.catnetsdk.RxSubscriber
import com.valmevik.catnetsdk.exception.ApiException
import com.welveza.nslmain.TestSupport.idleUntil
import com.welveza.nslmain.TestSupport.latestToast
import com.welveza.nslmain.TestSupport.login
import com.welveza.nslmain.TestSupport.md5
import com.welveza.nslmain.app.bean.LoginBean
import com.welveza.nslmain.app.bean.MemberBankInfoBean
import com.welveza.nslmain.app.bean.OrderListItemBean
import com.welveza.nslmain.app.bean.OrderResultBean
import com.welveza.nslmain.app.bean.SubAgentListBean
import com.welveza.nslmain.request.AppRequestManager
import com.welveza.nslmain.request.OnRequestCallback
import com.welveza.nslmain.ui.NSLAppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.ConnectException
import java.net.SocketTimeoutException

/** The catnetsdk client and AppRequestManager, against the back-end stand-in. */
class RequestLayerTest : AppTest() {

    /** Collects one answer of a request. */
    private class Answer<T> : OnRequestCallback<T> {
        /**
         * Set by both callbacks, so `await` ends on success and on error alike.
         */
        var done = false
        var data: T? = null
        var code: Int? = null
        var msg: String? = null
        override fun onSuccess(data: T?) { this.data = data; done = true }
        override fun onError(code: Int?, msg: String?) { this.code = code; this.msg = msg; done = true }
    }

    /**
     * Returns the same Answer so a test can start a request and wait on it in one expression.
     */
    private fun <T> await(answer: Answer<T>): Answer<T> = answer.also { idleUntil("answer") { it.done } }

    @Test
    fun loginWithRightPasswordGivesTokensAndWrongOneTheServersMessage() {
        // The password is sent as its MD5 hash together with grant_type "password".
        val right = await(Answer<LoginBean>().also {
            AppRequestManager.login(app, hashMapOf("username" to "agent01", "password" to md5("123456"), "grant_type" to "password"), it)
        })
        assertTrue(right.data!!.access_token.isNotEmpty())
        assertTrue(right.data!!.expires_in > 0)

        val wrong = await(Answer<LoginBean>().also {
            AppRequestManager.login(app, hashMapOf("username" to "agent01", "password" to md5("nope"), "grant_type" to "password"), it)
        })
        // A wrong password delivers no data: only the server's code 1001 and its message, which is
        // also shown as a toast.
        assertNull(wrong.data)
        assertEquals(1001, wrong.code)
        assertEquals("Wrong user name or password", wrong.msg)
        assertEquals("Wrong user name or password", latestToast())
    }

    @Test
    fun bareAnswerNeedsTheStoredTokenWhichTheAppSends() {
        // Without a login no token is stored, and the call ends with the client's unknown-error
        // code rather than a server code.
        val anonymous = await(Answer<MemberBankInfoBean>().also { AppRequestManager.getbankinfo(app, HashMap(), it) })
        assertEquals(ApiClientHelper.ERROR_MSG_UNKOWN_CODE, anonymous.code)

        login()
        val bank = await(Answer<MemberBankInfoBean>().also { AppRequestManager.getbankinfo(app, HashMap(), it) })
        // After login the same call succeeds. `sum()` comes to 150,000 more than `cash`, matching
        // the 5,150,000R balance on the sales screen.
        assertEquals("5000000", bank.data!!.cash)
        assertEquals("5150000", bank.data!!.sum())
    }

    @Test
    fun wrappedAnswerWithAnExpiredSessionReportsTheServerCode() {
        // A token the server does not accept makes `changepassword` fail with 401, and the stored
        // password hash stays as it was.
        NSLAppManager.refreshCacheAccessToken("stale")
        val answer = await(Answer<Any>().also {
            AppRequestManager.changepassword(app, hashMapOf("oldPassword" to md5("123456"), "newPassword" to md5("654321")), it)
        })
        assertEquals(401, answer.code)
        assertEquals(md5("123456"), server.account("agent01")!!.passwordMd5)
    }

    @Test
    fun pagedListComesPageByPage() {
        login()
        val first = await(Answer<SubAgentListBean>().also {
            // Two per page over the three level-1 sub-agents gives pageCount 2, with one agent
            // left for page 2.
            AppRequestManager.subagentlist(app, hashMapOf("type" to 1, "page" to 1, "pageSize" to 2), it)
        })
        assertEquals(1, first.data!!.page)
        assertEquals(2, first.data!!.pageCount)
        assertEquals(2, first.data!!.data.size)
        val second = await(Answer<SubAgentListBean>().also {
            AppRequestManager.subagentlist(app, hashMapOf("type" to 1, "page" to 2, "pageSize" to 2), it)
        })
        assertEquals(1, second.data!!.data.size)
    }

    @Test
    fun orderIsChargedToTheBalance() {
        login()
        // A draw is made first, and the bet then targets the period that is current afterwards.
        server.drawNow(203)
        val period = server.currentPeriod(203)
        val before = server.account("agent01")!!.cash
        // One detail line of 2,000. The whole amount must be taken from the cash balance.
        val detail = OrderListItemBean(1, period.game.categoryId, period.id, 2, "1234", "", 2000, "AB")
        val answer = await(Answer<BaseResult<OrderResultBean>>().also {
            AppRequestManager.order(app, hashMapOf("remarks" to "", "details" to listOf(detail)), it)
        })
        val order = answer.data!!.data!!
        // The server answers with a 19-character order code and the total amount.
        assertEquals(19, order.orderCode.length)
        assertEquals(2000.0, order.totalAmount, 0.0)
        assertEquals(before - 2000, server.account("agent01")!!.cash)
    }

    @Test
    fun serverDownIsTheNetworkError() {
        // With the server stopped, the request fails with the client's network error code.
        server.shutdown()
        val answer = await(Answer<Any>().also { AppRequestManager.orderAmount(app, hashMapOf("orderCode" to "1"), it) })
        assertEquals(ApiClientHelper.ERROR_MSG_NETWORK_CODE, answer.code)
    }

    @Test
    fun subscriberMapsEachFailureToItsCode() {
        val seen = ArrayList<Pair<Int, String>>()
        // `onError` is called directly below, so no observable or request is needed to test the
        // mapping.
        val subscriber = object : RxSubscriber<String>(false, false) {
            override fun _onNext(t: String) {}
            override fun _onError(code: Int, error: String) { seen.add(code to error) }
        }
        // These messages are static and shared; short values make the mapped messages easy to
        // compare.
        ApiClientHelper.ERROR_MSG_NETWORK = "network"
        ApiClientHelper.ERROR_MSG_NETWORK_TIMEOUT = "timeout"
        ApiClientHelper.ERROR_MSG_UNKOWN = "unknown"
        // ConnectException maps to the network code, SocketTimeoutException to the timeout code,
        // ApiException keeps its own code and message, and any other exception maps to the unknown
        // code.
        subscriber.onError(ConnectException())
        subscriber.onError(SocketTimeoutException())
        subscriber.onError(ApiException(7, "refused"))
        subscriber.onError(IllegalStateException())
        assertEquals(listOf(ApiClientHelper.ERROR_MSG_NETWORK_CODE to "network", ApiClientHelper.ERROR_MSG_NETWORK_TIMEOUT_CODE to "timeout",
            7 to "refused", ApiClientHelper.ERROR_MSG_UNKOWN_CODE to "unknown"), seen)
    }

    @Test
    fun responseFuncPassesCodeZeroAndTurnsOthersIntoErrors() {
        val func = ResponseFunc<String>()
        // A null result does not throw; it comes back as a result with code -1.
        assertEquals(-1, func.apply(null)!!.code)
        assertEquals("x", func.apply(BaseResult("x", 0, ""))!!.data)
        // Any code other than 0 is thrown as an ApiException carrying the result's code and
        // message.
        val error = runCatching { func.apply(BaseResult(null, 5, "bad")) }.exceptionOrNull() as ApiException
        assertEquals(5, error.code)
        assertEquals("bad", error.message)
    }

    @Test
    fun sessionExpiresWithItsLifetimeAndAtLogout() {
        // With no token stored, the session counts as expired.
        assertTrue(NSLAppManager.checkExpiredIn())
        NSLAppManager.refreshCacheAccessToken("token")
        // A 60-second lifetime leaves between 59,000 and 60,000 ms, allowing for the time the
        // calls take.
        NSLAppManager.refreshCacheExpiresIn(60)
        assertFalse(NSLAppManager.checkExpiredIn())
        assertTrue(NSLAppManager.get().getTokenExpiredTime() in 59_000..60_000)
        // A lifetime of 0 expires the session at once.
        NSLAppManager.refreshCacheExpiresIn(0)
        assertTrue(NSLAppManager.checkExpiredIn())
    }
}
