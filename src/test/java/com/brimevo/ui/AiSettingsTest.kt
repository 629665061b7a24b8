/*
 * Drives the AI Settings screen against an AiStubServer that is started for each test instance and
 * closed after each test, and reads results back through the app's aiConfigManager. It covers
 * adding a key and testing its connection for the success, 401 and unreachable cases. It covers
 * listing the stub's models in two sort orders, saving the chosen one with its capabilities,
 * marking it default and deleting it. It also covers the edit dialog for alias, capabilities and
 * per-capability features, including cancel and a blank alias.
 */
package com.brimevo.ui

import com.brimevo.BrimeVoApplication
import com.brimevo.data.model.AiFeature
import com.brimevo.data.model.AiModel
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.ModelCapability
import com.brimevo.data.model.SavedModel
import com.brimevo.start.ScreenDriver
import com.brimevo.stubs.ai.AiStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiSettingsTest {
    private val server = AiStubServer.start()
    private val driver = ScreenDriver()
    private val manager get() = BrimeVoApplication.instance.aiConfigManager

    @After
    fun stop() = server.close()

    private fun open() {
        driver.launch(MainActivity::class.java)
        driver.click("More")
        driver.click("AI Settings")
    }

    /** Lets the screen settle until a text starting with [prefix] shows. */
    private fun waitFor(prefix: String): String {
        // Tries 50 times with 100 ms pauses, about five seconds in all. On timeout the error lists
        // every text on screen, and on success the full matching text is returned so the caller
        // can compare the whole message.
        repeat(50) {
            driver.texts().firstOrNull { it.startsWith(prefix) }?.let { return it }
            driver.pause(100)
        }
        throw AssertionError("\"$prefix\" does not show; the screen has: ${driver.texts()}")
    }

    /**
     * Changes one field of the key, saves it and runs the connection test again, so each call
     * produces a fresh test result.
     */
    private fun editKey(field: String, value: String) {
        driver.click("编辑")
        driver.type(field, value)
        driver.click("保存")
        driver.click("测试连接")
    }

    @Test
    fun keysAreAddedTestedEditedAndDeleted() {
        open()
        driver.click("添加密钥")
        driver.type("API 密钥", "sk-test-123456")
        // The Base URL is typed with a trailing slash, and the saved key holds it without one.
        driver.type("Base URL", server.baseUrl + "/")
        driver.click("保存")
        assertEquals(server.baseUrl, manager.getApiKeys().single().baseUrl)
        driver.click("测试连接")
        // Waiting on the shared prefix returns the full message, here the success text.
        assertEquals("连接成功", waitFor("连接"))
        editKey("API 密钥", "wrong-key")
        // The changed key gives a failure that shows the status code 401 and its reason.
        assertEquals("连接失败: 401 - Unauthorized", waitFor("连接失败"))
        editKey("Base URL", "http://127.0.0.1:1/v1")
        // Port 1 on localhost gives a connection failure, and only the presence of some reason
        // after the prefix is checked.
        assertTrue(waitFor("连接失败").length > "连接失败: ".length)
        driver.click("删除")
        assertTrue(driver.has("还没有 API 密钥"))
        assertTrue(manager.getApiKeys().isEmpty())
    }

    @Test
    fun modelsAreAddedFromTheListSortedMadeDefaultAndDeleted() {
        // A key with id "k" is saved directly, so the add-model list can load models through it.
        manager.saveApiKey(ApiKeyConfig(id = "k", apiKey = "sk-test", baseUrl = server.baseUrl))
        open()
        driver.click("添加模型")
        waitFor("Stub Chat")
        val order = { driver.texts().filter { it.startsWith("Stub ") } }
        // This is the order before any sort chip is tapped. The two orders below depend on the
        // stub's model data.
        assertEquals(listOf("Stub Chat", "Stub Image", "Stub Reasoner", "Stub Vision"), order())
        driver.click("上下文")
        assertEquals(listOf("Stub Chat", "Stub Reasoner", "Stub Vision", "Stub Image"), order())
        driver.click("价格↑")
        assertEquals(listOf("Stub Vision", "Stub Chat", "Stub Reasoner", "Stub Image"), order())
        // Tapping a listed model saves it at once under key "k", with TEXT and VISION as its
        // capabilities.
        driver.click("Stub Vision")
        val saved = manager.getSavedModels().single()
        assertEquals("k", saved.apiKeyId)
        assertEquals(listOf(ModelCapability.TEXT, ModelCapability.VISION), saved.capabilities)
        driver.click("模型菜单")
        driver.click("Set as default")
        assertTrue(manager.getSavedModels().single().isDefault && driver.has("默认"))
        driver.click("模型菜单")
        // Once the model is the default, its menu no longer offers Set as default.
        assertFalse(driver.has("Set as default"))
        driver.click("Delete")
        assertTrue(manager.getSavedModels().isEmpty())
    }

    @Test
    fun editModelSavesAliasCapabilitiesAndFeaturesAndCancelKeepsTheOld() {
        // The model is saved with no capabilities or features given, so the dialog opens on the
        // model's defaults.
        manager.saveModel(SavedModel(id = "m", model = AiModel(id = "stub-chat", name = "Stub Chat"), apiKeyId = "k"))
        open()
        driver.click("模型菜单")
        driver.click("Edit")
        driver.type("模型别名", "助手")
        driver.click("图像生成")
        assertTrue(driver.has("HTML 编程配图、图标生成"))
        driver.click("文本")
        driver.click("HTML 编程")
        assertTrue(driver.has("模块开发"))
        driver.click("模块开发")
        // the emptied set is dropped: the capability shows its defaults again
        assertTrue(driver.has("HTML 编程、模块开发"))
        // Turning 模块开发 off from the restored defaults leaves HTML coding alone, and that single
        // feature is what gets saved.
        driver.click("模块开发")
        driver.click("确定")
        val saved = manager.getSavedModels().single()
        assertEquals("助手", saved.alias)
        assertEquals(listOf(ModelCapability.TEXT, ModelCapability.IMAGE_GENERATION), saved.capabilities)
        // Only the TEXT capability has an entry in modelFeatures.
        assertEquals(mapOf(ModelCapability.TEXT to setOf(AiFeature.HTML_CODING)), saved.modelFeatures)
        assertTrue(driver.has("助手"))

        driver.click("模型菜单")
        driver.click("Edit")
        driver.type("模型别名", " ")
        // Cancel discards the blank alias and leaves the stored model equal to the one saved
        // before.
        driver.click("取消")
        assertEquals(saved, manager.getSavedModels().single())
        driver.click("模型菜单")
        driver.click("Edit")
        driver.type("模型别名", " ")
        driver.click("确定")
        // A blank alias is stored as null, and the list shows the model's name again.
        assertEquals(null, manager.getSavedModels().single().alias)
        assertTrue(driver.has("Stub Chat"))
    }
}
