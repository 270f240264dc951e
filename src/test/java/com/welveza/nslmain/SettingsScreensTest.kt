/*
 * Checks the two password-change screens, the help page and the logout screen, reached through the
 * drawer or through Navigator, and judges each outcome by its toast and by the account the test
 * server holds. toastOf taps a button and waits for the toast count to grow, so it returns the
 * toast that tap brought and not an older one; change fills the three password rows and submits
 * through it. loginScreen logs in on a new login screen and returns either the short class name of
 * the screen it started or the toast, so one assertion covers both success and refusal.
 */
package com.welveza.nslmain

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welveza.nslmain.TestSupport.idleUntil
import com.welveza.nslmain.TestSupport.login
import com.welveza.nslmain.TestSupport.md5
import com.welveza.nslmain.app.AuthActivity
import com.welveza.nslmain.app.HelpActivity
import com.welveza.nslmain.app.LogoutActivity
import com.welveza.nslmain.app.MainActivity
import com.welveza.nslmain.app.ModifyLoginPasswordActivity
import com.welveza.nslmain.app.ModifyTranPasswordActivity
import com.welveza.nslmain.app.Navigator
import com.welveza.nslmain.ui.NSLAppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J25, J27, J28: the password screens, the help page and the logout screen. */
class SettingsScreensTest : AppTest() {


    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.vTopBarTitle).text.toString()

    /**
     * Each password row is a compound view: the row is found by its id first, then the EditText
     * inside it by vListItemInput.
     */
    private fun input(screen: Activity, id: Int): EditText = screen.findViewById<View>(id).findViewById(R.id.vListItemInput)

    /** Taps [button] and waits for the toast it brings. */
    private fun toastOf(screen: Activity, button: Int): String {
        // The count taken before the tap separates this tap's toast from any already shown.
        val before = ShadowToast.shownToastCount()
        screen.findViewById<View>(button).performClick()
        idleUntil("a toast") { ShadowToast.shownToastCount() > before }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Types old, new and confirm password and submits; the toast it brings. */
    private fun change(screen: Activity, old: String, new: String, confirm: String = new): String {
        // confirm defaults to new, so callers pass it only to make the two differ.
        listOf(R.id.vOldPwd to old, R.id.vNewPwd to new, R.id.vNewPwdConfirm to confirm).forEach { (id, text) -> input(screen, id).setText(text) }
        return toastOf(screen, R.id.vBtnConfirm)
    }

    /** Logs in on the login screen, after a logout; the screen it opens, or the toast. */
    private fun loginScreen(password: String): String {
        // An empty access token with zero expiry counts as logged out, so the login screen stays
        // open instead of forwarding to sales.
        NSLAppManager.refreshCacheAccessToken("")
        NSLAppManager.refreshCacheExpiresIn(0)
        // With these granted beforehand, the tap goes straight to the login request without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE)
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        auth.findViewById<EditText>(R.id.vloginUseEdit).setText("agent01")
        auth.findViewById<EditText>(R.id.vloginPassEdit).setText(password)
        val before = ShadowToast.shownToastCount()
        auth.findViewById<View>(R.id.login_ok_btn).performClick()
        // Waits for either outcome: the screen finishing on success, or a new toast on refusal.
        idleUntil("login") { auth.isFinishing || ShadowToast.shownToastCount() > before }
        return if (auth.isFinishing) shadowOf(auth).nextStartedActivity.component!!.shortClassName else ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun newLoginPasswordLogsInAndTheOldOneNoLongerDoes() {
        val screen = fromDrawer(R.id.vNavToModifyLoginPassword)
        assertTrue(screen is ModifyLoginPasswordActivity)
        assertEquals("Change Login Password", title(screen))
        assertEquals("Password changed successfully", change(screen, "123456", "abc789"))
        // A successful change empties all three fields, and the server now stores the MD5 of the
        // new password.
        assertEquals(listOf("", "", ""), listOf(R.id.vOldPwd, R.id.vNewPwd, R.id.vNewPwdConfirm).map { input(screen, it).text.toString() })
        assertEquals(md5("abc789"), server.account("agent01")!!.passwordMd5)

        // The old password is refused, and the new one opens MainActivity.
        assertEquals("Wrong user name or password", loginScreen("123456"))
        assertEquals(".app.MainActivity", loginScreen("abc789"))
    }

    @Test
    fun newTransactionPasswordIsTheOneATopUpAccepts() {
        val main = salesScreen()
        val screen = fromDrawer(R.id.vNavToModifyTranPassword, main)
        assertTrue(screen is ModifyTranPasswordActivity)
        assertEquals("Change Transaction Password", title(screen))
        assertEquals("Password changed successfully", change(screen, "888888", "246810"))
        assertEquals(md5("246810"), server.account("agent01")!!.payPasswordMd5)

        val hub = fromDrawer(R.id.vNavToTopUpWithdrawal, main)
        hub.findViewById<View>(R.id.vBtnTopUpApplication).performClick()
        val topUp = started(hub)
        topUp.findViewById<View>(R.id.vChooseBank).performClick()
        val banks = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.vRecyclerView)
        idleUntil("the banks") { banks.childCount > 0 }
        // Picks the first bank in the dialog's list once the list has loaded.
        banks.getChildAt(0).performClick()
        topUp.findViewById<EditText>(R.id.vAccountNumber).setText("0001")
        topUp.findViewById<EditText>(R.id.vInputContent).setText("5000")
        topUp.findViewById<EditText>(R.id.vPwd).setText("888888")
        // The old transaction password is refused. The new one is accepted, and the 5000 top-up
        // raises the cash from 5,000,000 to 5,005,000.
        assertEquals("Wrong transaction password", toastOf(topUp, R.id.vBtnOk))
        topUp.findViewById<EditText>(R.id.vPwd).setText("246810")
        assertEquals("Top-up application submitted", toastOf(topUp, R.id.vBtnOk))
        assertEquals(5_005_000, server.account("agent01")!!.cash)
    }

    @Test
    fun bothPasswordScreensCheckTheFieldsInTheCodesOrderAndShowTheServersMessage() {
        val main = salesScreen()
        // Both screens go through the same checks, in the same order.
        for (screen in listOf(fromDrawer(R.id.vNavToModifyLoginPassword, main), fromDrawer(R.id.vNavToModifyTranPassword, main))) {
            // The field checks come first, in this order: old empty, new empty, confirm empty,
            // mismatch. Only then does the server report the wrong old password.
            assertEquals("Please enter the old password", change(screen, "", "", ""))
            assertEquals("Please enter the new password", change(screen, "x", "", ""))
            assertEquals("Please confirm the new password", change(screen, "x", "111111", ""))
            assertEquals("The two new passwords do not match", change(screen, "x", "111111", "111112"))
            assertEquals("The old password is wrong", change(screen, "000000", "111111"))
            // A failed change keeps what was typed, so the new password field still holds
            // "111111".
            assertEquals("111111", input(screen, R.id.vNewPwd).text.toString())
        }
        // None of the failed attempts changed either stored password.
        assertEquals(md5("123456") to md5("888888"), server.account("agent01")!!.let { it.passwordMd5 to it.payPasswordMd5 })
    }

    @Test
    fun helpShowsTheHelpPageFromTheAssets() {
        val screen = fromDrawer(R.id.vNavToHelp)
        assertTrue(screen is HelpActivity)
        assertEquals("Help", title(screen))
        val url = shadowOf(screen.findViewById<WebView>(R.id.vCustomWebView)).lastLoadedUrl
        assertEquals("file:android_asset/help11.29.html", url)
        // WebView reads "file:" with no slashes as a path from the root, file:///android_asset/..., the app's assets
        val path = Uri.parse(url).schemeSpecificPart.trimStart('/')
        assertTrue(path, path.startsWith("android_asset/"))
        // AssetManager.open takes a path relative to the assets folder, so the android_asset/
        // prefix is removed.
        val page = app.assets.open(path.removePrefix("android_asset/")).reader().readText()
        assertTrue(page.contains("<title>Help</title>") && page.contains("Top-up, withdraw and transfer"))
    }

    @Test
    fun logoutScreenOpensWithItsTitle() {
        val main = salesScreen()
        // Starts the logout screen directly through Navigator, without the drawer.
        Navigator.navToLogout(main)
        val screen = started(main)
        assertTrue(screen is LogoutActivity)
        assertEquals("Log Out", title(screen))
    }
}
