package com.brimevo.ui.screens

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickSplashImageAction(private val splashImagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>) : () -> Unit {
    override fun invoke() {
        launchImagePicker()
    }

    /**
     * Can also be called directly; invoke just forwards here.
     */
    fun launchImagePicker() {
        splashImagePickerLauncher.launch("image/*")
    }
}
