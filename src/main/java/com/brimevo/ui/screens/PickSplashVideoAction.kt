package com.brimevo.ui.screens

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickSplashVideoAction(private val splashVideoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>) : () -> Unit {
    override fun invoke() {
        launchVideoPicker()
    }

    /**
     * Can also be called directly; invoke just forwards here.
     */
    fun launchVideoPicker() {
        splashVideoPickerLauncher.launch("video/*")
    }
}
