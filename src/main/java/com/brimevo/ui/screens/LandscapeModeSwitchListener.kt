/*
 * Switch callback that forwards each checked value, with the held state, to setLandscapeMode.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

// 横屏模式开关监听

internal class LandscapeModeSwitchListener(
    private val landscapeModeState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        setLandscapeMode(landscapeModeState, checked)
    }
}
