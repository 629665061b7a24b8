/*
 * Creates extension modules through the AI development screen, backed by an AiStubServer. open
 * saves an API key and a text model pointing at that server, launches MainActivity and navigates
 * to "AI 开发". The tests follow the step log up to "🔧 语法检查 · 成功", then save or retry. The checks
 * cover a category chosen by the user overriding the one the AI returns, and a 401 error being
 * shown and then cleared by a retry with a valid key.
 */
package com.brimevo.ui.screens

import com.brimevo.BrimeVoApplication
import com.brimevo.core.extension.ModuleCategory
import com.brimevo.data.model.AiModel
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.ModelCapability
import com.brimevo.data.model.SavedModel
import com.brimevo.start.ScreenDriver
import com.brimevo.stubs.ai.AiStubServer
import com.brimevo.ui.MainActivity
import com.brimevo.ui.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiModuleDeveloperTest {
    private val server = AiStubServer.start()
    private val driver = ScreenDriver()
    private val app get() = BrimeVoApplication.instance

    @After
    fun stop() = server.close()

    private fun open(apiKey: String) {
        app.aiConfigManager.saveApiKey(ApiKeyConfig(id = "k", apiKey = apiKey, baseUrl = server.baseUrl))
        // The model refers to the key by apiKeyId "k", and that is how requests reach the stub's
        // baseUrl.
        app.aiConfigManager.saveModel(SavedModel(id = "m", model = AiModel(id = "stub-chat", name = "Stub Chat"), apiKeyId = "k", capabilities = listOf(ModelCapability.TEXT)))
        driver.launch(MainActivity::class.java)
        driver.click("More")
        driver.click("Extension Modules")
        driver.click("创建模块")
        driver.click("AI 开发")
    }

    /** Lets the screen settle until [text] shows. */
    private fun waitFor(text: String) {
        // Up to 50 checks with 100 ms pauses, about five seconds in all.
        repeat(50) {
            if (driver.has(text)) return
            driver.pause(100)
        }
        throw AssertionError("\"$text\" does not show; the screen has: ${driver.texts()}")
    }

    @Test
    fun aQuickPromptInAChosenCategoryBecomesASavedModule() {
        open("sk-test")
        driver.click("隐藏页面上的广告")
        // The quick prompt fills in its text, and the category still shows automatic detection.
        assertTrue(driver.has("隐藏页面上的广告") && driver.has("分类：🤖 自动识别"))
        driver.click("分类：")
        driver.click("样式修改")
        driver.click("开始开发")
        // The syntax-check step comes last, so waiting for it means the whole run has finished.
        waitFor("🔧 语法检查 · 成功")
        assertTrue(driver.has("🔍 需求分析") && driver.has("💭 AI 思考") && driver.has("🔧 解析模块 · 成功"))
        driver.scroll("保存模块")
        // the AI would file it under content filtering; the chosen category wins
        assertTrue(driver.has("分类：样式修改") && driver.has("console.log(\"隐藏页面上的广告\");"))
        driver.click("保存模块")
        // Exactly one user module must exist after saving.
        val module = app.extensionManager.userModules.value.single()
        assertEquals(listOf("隐藏页面上的广告", "console.log(\"隐藏页面上的广告\");"), listOf(module.name, module.code))
        assertEquals(ModuleCategory.STYLE_MODIFIER, module.category)
        // Saving returns to the extension modules screen.
        assertEquals(Screen.ExtensionModules, (driver.activity as MainActivity).screen)
        driver.scroll("我的模块 (1)")
        assertTrue(driver.has("隐藏页面上的广告"))
    }

    @Test
    fun aFailedRequestShowsTheErrorAndRetryRunsAgain() {
        // The stub rejects this key with 401.
        open("bad-key")
        driver.type("描述你想要的模块", "添加返回顶部按钮")
        driver.click("开始开发")
        waitFor("请求失败: 401 - invalid api key")
        assertFalse(driver.has("保存模块"))
        // Saving under the same id "k" replaces the rejected key before the retry.
        app.aiConfigManager.saveApiKey(ApiKeyConfig(id = "k", apiKey = "sk-test", baseUrl = server.baseUrl))
        driver.click("重试")
        waitFor("🔧 语法检查 · 成功")
        assertFalse(driver.has("请求失败: 401 - invalid api key"))
        // A retry must not leave a second "🔍 需求分析" step in the log.
        assertEquals(1, driver.texts().count { it == "🔍 需求分析" })
        // the AI picked the category whose words the request shares
        driver.scroll("保存模块")
        assertTrue(driver.has("分类：导航辅助"))
    }
}
