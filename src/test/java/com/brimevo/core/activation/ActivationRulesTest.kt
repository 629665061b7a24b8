/*
 * Checks the application's activation manager and announcement manager. The activation tests save
 * a WebApp that holds one code, then call verifyActivationCode with typed input. After each call
 * they compare the manager's checkActivation answer for that code list with the isActivated flag
 * read back from the database. The time-limited case uses id -1, which no test saves, so only the
 * manager's own record of the code matters there. Announcements are checked per app id.
 */
package com.brimevo.core.activation

import com.brimevo.BrimeVoApplication
import com.brimevo.data.model.Announcement
import com.brimevo.data.model.WebApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivationRulesTest {
    private val app get() = BrimeVoApplication.instance
    private val manager get() = app.activationManager
    private val dao get() = app.database.webAppDao()

    /**
     * Inserts a WebApp whose only activation code is the given one and returns the id from
     * dao.insert, which the later calls use as the app id.
     */
    private fun saved(code: ActivationCode) = runBlocking { dao.insert(WebApp(name = "应用", url = "https://a.example", activationCodeList = listOf(code))) }

    private fun activated(id: Long) = runBlocking { dao.getWebAppById(id)!!.isActivated }

    @Test
    fun wrongCodeIsRefusedAndRightCodeActivatesTheSavedApp() = runBlocking {
        val code = ActivationCode("ABCD-1234")
        val id = saved(code)
        // "ABCD-12345" has one character more than the code, so it must be refused even though the
        // code is a prefix of it.
        assertEquals(ActivationResult.Invalid, manager.verifyActivationCode(id, "ABCD-12345", listOf(code)))
        assertFalse(activated(id) || manager.checkActivation(id, listOf(code)))
        // Leading and trailing spaces and lower case still match, so the input is trimmed and
        // compared without regard to case before this succeeds.
        assertEquals(ActivationResult.Success, manager.verifyActivationCode(id, " abcd-1234 ", listOf(code)))
        assertTrue(activated(id) && manager.checkActivation(id, listOf(code)))
        // checkActivation judges against the code list passed in, so an empty list fails even for
        // an app just activated, and the next line expects that failure to clear the stored flag.
        assertFalse("a code taken off the app no longer holds", manager.checkActivation(id, emptyList()))
        assertFalse(activated(id))
    }

    @Test
    fun usageLimitedCodeIsUsedUpAfterItsUses() = runBlocking {
        val code = ActivationCode("USE-2", ActivationCodeType.USAGE_LIMITED, usageLimit = 2)
        val id = saved(code)
        // With usageLimit 2, the test expects this verify and the first check to take the two
        // uses. The second check then finds none left, clears the flag, and a fresh verify reports
        // UsedUp.
        assertEquals(ActivationResult.Success, manager.verifyActivationCode(id, "USE-2", listOf(code)))
        assertTrue(manager.checkActivation(id, listOf(code)))
        assertFalse(manager.checkActivation(id, listOf(code)))
        assertFalse(activated(id))
        assertEquals(ActivationResult.UsedUp, manager.verifyActivationCode(id, "USE-2", listOf(code)))
    }

    @Test
    fun timeLimitedCodeExpiresAfterItsTimeFromTheFirstUse() = runBlocking {
        val code = ActivationCode("TIME-1", ActivationCodeType.TIME_LIMITED, timeLimitMs = 50)
        assertEquals(ActivationResult.Success, manager.verifyActivationCode(-1L, "TIME-1", listOf(code)))
        // Sleeping 60 ms outlasts the 50 ms limit counted from the verify on the line above, so
        // both the check and a second verify see the code as expired.
        Thread.sleep(60)
        assertFalse(manager.checkActivation(-1L, listOf(code)))
        assertEquals(ActivationResult.Expired, manager.verifyActivationCode(-1L, "TIME-1", listOf(code)))
    }

    @Test
    fun showOnceAnnouncementShowsUntilMarkedOthersAlways() {
        val announcements = app.announcementManager
        val once = Announcement("公告", "内容")
        // An Announcement built with only a title and content is shown until markAnnouncementShown
        // is called for app 5. A copy with showOnce = false keeps showing, and a null announcement
        // never shows.
        assertTrue(announcements.shouldShowAnnouncement(5, once))
        announcements.markAnnouncementShown(5, 1)
        assertFalse(announcements.shouldShowAnnouncement(5, once))
        assertTrue(announcements.shouldShowAnnouncement(5, once.copy(showOnce = false)))
        assertFalse(announcements.shouldShowAnnouncement(6, null))
    }
}
