package com.brimevo.ui.screens

/** UI texts shared by several screens. */
object Strings {
    const val editSettings = "编辑"
    const val createShortcut = "创建快捷方式"
    const val buildApk = "构建APK"
    const val exportProject = "导出项目"
    const val delete = "删除"
    const val ok = "确定"
}
