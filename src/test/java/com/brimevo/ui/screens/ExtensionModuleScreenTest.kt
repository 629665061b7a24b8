/*
 * Drives the extension modules screen reached from MainActivity through "More" and "Extension
 * Modules". The tests cover manual creation with a category and an inserted snippet, search,
 * opening, deleting, copying a share code to the clipboard and importing it again, and rejecting a
 * code that does not decode. Results are read from the application's extension manager, the system
 * clipboard and ShadowToast.
 */
package com.brimevo.ui.screens

import android.content.ClipboardManager
import com.brimevo.BrimeVoApplication
import com.brimevo.core.extension.ExtensionModule
import com.brimevo.core.extension.ModuleCategory
import com.brimevo.start.ScreenDriver
import com.brimevo.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExtensionModuleScreenTest {
    private val driver = ScreenDriver()
    private val manager get() = BrimeVoApplication.instance.extensionManager

    private fun openScreen() {
        driver.launch(MainActivity::class.java)
        driver.click("More")
        driver.click("Extension Modules")
    }

    @Test
    fun createsAModuleWithASnippetSearchesOpensAndDeletesIt() {
        openScreen()
        driver.click("创建模块")
        driver.click("手动创建")
        driver.type("模块名称", "我的模块")
        driver.click("分类：📦 其他")
        driver.click("🧭 导航辅助")
        // The code is typed into the field labelled "页面加载完成后".
        driver.type("页面加载完成后", "console.log(1);")
        driver.click("插入代码片段")
        driver.type("搜索代码片段", "提示")
        driver.click("插入")
        driver.click("保存")
        val module = manager.userModules.value.single()
        assertEquals("我的模块" to ModuleCategory.NAVIGATION, module.name to module.category)
        // The inserted snippet follows the typed code after an empty line.
        assertTrue(module.code.startsWith("console.log(1);\n\nfunction showToast"))
        driver.type("搜索模块", "我的")
        // The search "我的" hides the built-in dark mode module.
        assertFalse(driver.has("深色模式"))
        driver.click("我的模块")
        assertTrue(driver.has("编辑模块") && driver.has(module.code))
        driver.back()
        // The last card's 删除, at the end of the list, is not under the + button
        driver.scroll("删除")
        driver.click("删除")
        // The first tap asks for confirmation and the second confirms the deletion.
        driver.click("删除")
        assertTrue(manager.userModules.value.isEmpty())
    }

    @Test
    fun copiesAShareCodeAndImportsThePastedCode() {
        // Added through the manager before launch, so the screen shows it from the start.
        val module = manager.addModule(ExtensionModule(name = "分享我", code = "console.log('x');"))
        openScreen()
        driver.type("搜索模块", "分享我")
        driver.click("分享")
        driver.click("复制")
        val clipboard = driver.activity.getSystemService(ClipboardManager::class.java)!!
        // The clipboard holds exactly what exportShareCode gives for this module.
        assertEquals(manager.exportShareCode(module), clipboard.primaryClip!!.getItemAt(0).text.toString())
        driver.click("导入模块")
        // "粘贴" fills the code field from the clipboard copied above.
        driver.click("粘贴")
        driver.click("导入")
        assertEquals("已导入模块: 分享我", ShadowToast.getTextOfLatestToast())
        // Importing adds a second copy next to the original, so two modules match.
        assertEquals(2, manager.userModules.value.count { it.name == "分享我" && it.code == module.code })
    }

    @Test
    fun aCodeThatDoesNotDecodeShowsAnError() {
        openScreen()
        driver.click("导入模块")
        // The text carries the share-code prefix, but its body does not decode, so the screen
        // shows an error and adds nothing.
        driver.type("分享码", "BRIMEVO-MODULE:不是分享码")
        driver.click("导入")
        assertTrue(driver.has("分享码无效，请检查后重试"))
        assertTrue(manager.userModules.value.isEmpty())
    }
}
