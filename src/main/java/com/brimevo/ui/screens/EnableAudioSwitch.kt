/*
 * Binds a switch both ways to the caller's enableAudio state, so each toggle writes the new
 * Boolean straight back.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun EnableAudioSwitch(enableAudio: MutableState<Boolean>) {
    Switch(
        checked = enableAudio.value,
        onCheckedChange = { enableAudio.value = it }
    )
}
