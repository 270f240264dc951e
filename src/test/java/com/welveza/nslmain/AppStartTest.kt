/*
 * Checks the cold start as a launcher would. Robolectric builds the application object from the
 * manifest as NSLApplication, the package's launch intent names AuthActivity, and the screen set
 * up from that intent shows both login fields.
 */
package com.welveza.nslmain

import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.welveza.nslmain.app.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherOpensLoginScreenThroughManifestApplication() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is NSLApplication)
        // The `!!` fails the test outright if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(AuthActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(AuthActivity::class.java, launch).setup().get()
        assertTrue(activity.findViewById<EditText>(R.id.vloginUseEdit).isShown)
        assertTrue(activity.findViewById<EditText>(R.id.vloginPassEdit).isShown)
    }
}
