/*
 * A no-argument callback that opens the given picker launcher with the MIME type text/css as
 * input.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * CSS文件选择回调
 */
class LaunchCssPicker(private val cssPickerLauncher: ManagedActivityResultLauncher<String, Uri?>) : () -> Unit {
    override fun invoke() {
        cssPickerLauncher.launch("text/css")
    }
}
