/*
 * Drives the About screen through ScreenDriver against a local UpdateServer, whose JSON file the
 * test rewrites between update checks. It points the app's updateChecker at that server and checks
 * the shown name, version and package, the clipboard copy, and the view intent for the source URL.
 * It then runs update checks that report up to date, a newer version closed by either dialog
 * button, and a failure once the server is closed.
 */
package com.brimevo.ui

import android.content.ClipboardManager
import android.content.Intent
import com.brimevo.BrimeVoApplication
import com.brimevo.start.ScreenDriver
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import servers.UpdateServer

@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {
    private val driver = ScreenDriver()
    private val app get() = RuntimeEnvironment.getApplication()

    /** Waits for the update source's answer, which comes from another thread. */
    private fun waitFor(check: () -> Boolean): Boolean {
        // Polls up to 50 times with 100 ms pauses, which gives the answer about five seconds to
        // arrive.
        repeat(50) { if (check()) return true; driver.pause(100) }
        return false
    }

    @Test
    fun aboutShowsTheAppCopiesOpensAndChecksTheUpdateSource() {
        // The file starts with the shipped version JSON, so the first check finds nothing newer.
        val versionFile = File.createTempFile("version", ".json").apply { writeText(UpdateServer.SHIPPED.readText()) }
        val server = UpdateServer(versionFile)
        BrimeVoApplication.instance.updateChecker.sourceUrl = server.url
        driver.launch(MainActivity::class.java)
        driver.click("More")
        driver.click("About")
        assertTrue(driver.has("BrimeVo") && driver.has("版本 1.0.0") && driver.has("com.brimevo"))
        driver.click("复制")
        // The copied text has the form "versionName (versionCode)".
        assertEquals("1.0.0 (1)", app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        driver.click("打开")
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to server.url, opened.action to opened.dataString)

        driver.click("检查更新")
        assertTrue(waitFor { driver.has("最新") })
        // Raising versionCode to 2 makes the following checks report 1.1.0.
        versionFile.writeText("""{"versionName": "1.1.0", "versionCode": 2, "changelog": "修复问题"}""")
        // Each button is tried after a fresh check, and each one must close the new-version
        // dialog.
        for (button in listOf("稍后更新", "好的")) {
            driver.click("检查更新")
            assertTrue(waitFor { driver.has("发现新版本 1.1.0") })
            driver.click(button)
            assertFalse(driver.has("发现新版本 1.1.0"))
        }
        // With the server closed, the next check shows a message that starts with the failure
        // prefix.
        server.close()
        driver.click("检查更新")
        assertTrue(waitFor { driver.texts().any { it.startsWith("检查更新失败") } })
    }
}
