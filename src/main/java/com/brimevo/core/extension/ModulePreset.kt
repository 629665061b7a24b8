package com.brimevo.core.extension

import java.util.UUID

/**
 * 扩展模块预设数据类
 */
data class ModulePreset(
    /** 预设唯一标识 */
    val id: String = UUID.randomUUID().toString(),
    /** 预设名称 */
    val name: String,
    /** 预设描述 */
    val description: String = "",
    /** 预设图标 (emoji) */
    val icon: String = "📦",
    /** 模块ID列表 */
    val moduleIds: List<String>,
    /** 是否为内置预设 */
    val builtIn: Boolean = false,
    /** 创建时间 */
    val createdAt: Long = System.currentTimeMillis()
)
