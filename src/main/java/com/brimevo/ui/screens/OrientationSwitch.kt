/*
 * Maps a switch onto SplashOrientation: it shows checked only for LANDSCAPE, and toggling writes
 * LANDSCAPE when on and PORTRAIT when off.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brimevo.data.model.SplashOrientation

@Composable
fun OrientationSwitch(orientation: MutableState<SplashOrientation>) {
    Switch(
        checked = orientation.value == SplashOrientation.LANDSCAPE,
        onCheckedChange = { 
            orientation.value = if (it) SplashOrientation.LANDSCAPE else SplashOrientation.PORTRAIT
        }
    )
}
