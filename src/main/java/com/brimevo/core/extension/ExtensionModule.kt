package com.brimevo.core.extension

import java.util.UUID

/**
 * 扩展模块：注入到应用页面里的一段 JavaScript。
 * Every field has a default, so Gson builds it through the no-argument constructor and a field
 * missing from stored JSON or a share code keeps its default.
 */
data class ExtensionModule(
    /** 模块唯一标识 */
    val id: String = UUID.randomUUID().toString(),
    /** 模块名称 */
    val name: String = "",
    /** 模块描述 */
    val description: String = "",
    /** 模块图标 (emoji) */
    val icon: String = "📦",
    /** 模块分类 */
    val category: ModuleCategory = ModuleCategory.OTHER,
    /** 注入页面的 JavaScript 代码 */
    val code: String = "",
    /** 版本号 */
    val version: String = "1.0.0",
    /** 作者 */
    val author: String = "",
    /** 是否为内置模块 */
    val builtIn: Boolean = false,
    /** 创建时间 */
    val createdAt: Long = System.currentTimeMillis(),
    /** 更新时间 */
    val updatedAt: Long = System.currentTimeMillis()
)
