/*
 * A composable lambda object that draws an icon button showing htmlAppBackIcon and calls onBack
 * when tapped.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * 创建 HTML 应用页面的导航图标
 */
class NavigationIconContent(private val onBack: () -> Unit) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        IconButton(onBack) { htmlAppBackIcon() }
    }
}
