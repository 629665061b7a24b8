/*
 * Switch callback that forwards each checked value, with the held state, to setEnableLocalStorage.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

// 启用本地存储开关监听

internal class EnableLocalStorageSwitchListener(
    private val enableLocalStorageState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        setEnableLocalStorage(enableLocalStorageState, checked)
    }
}
