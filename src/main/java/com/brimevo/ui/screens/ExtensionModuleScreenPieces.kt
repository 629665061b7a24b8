package com.brimevo.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The Extension Modules screen's fixed pieces: icons and labels of its buttons and search field.
 * The screen itself lives in ExtensionModulesScreen.kt.
 */
internal object ExtensionModuleScreenPieces {
    /** 返回按钮的图标 */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
    }

    /** 导入按钮的图标 */
    val importModuleIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Download, contentDescription = "导入模块")
    }

    /** 新建按钮的图标 */
    val newModuleIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "新建模块")
    }

    /** AI 开发按钮的内容 */
    val aiDeveloperButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.AutoAwesome, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("AI 开发")
    }

    /** 手动创建按钮的内容 */
    val manualCreateButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Code, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("手动创建")
    }

    /** 搜索框的图标 */
    val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null)
    }

    /** 搜索框的提示 */
    val searchPlaceholder: @Composable () -> Unit = {
        Text("搜索模块")
    }

    /** 清除搜索的图标 */
    val clearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "清除")
    }
}
