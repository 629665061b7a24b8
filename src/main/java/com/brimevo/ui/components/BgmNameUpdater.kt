/*
 * Writes each name it receives into the shared track-name state, replacing the old value.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class BgmNameUpdater(
    private val bgmName: MutableState<String>
) : (String) -> Unit {
    override fun invoke(name: String) {
        bgmName.value = name
    }
}
