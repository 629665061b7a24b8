/*
 * Runs every AnnouncementTemplate through AnnouncementDialog. For each one it checks that the
 * title and body show, that the link button hands its URL to the open callback, and that the
 * template's own dismiss button calls the dismiss callback. A second test checks that a blank link
 * URL produces no link button.
 */
package com.brimevo.ui.components.announcement

import com.brimevo.data.model.Announcement
import com.brimevo.start.ScreenDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnnouncementDialogTest {
    private val driver = ScreenDriver()

    /**
     * getValue throws for a template that has no entry here, so a new template fails the test
     * until its label is added.
     */
    private val dismissLabels = mapOf(
        AnnouncementTemplate.MINIMAL to "确定", AnnouncementTemplate.XIAOHONGSHU to "好的 👍",
        AnnouncementTemplate.GRADIENT to "确定", AnnouncementTemplate.GLASSMORPHISM to "关闭",
        AnnouncementTemplate.NEON to "ENTER", AnnouncementTemplate.CUTE to "知道啦~ 💕",
        AnnouncementTemplate.ELEGANT to "确认", AnnouncementTemplate.FESTIVE to "🎁 收到啦",
        AnnouncementTemplate.DARK to "确定", AnnouncementTemplate.NATURE to "🌱 好的",
    )

    @Test
    fun eachTemplateShowsContentAndLinkAndDismisses() {
        for (template in AnnouncementTemplate.entries) {
            var opened: String? = null
            var dismissed = false
            val announcement = Announcement("公告", "正文 $template", "https://link.example", "看看", template = template)
            // The dismissed flag lives in the loop, so each template starts out shown.
            driver.show { if (!dismissed) AnnouncementDialog(AnnouncementConfig(announcement), { dismissed = true }, { opened = it }) }
            // The template name serves as the assertion message, to point at the one that failed.
            assertTrue(template.name, driver.has("公告") && driver.has("正文 $template"))
            driver.click("看看")
            assertEquals(template.name, "https://link.example", opened)
            driver.click(dismissLabels.getValue(template))
            assertTrue(template.name, dismissed)
        }
    }

    @Test
    fun noLinkButtonWithoutUrl() {
        // A linkUrl of only a space counts as no link, even though linkText is set.
        val announcement = Announcement("公告", "正文", linkUrl = " ", linkText = "看看", template = AnnouncementTemplate.CUTE)
        driver.show { AnnouncementDialog(AnnouncementConfig(announcement), {}, {}) }
        assertTrue(driver.has("正文"))
        assertFalse(driver.texts().any { "看看" in it })
    }
}
