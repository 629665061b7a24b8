/*
 * Callable that starts the picker launcher, asking for content of any image MIME type.
 */
package com.brimevo.ui.screens

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

internal class OpenImagePicker(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {
    override fun invoke() {
        imagePickerLauncher.launch("image/*")
    }
}
