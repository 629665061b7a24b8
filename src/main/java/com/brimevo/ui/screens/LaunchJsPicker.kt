/*
 * A no-argument callback that launches the given picker with application/javascript as its input,
 * the type asked for JS files.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * JS文件选择回调
 */
class LaunchJsPicker(private val jsPickerLauncher: ManagedActivityResultLauncher<String, Uri?>) : () -> Unit {
    override fun invoke() {
        jsPickerLauncher.launch("application/javascript")
    }
}
