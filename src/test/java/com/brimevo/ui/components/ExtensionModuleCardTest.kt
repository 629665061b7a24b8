/*
 * Exercises ExtensionModuleCard inside a scrolling Column. The selection lives in a test-owned
 * mutableStateOf that the card's callback overwrites, so every check reads what the card handed
 * back. Further checks read toasts through ShadowToast and the application's preset and extension
 * managers. The tests cover picking modules from chips and from the selector dialog with search
 * and category filters, applying, saving and deleting presets, and the test dialog injecting the
 * selected modules into a WebView.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import com.brimevo.BrimeVoApplication
import com.brimevo.start.ScreenDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExtensionModuleCardTest {
    private val driver = ScreenDriver()
    /**
     * The assertions compare toList() of this set against ordered lists, so they depend on the
     * card handing back a set that keeps insertion order.
     */
    private val selection = mutableStateOf(emptySet<String>())

    /** Hosts the card as a create screen would, the selection kept by the host. */
    private fun showCard(initial: Set<String> = emptySet()) {
        // Reset before showing, so each test starts from its own initial selection.
        selection.value = initial
        driver.show {
            MaterialTheme {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    ExtensionModuleCard(selection.value, { selection.value = it })
                }
            }
        }
    }

    @Test
    fun picksFromChipsAndSelectorThenRemovesOneAndClears() {
        showCard()
        driver.click("扩展模块")
        driver.click("🌙 深色模式")
        driver.click("选择模块")
        driver.click("反转页面配色，图片和视频保持原色")
        driver.type("搜索模块", "倍速")
        // The search "倍速" hides the dark-mode entry.
        assertFalse(driver.has("反转页面配色，图片和视频保持原色"))
        driver.click("视频倍速")
        driver.click("清除")
        driver.click("🚫 内容过滤")
        // After the search text is cleared, the "内容过滤" filter still hides dark mode, so the list
        // is narrowed by category alone.
        assertFalse(driver.has("反转页面配色，图片和视频保持原色"))
        driver.click("广告过滤")
        driver.click("全部")
        // The button label carries the number picked: here video speed and ad filter.
        driver.click("完成 (2)")
        assertEquals(listOf("builtin_video_speed", "builtin_ad_filter"), selection.value.toList())
        assertTrue(driver.has("已选择 2 个模块"))
        // This removes builtin_ad_filter and leaves only video speed.
        driver.click("移除")
        assertEquals(setOf("builtin_video_speed"), selection.value)
        driver.click("清空")
        assertTrue(selection.value.isEmpty())
    }

    @Test
    fun appliesSavesAndDeletesPresets() {
        showCard()
        driver.click("扩展模块")
        driver.click("📖 阅读增强")
        // The preset sets its three modules in this order and reports it with a toast.
        assertEquals(listOf("builtin_reading_mode", "builtin_dark_mode", "builtin_back_to_top"), selection.value.toList())
        assertEquals("已应用方案: 阅读增强", ShadowToast.getTextOfLatestToast())
        driver.click("存为方案")
        driver.type("方案名称", "我的阅读")
        driver.click("📦")
        driver.click("⭐")
        driver.click("保存")
        assertEquals("方案已保存: 我的阅读", ShadowToast.getTextOfLatestToast())
        driver.click("清空")
        driver.click("方案")
        driver.click("我的阅读")
        assertEquals(3, selection.value.size)
        driver.scroll("测试")
        driver.click("方案")
        // Deleting the custom preset removes its chip and leaves customPresets empty.
        driver.click("删除")
        assertFalse(driver.has("我的阅读"))
        assertTrue(BrimeVoApplication.instance.modulePresetManager.customPresets.value.isEmpty())
    }

    @Test
    fun testDialogInjectsTheSelectedModulesOnceThePageHasLoaded() {
        // linkedSetOf fixes the order that is passed to buildInjectionScript.
        showCard(linkedSetOf("builtin_dark_mode", "builtin_back_to_top"))
        driver.click("测试")
        assertTrue(driver.has("✅ 已注入 2 个模块"))
        val page = shadowOf(driver.webViews().single())
        // The test page is loaded as data with MODULE_TEST_PAGE_URL as its base URL.
        assertEquals(MODULE_TEST_PAGE_URL, page.lastLoadDataWithBaseURL.baseUrl)
        // The injected script must equal what the extension manager builds from the same
        // selection.
        assertEquals(BrimeVoApplication.instance.extensionManager.buildInjectionScript(selection.value), page.lastEvaluatedJavascript)
        driver.click("完成")
        // Closing the dialog leaves no WebView on screen.
        assertTrue(driver.webViews().isEmpty())
    }
}
