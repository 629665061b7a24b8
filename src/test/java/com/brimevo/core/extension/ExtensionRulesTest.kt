/*
 * Checks ExtensionManager's share codes, injection script and built-in module rules, and
 * ModulePresetManager's preset rules. Managers are built on the Robolectric application.
 * Constructing a fresh manager on the same app and reading back what the first one saved is how
 * the tests check persistence. A share code is SHARE_CODE_PREFIX followed by Base64-encoded JSON,
 * as the code helper builds it.
 */
package com.brimevo.core.extension

import com.brimevo.ui.components.ModulePresetAppliedAction
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExtensionRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val modules = ExtensionManager(app)
    private val presets = ModulePresetManager(app)

    @Test
    fun aShareCodeImportsAsANewUserModule() {
        val module = modules.addModule(ExtensionModule(name = "模块", code = "a();", category = ModuleCategory.VIDEO))
        // Whitespace and newlines around the code are ignored. The import becomes a new module
        // with its own id but the same name, code and category.
        val imported = modules.importShareCode(" \n" + modules.exportShareCode(module) + "\n").getOrThrow()
        assertNotEquals(module.id, imported.id)
        assertEquals(Triple("模块", "a();", ModuleCategory.VIDEO), Triple(imported.name, imported.code, imported.category))
        // Importing a built-in module's share code yields an ordinary user module. The count of 3
        // covers the added module, its import and this copy, and a fresh manager must read all
        // three back.
        val copy = modules.importShareCode(modules.exportShareCode(modules.builtInModules.first())).getOrThrow()
        assertFalse(copy.builtIn)
        assertEquals(3, ExtensionManager(app).userModules.value.size)
    }

    @Test
    fun codesThatDoNotDecodeToAModuleAreRefused() {
        fun code(json: String) = ExtensionManager.SHARE_CODE_PREFIX + Base64.getEncoder().encodeToString(json.toByteArray())
        // Each of these fails: an empty string, a string without the prefix, bad Base64, text that
        // is not JSON, JSON lacking code and JSON lacking name. None of them adds a module.
        listOf("", "abc", ExtensionManager.SHARE_CODE_PREFIX + "!!", code("not json"), code("{\"name\":\"x\"}"), code("{\"code\":\"a();\"}"))
            .forEach { assertTrue(it, modules.importShareCode(it).isFailure) }
        assertTrue(modules.userModules.value.isEmpty())
    }

    @Test
    fun theInjectionScriptRunsEachKnownModuleOnceInOrder() {
        val first = modules.addModule(ExtensionModule(name = "一", code = "first();"))
        val second = modules.addModule(ExtensionModule(name = "二", code = "second();"))
        // The missing id and the second copy of second are dropped, and modules run in the order
        // first listed. Each one is wrapped in a check on loaded[id] so it returns early if it
        // already ran. A list with no known module gives an empty script.
        val script = modules.buildInjectionScript(listOf(second.id, "missing", first.id, second.id))
        assertEquals(1, Regex("second\\(\\);").findAll(script).count())
        assertTrue(script.indexOf("second();") < script.indexOf("first();"))
        assertTrue(script.contains("if (loaded[\"${first.id}\"]) return;"))
        assertEquals("", modules.buildInjectionScript(listOf("missing")))
    }

    @Test
    fun builtInModulesStayAndTheirSwitchIsStored() {
        val dark = modules.getModule("builtin_dark_mode")!!
        // Deleting or updating a built-in module returns false. Disabling it is stored, so a new
        // manager leaves it out of the enabled and available lists while getModule still finds it.
        assertFalse(modules.deleteModule(dark.id) || modules.updateModule(dark.copy(name = "x")))
        modules.setBuiltInEnabled(dark.id, false)
        val again = ExtensionManager(app)
        assertFalse(dark in again.getEnabledBuiltInModules() || dark in again.getAvailableModules())
        assertEquals(dark, again.getModule(dark.id))
    }

    @Test
    fun presetsKeepEachModuleOnceAndBuiltInsCannotBeDeleted() {
        // The name is trimmed and repeated module ids are removed in order. A blank name or an
        // empty module list throws IllegalArgumentException. Built-in presets cannot be deleted,
        // and they refer only to built-in module ids.
        val preset = presets.savePreset(" 我的 ", "", "⭐", listOf("a", "a", "b"))
        assertEquals("我的" to listOf("a", "b"), preset.name to preset.moduleIds)
        assertEquals(listOf(preset), ModulePresetManager(app).customPresets.value)
        assertThrows(IllegalArgumentException::class.java) { presets.savePreset(" ", "", "⭐", listOf("a")) }
        assertThrows(IllegalArgumentException::class.java) { presets.savePreset("空", "", "⭐", emptyList()) }
        assertFalse(presets.deletePreset("preset_reading"))
        assertTrue(presets.deletePreset(preset.id) && presets.customPresets.value.isEmpty())
        val builtInIds = modules.builtInModules.map { it.id }
        assertTrue(presets.builtInPresets.all { builtInIds.containsAll(it.moduleIds) })
    }

    @Test
    fun applyingAPresetSelectsEachModuleOnce() {
        var applied = emptySet<String>()
        // The action is invoked with a preset and hands the callback its module ids as a set, so
        // the repeated "a" appears once.
        ModulePresetAppliedAction({ applied = it }, app)(ModulePreset(name = "p", moduleIds = listOf("a", "b", "a")))
        assertEquals(setOf("a", "b"), applied)
    }
}
