/*
 * Flips the shared expanded flag on each call, so two calls restore the original value.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

/**
 * WebViewConfigCard 卡片展开/折叠切换。
 */
internal class WebViewConfigCardExpandToggle(
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = !expanded.value
    }
}
