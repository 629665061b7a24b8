/*
 * Switch callback that forwards each checked value, with the held state, to setEnableJavaScript.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

// 启用 JavaScript 开关监听

internal class EnableJavaScriptSwitchListener(
    private val enableJavaScriptState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        setEnableJavaScript(enableJavaScriptState, checked)
    }
}
