/*
 * Drives the login screen, the sales screen and the crash handler under Robolectric, building each
 * activity directly and idling the main looper so that clicks, dialogs and posted callbacks have
 * run before anything is asserted. Small helpers read and type text by view id, and
 * allowPermissions answers whatever the screen last asked for. Network answers come from the
 * shared server object, whose token lifetime, app version and account cash the tests set.
 * idleUntil polls until a condition holds, because replies arrive on other threads. Several tests
 * open the login screen twice to check what a second screen reads back from NSLAppManager.
 */
package com.welveza.nslmain

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.liulishuo.filedownloader.services.FileDownloadService
import com.valmevik.catnetsdk.ApiClientHelper
import com.welveza.nslmain.TestSupport.idleUntil
import com.welveza.nslmain.TestSupport.latestToast
import com.welveza.nslmain.TestSupport.login
import com.welveza.nslmain.app.AuthActivity
import com.welveza.nslmain.app.MainActivity
import com.welveza.nslmain.common.CCrashHandler
import com.welveza.nslmain.ui.NSLAppManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/** J1-J5, J11, J30: start, log in, language, login settings, update, token refresh and logout, crash capture. */
class SessionTest : AppTest() {

    /**
     * The default is the app's own launch intent, so the screen starts as a launch from the home
     * screen would; setup() takes it through create, start and resume before returning it. A test
     * that passes another intent can open the screen the way logout does.
     */
    private fun openLogin(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): AuthActivity =
        Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Idling after the click runs whatever the click posted to the main thread, such as toasts,
     * dialog changes or activity starts, so the caller can assert on them at once.
     */
    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The user taps "Allow" on each permission the screen asks for. */
    private fun allowPermissions(activity: Activity) {
        // The click's permission request has to reach the shadow first; read before idling,
        // lastRequestedPermission could still be the previous request or null.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        // Granting on the application shadow makes later permission checks report every requested
        // permission as held.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // the system's permission dialog, answered here, is done with
        while (shadowOf(app).peekNextStartedActivity()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") shadowOf(app).nextStartedActivity
        // The result is delivered by hand, with GRANTED for every entry, so the screen carries on
        // with what it held back until the answer, such as the login request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startShowsLoginWithVersionStoredNameAndLanguageAndALiveTokenGoesStraightToSales() {
        // Checks what application start must already have done: the API base URL taken from
        // resources, and CCrashHandler installed as the default handler.
        assertEquals(app.getString(R.string.api_base_url), ApiClientHelper.baseUrl)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CCrashHandler)
        // stored by an earlier run; a new process reads them at its start
        NSLAppManager.refreshCacheUsername("agent02")
        NSLAppManager.get().setCurrentLanguage(NSLAppManager.locale_chinese)
        // With the cached name cleared, the screen can only show "agent02" if initApplication
        // reads the stored value back, as a fresh process would.
        NSLAppManager.cacheUsername = null
        NSLAppManager.initApplication(app)

        val screen = openLogin()
        assertEquals("2.0.4", text(screen, R.id.login_version_tv))
        assertEquals("agent02", text(screen, R.id.vloginUseEdit))
        assertTrue(screen.findViewById<RadioButton>(R.id.radio_chinese_btn).isChecked)
        assertEquals("登录", text(screen, R.id.vTopBarTitle))
        // With no live token, the login screen stays open and starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)

        login()
        // After login(), a newly opened login screen forwards to MainActivity and finishes itself.
        val withToken = openLogin()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(withToken.isFinishing)

        // A lifetime of 0 makes the token from this login already expired, so the screen stays
        // open and starts no activity.
        server.tokenLifetimeSeconds = 0
        login()
        assertFalse(openLogin().isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun loginChecksTheFieldsShowsTheServersRefusalAndOnSuccessKeepsTheSessionAndOpensSales() {
        val screen = openLogin()
        // The first tap asks for permissions; the empty-name toast appears only after
        // allowPermissions has granted them.
        click(screen, R.id.login_ok_btn)
        allowPermissions(screen)
        assertEquals("Please enter the user name", latestToast())
        type(screen, R.id.vloginUseEdit, "agent01")
        click(screen, R.id.login_ok_btn)
        assertEquals("Please enter the password", latestToast())
        type(screen, R.id.vloginPassEdit, "654321")
        click(screen, R.id.login_ok_btn)
        // The refusal arrives over the network, hence the wait, and checkExpiredIn staying true
        // shows that no session was kept.
        idleUntil("the server's refusal") { latestToast() == "Wrong user name or password" }
        assertTrue(NSLAppManager.checkExpiredIn())

        type(screen, R.id.vloginPassEdit, "123456")
        click(screen, R.id.login_ok_btn)
        val manager = NSLAppManager.get()
        // Success is judged only once member info, bank info and the 4D period have all loaded,
        // since each is filled in by its own request.
        idleUntil("the session") {
            manager.memberInfoLiveData.value != null && manager.memberBankInfoLiveData.value != null && NSLAppManager.cacheLottery4DPeriodBean != null
        }
        assertFalse(NSLAppManager.checkExpiredIn())
        assertTrue(manager.tokenExpiredTime in 7_000_000..7_200_000)
        assertTrue(NSLAppManager.getRefreshCacheRefreshToken().isNotEmpty())
        assertEquals("agent01", NSLAppManager.cacheUsername)
        assertEquals("Sok Dara", manager.memberInfoLiveData.value!!.name)
        assertEquals("5000000", manager.memberBankInfoLiveData.value!!.cash)
        assertEquals(server.currentPeriod(203).number, NSLAppManager.cacheLottery4DPeriodBean!!.period)
        assertEquals(6, NSLAppManager.cacheBean.cacheLotteryPeriod!!.size)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun eachLanguageButtonSwitchesTheTextsAtOnceIsStoredAndHoldsAfterARestart() {
        val screen = openLogin()
        // Collects the title, the user-name hint, the login button text and the version label, so
        // one assertion covers all four texts in a language.
        val shown = { s: Activity ->
            listOf(text(s, R.id.vTopBarTitle), s.findViewById<EditText>(R.id.vloginUseEdit).hint.toString(), text(s, R.id.login_ok_btn), text(s, R.id.vVersion))
        }
        // The buttons are tapped Khmer, English, then Chinese; ending on Chinese makes it the
        // stored language that the checks below expect.
        for ((button, texts) in listOf(
            R.id.radio_khmer_btn to listOf("ចូលប្រើ", "ឈ្មោះអ្នកប្រើ", "ចូល", "កំណែ"),
            R.id.radio_english_btn to listOf("Login", "User name", "Login", "Version"),
            R.id.radio_chinese_btn to listOf("登录", "用户名", "登录", "版本"))) {
            click(screen, button)
            assertEquals(texts, shown(screen))
        }
        assertEquals(NSLAppManager.locale_chinese, NSLAppManager.get().currentLanguage)

        val again = openLogin()
        assertTrue(again.findViewById<RadioButton>(R.id.radio_chinese_btn).isChecked)
        assertEquals(listOf("登录", "用户名", "登录", "版本"), shown(again))
        // With the server shut down, the login request fails, so the network-error toast must come
        // in the chosen language, Chinese.
        server.shutdown()
        type(again, R.id.vloginUseEdit, "agent01")
        type(again, R.id.vloginPassEdit, "123456")
        click(again, R.id.login_ok_btn)
        allowPermissions(again)
        idleUntil("the network error") { latestToast() == "网络或服务器异常，请稍后重试" }
    }

    @Test
    fun settingsButtonOpensTheLoginSettingsDialogAndEachButtonClosesIt() {
        val screen = openLogin()
        // The dialog is opened once for each button, so both buttons are shown to close it.
        for (button in listOf(R.id.vDialogBtn1, R.id.vDialogBtn2)) {
            click(screen, R.id.vBtnSetting)
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            dialog.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun newerVersionShowsTheUpdateDialogWhoseButtonDownloadsTheFileWithProgressAndStartsTheInstaller() {
        ShadowStatFs.registerStats(app.cacheDir, 1000, 1000, 1000) // the phone has 4 MB free
        // Version 2.0.5 is newer than the app's 2.0.4, so opening the login screen brings up the
        // update dialog.
        server.appVersion = "2.0.5"
        val screen = openLogin()
        idleUntil("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true) // the user lets the app install updates
        // storage denied at the first tap, answered as the system answers its request: the next tap asks again
        dialog.findViewById<View>(R.id.vDialogBtn2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val denied = shadowOf(screen).lastRequestedPermission
        // The permission dialog's result comes back with DENIED for each permission, in the extras
        // the system uses for a refusal.
        shadowOf(screen).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", denied.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(denied.requestedPermissions.size) { PERMISSION_DENIED }))
        dialog.findViewById<View>(R.id.vDialogBtn2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The second tap makes a fresh request rather than reusing the denied one.
        assertNotSame(denied, shadowOf(screen).lastRequestedPermission)
        allowPermissions(screen)
        // Android starts the service FileDownloader asks for
        idleUntil("the downloader's service") { shadowOf(app).peekNextStartedService() != null }
        // Robolectric only records a started service, so the test builds FileDownloader's service
        // from the recorded intent and starts it.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // FileDownloader hands its callbacks to the main thread a few milliseconds apart
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Each distinct dialog text and progress value is kept once, in the order seen; both sets
        // serve as the messages of the assertions below.
        val shown = LinkedHashSet<String>()
        val notified = LinkedHashSet<Int>()
        idleUntil("the installer") {
            // Moving the clock 20 ms per poll lets the callbacks arrive one at a time, so
            // intermediate progress is sampled and not only the final state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shown += dialog.findViewById<TextView>(R.id.vUpdateContent).text.toString()
            notifications.allNotifications.forEach { notified += it.extras.getInt(Notification.EXTRA_PROGRESS) }
            // Polling ends once an ACTION_VIEW activity, the installer, is queued.
            shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW
        }

        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file given to the installer must match the server's APK byte for byte.
        assertArrayEquals(server.apkBytes(), app.contentResolver.openInputStream(install.data!!)!!.readBytes())
        // Needs at least one intermediate percentage: "Downloading  37%" matches, with its two
        // spaces, but "Downloading  0%" does not, because the first digit is 1–9.
        assertTrue(shown.toString(), shown.any { it.matches(Regex("Downloading  [1-9]\\d*%")) })
        assertTrue(notified.toString(), notified.any { it in 1..99 })
        // Exactly one notification remains, and it ends at 100 after showing some value from 1 to
        // 99 along the way.
        assertEquals(100, notifications.allNotifications.single().extras.getInt(Notification.EXTRA_PROGRESS))
    }

    @Test
    fun updateDialogShowsOnlyWhenTheServersVersionIsNewerPartByPart() {
        // Each version maps to whether the dialog showed. "1.10.0" counts as older despite its 10,
        // and "2.0.10" as newer since 10 > 4; "2.1" and "3" are newer with fewer parts; "2.0.4",
        // the app's own version, shows nothing.
        val shown = listOf("2.0.4", "2.0.3", "1.10.0", "2.0.10", "2.1", "3").associateWith { version ->
            server.appVersion = version
            // Reset so that a dialog from the previous version is not taken as the latest.
            ShadowDialog.reset()
            openLogin()
            // the request goes out on OkHttp's own thread: a screen without the dialog has had its answer
            answered()
            ShadowDialog.getLatestDialog()?.isShowing == true
        }
        assertEquals(mapOf("2.0.4" to false, "2.0.3" to false, "1.10.0" to false, "2.0.10" to true, "2.1" to true, "3" to true), shown)
    }

    @Test
    fun salesScreenRenewsTheTokensEachTimeTheyExpireAndLogoutCancelsOrClearsThemAndOpensLogin() {
        // A 60-second lifetime lets the 60-second idleFor calls below reach each expiry.
        server.tokenLifetimeSeconds = 60
        val first = login()
        pairPrinter()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Advancing the main looper's clock by one lifetime triggers renewal, and idleUntil waits
        // for the new refresh token. Doing it twice shows that renewal repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        idleUntil("new tokens") { NSLAppManager.getRefreshCacheRefreshToken() != first.refresh_token }
        val second = NSLAppManager.getRefreshCacheRefreshToken()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        idleUntil("newer tokens") { NSLAppManager.getRefreshCacheRefreshToken() != second }
        assertFalse(NSLAppManager.checkExpiredIn())
        // The server-side balance change showing up after refreshMemberBankInfo proves that
        // requests still work with the renewed tokens.
        server.account("agent01")!!.cash = 4_000_000
        NSLAppManager.get().refreshMemberBankInfo()
        idleUntil("the balance") { NSLAppManager.get().memberBankInfoLiveData.value?.cash == "4000000" }

        val nav = main.findViewById<NavigationView>(R.id.vNavigationView).getHeaderView(0)
        nav.findViewById<View>(R.id.vNavToLogout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Button 1 only closes the dialog: the session stays live and the sales screen stays open.
        dialog.findViewById<View>(R.id.vDialogBtn1).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(NSLAppManager.checkExpiredIn())
        assertFalse(main.isFinishing)

        nav.findViewById<View>(R.id.vNavToLogout).performClick()
        // Button 2 logs out: the token is expired, the refresh token is empty, the sales screen
        // finishes and AuthActivity is started.
        dialog.findViewById<View>(R.id.vDialogBtn2).performClick()
        assertTrue(NSLAppManager.checkExpiredIn())
        assertEquals("", NSLAppManager.getRefreshCacheRefreshToken())
        assertTrue(main.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, next.component!!.className)
        // Opened from the logout intent with no token, the login screen stays open.
        assertFalse(openLogin(next).isFinishing)
    }

    @Test
    fun uncaughtExceptionWritesTheCrashFileWithTheDeviceFactsAndUploadsItThroughApplog() {
        // Throwing on a separate thread and joining it sends the exception to the default handler
        // without failing the test thread.
        Thread { throw IllegalStateException("J30 crash") }.apply { start(); join() }
        // Exactly one file may sit in the crash directory.
        val file = File(NSLAppManager.getCacheCrashFile(app)).listFiles()!!.single()
        val text = file.readText()
        assertTrue(file.name, file.name.matches(Regex("crash.+\\.txt")))
        for (fact in listOf("App Version: 2.0.4", "Os Version: ${Build.VERSION.RELEASE}_${Build.VERSION.SDK_INT}", "Vendor: ${Build.MANUFACTURER}",
            "Model: ${Build.MODEL}", "CPU ABI: ${Build.CPU_ABI}", "java.lang.IllegalStateException: J30 crash")) {
            assertTrue(fact, text.contains(fact))
        }
        // The upload completes on another thread, so every read of uploadedLogs is synchronized on
        // server.
        idleUntil("the upload") { synchronized(server) { server.uploadedLogs.isNotEmpty() } }
        val uploaded = synchronized(server) { server.uploadedLogs.single() }
        assertEquals(file.name, uploaded.name)
        assertEquals(text, uploaded.text)
    }
}
