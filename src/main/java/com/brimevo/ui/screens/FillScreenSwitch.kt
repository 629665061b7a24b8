/*
 * Binds a switch both ways to the caller's fillScreen state; each toggle stores the new Boolean.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun FillScreenSwitch(fillScreen: MutableState<Boolean>) {
    Switch(checked = fillScreen.value, onCheckedChange = { fillScreen.value = it })
}
