/*
 * A no-argument callback that starts the supplied launcher with text/html as input, and the picked
 * Uri or null comes back through the launcher's own callback.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * HTML 文件选择点击回调（启动文件选择器）
 */
class LaunchHtmlPicker(private val htmlPickerLauncher: ManagedActivityResultLauncher<String, Uri?>) : () -> Unit {
    override fun invoke() {
        htmlPickerLauncher.launch("text/html")
    }
}
