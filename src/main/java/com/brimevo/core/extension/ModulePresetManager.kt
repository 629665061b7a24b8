/*
 * Keeps the module presets: four fixed built-in ones made of built-in module ids, plus user
 * presets held in a StateFlow that mirrors their Gson JSON in SharedPreferences. Every change goes
 * through saveCustomPresets, which writes to storage and then updates the flow, so observers and
 * storage stay in step.
 */
package com.brimevo.core.extension

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 扩展模块预设（方案）：内置方案，以及存在 SharedPreferences 里的自定义方案（Gson JSON）。
 */
class ModulePresetManager(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /** 内置方案，由内置模块组成 */
    val builtInPresets: List<ModulePreset> = listOf(
        ModulePreset("preset_reading", "阅读增强", "阅读模式、深色模式和返回顶部", "📖",
            listOf("builtin_reading_mode", "builtin_dark_mode", "builtin_back_to_top"), builtIn = true, createdAt = 0),
        ModulePreset("preset_clean", "清爽浏览", "过滤广告并屏蔽弹窗", "🧹",
            listOf("builtin_ad_filter", "builtin_element_blocker"), builtIn = true, createdAt = 0),
        ModulePreset("preset_video", "视频观看", "视频倍速和广告过滤", "🎬",
            listOf("builtin_video_speed", "builtin_ad_filter"), builtIn = true, createdAt = 0),
        ModulePreset("preset_tools", "效率工具", "自动滚动、返回顶部和解除复制限制", "⚡",
            listOf("builtin_auto_scroll", "builtin_back_to_top", "builtin_unlock_copy"), builtIn = true, createdAt = 0)
    )

    /**
     * Loaded once, at construction. This relies on prefs and gson being initialized first, which
     * their declaration order above guarantees.
     */
    private val _customPresets = MutableStateFlow(loadCustomPresets())
    /** 用户保存的方案 */
    val customPresets: StateFlow<List<ModulePreset>> = _customPresets

    /**
     * A missing key and JSON that Gson can't read both yield an empty list rather than an
     * exception.
     */
    private fun loadCustomPresets(): List<ModulePreset> =
        prefs.getString(KEY_CUSTOM_PRESETS, null)?.let { json ->
            runCatching { gson.fromJson<List<ModulePreset>>(json, PRESET_LIST_TYPE) }.getOrNull()
        }.orEmpty()

    private fun saveCustomPresets(presets: List<ModulePreset>) {
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the flow is set right after, so readers see the new list without waiting for the disk
        // write.
        prefs.edit().putString(KEY_CUSTOM_PRESETS, gson.toJson(presets)).apply()
        _customPresets.value = presets
    }

    /** 全部方案：内置在前 */
    fun getAllPresets(): List<ModulePreset> = builtInPresets + _customPresets.value

    /**
     * Saves the modules as a custom preset. The name is trimmed and must not be blank; repeated
     * ids are kept once, and an empty selection is refused.
     */
    fun savePreset(name: String, description: String, icon: String, moduleIds: Collection<String>): ModulePreset {
        require(name.isNotBlank()) { "方案名称不能为空" }
        require(moduleIds.isNotEmpty()) { "方案至少包含一个模块" }
        // Only the name and description are trimmed; the icon is stored as given. distinct keeps
        // the first occurrence, so [a, b, a] becomes [a, b]. The ids are not checked against
        // existing modules.
        val preset = ModulePreset(name = name.trim(), description = description.trim(), icon = icon, moduleIds = moduleIds.distinct())
        saveCustomPresets(_customPresets.value + preset)
        return preset
    }

    /** Deletes a custom preset; built-in presets can't be deleted. */
    fun deletePreset(id: String): Boolean {
        // Built-in presets are never in _customPresets, so their ids end up here and return false.
        if (_customPresets.value.none { it.id == id }) return false
        saveCustomPresets(_customPresets.value.filterNot { it.id == id })
        return true
    }

    companion object {
        private const val PREFS_NAME = "module_presets"
        private const val KEY_CUSTOM_PRESETS = "custom_presets"
        private val PRESET_LIST_TYPE = object : TypeToken<List<ModulePreset>>() {}.type
    }
}
