package com.brimevo.core.extension

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Base64
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 扩展模块管理：内置模块和用户模块（SharedPreferences 里的 Gson JSON）、内置模块的启用、
 * 增删改、分享码导出导入，以及注入页面的脚本。
 */
class ExtensionManager(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /** 内置模块，顺序即快速选择里的顺序 */
    val builtInModules: List<ExtensionModule> = BuiltInModules.all

    /**
     * This is read once at construction; afterwards every change goes through saveUserModules,
     * which keeps the store and this flow in step.
     */
    private val _userModules = MutableStateFlow(loadUserModules())
    /** 用户创建或导入的模块 */
    val userModules: StateFlow<List<ExtensionModule>> = _userModules

    /**
     * The set is copied because the set SharedPreferences returns must not be modified.
     */
    private val _disabledBuiltInIds = MutableStateFlow(prefs.getStringSet(KEY_DISABLED_BUILT_INS, null).orEmpty().toSet())
    /** 被关闭的内置模块 id */
    val disabledBuiltInIds: StateFlow<Set<String>> = _disabledBuiltInIds

    /**
     * Unreadable JSON yields an empty list instead of a crash, and the next save overwrites it.
     */
    private fun loadUserModules(): List<ExtensionModule> =
        prefs.getString(KEY_USER_MODULES, null)?.let { json ->
            runCatching { gson.fromJson<List<ExtensionModule>>(json, MODULE_LIST_TYPE) }.getOrNull()
        }.orEmpty()

    /**
     * apply() writes asynchronously, while the flow is updated at once.
     */
    private fun saveUserModules(modules: List<ExtensionModule>) {
        prefs.edit().putString(KEY_USER_MODULES, gson.toJson(modules)).apply()
        _userModules.value = modules
    }

    /** 全部模块：内置在前，用户模块在后 */
    fun getAllModules(): List<ExtensionModule> = builtInModules + _userModules.value

    /** 已启用的内置模块 */
    fun getEnabledBuiltInModules(): List<ExtensionModule> = builtInModules.filter { it.id !in _disabledBuiltInIds.value }

    /** 可选模块：已启用的内置模块和全部用户模块 */
    fun getAvailableModules(): List<ExtensionModule> = getEnabledBuiltInModules() + _userModules.value

    fun isBuiltInEnabled(id: String): Boolean = id !in _disabledBuiltInIds.value

    fun setBuiltInEnabled(id: String, enabled: Boolean) {
        // A new set is stored each time, which keeps the caution above about the returned set.
        val ids = if (enabled) _disabledBuiltInIds.value - id else _disabledBuiltInIds.value + id
        prefs.edit().putStringSet(KEY_DISABLED_BUILT_INS, ids).apply()
        _disabledBuiltInIds.value = ids
    }

    /**
     * Built-ins are searched first, so a user module with a built-in's id is never returned here.
     */
    fun getModule(id: String): ExtensionModule? = getAllModules().firstOrNull { it.id == id }

    /** The modules of the given ids in the ids' order; ids of no module are skipped. */
    fun getModulesByIds(ids: Collection<String>): List<ExtensionModule> = ids.mapNotNull(::getModule)

    /** Adds a user module; it is never stored as built-in. */
    fun addModule(module: ExtensionModule): ExtensionModule {
        val added = module.copy(builtIn = false)
        saveUserModules(_userModules.value + added)
        return added
    }

    /** Replaces the user module of the same id; built-in modules can't be changed. */
    fun updateModule(module: ExtensionModule): Boolean {
        if (_userModules.value.none { it.id == module.id }) return false
        // createdAt is taken from the argument, and only updatedAt is renewed.
        val updated = module.copy(builtIn = false, updatedAt = System.currentTimeMillis())
        saveUserModules(_userModules.value.map { if (it.id == module.id) updated else it })
        return true
    }

    /** Deletes a user module; built-in modules can't be deleted. */
    fun deleteModule(id: String): Boolean {
        if (_userModules.value.none { it.id == id }) return false
        saveUserModules(_userModules.value.filterNot { it.id == id })
        return true
    }

    /** 模块的分享码：前缀加模块 JSON 的 Base64 */
    fun exportShareCode(module: ExtensionModule): String =
        SHARE_CODE_PREFIX + Base64.getEncoder().encodeToString(gson.toJson(module).toByteArray(Charsets.UTF_8))

    /**
     * Decodes a share code and adds its module as a new user module (new id, not built-in). A
     * code without the prefix, not Base64, not a module, or without name or code is refused.
     */
    fun importShareCode(shareCode: String): Result<ExtensionModule> = runCatching {
        // Whitespace is dropped, so a code broken over lines or pasted with spaces still decodes.
        val code = shareCode.filterNot { it.isWhitespace() }
        require(code.startsWith(SHARE_CODE_PREFIX)) { "不是扩展模块分享码" }
        // Invalid Base64 throws IllegalArgumentException, which runCatching turns into a failure.
        val json = String(Base64.getDecoder().decode(code.removePrefix(SHARE_CODE_PREFIX)), Charsets.UTF_8)
        // Gson returns null for empty JSON text.
        val module = requireNotNull(gson.fromJson(json, ExtensionModule::class.java)) { "分享码内容为空" }
        // Gson can set a non-null Kotlin field to null when the JSON says null, hence the null
        // checks here and the fallbacks below.
        require(!module.name.isNullOrBlank() && !module.code.isNullOrBlank()) { "分享码缺少模块名称或代码" }
        val now = System.currentTimeMillis()
        // A fresh id keeps an import from ever replacing an existing module, even one imported
        // from this same code.
        addModule(
            module.copy(
                id = UUID.randomUUID().toString(),
                icon = module.icon ?: "📦",
                description = module.description ?: "",
                category = module.category ?: ModuleCategory.OTHER,
                createdAt = now,
                updatedAt = now
            )
        )
    }

    /**
     * The script that injects the given modules into a page, in the ids' order: each module runs
     * in its own function, once per page, and an error in one does not stop the others. Empty
     * when no id names a module.
     */
    fun buildInjectionScript(moduleIds: Collection<String>): String =
        getModulesByIds(moduleIds.distinct()).joinToString("\n") { module ->
            val id = gson.toJson(module.id)
            // gson.toJson turns the id and the name into quoted, escaped JS string literals. The
            // `__brimevoModules` flag runs a module once per page even if the script is injected
            // again. The name's newlines are replaced to keep the header comment on one line.
            listOf(
                "// ==== ${module.icon} ${module.name.replace('\n', ' ')} ====",
                "(function() {",
                "  var loaded = window.__brimevoModules = window.__brimevoModules || {};",
                "  if (loaded[$id]) return;",
                "  loaded[$id] = true;",
                "  try {",
                module.code.prependIndent("    "),
                "  } catch (e) {",
                "    console.error('[扩展模块] ' + ${gson.toJson(module.name)}, e);",
                "  }",
                "})();"
            ).joinToString("\n")
        }

    companion object {
        private const val PREFS_NAME = "extension_modules"
        private const val KEY_USER_MODULES = "user_modules"
        private const val KEY_DISABLED_BUILT_INS = "disabled_built_in_ids"
        /**
         * Share codes carry this prefix, so changing it makes codes given out before it
         * unreadable.
         */
        const val SHARE_CODE_PREFIX = "BRIMEVO-MODULE:"
        private val MODULE_LIST_TYPE = object : TypeToken<List<ExtensionModule>>() {}.type
    }
}
