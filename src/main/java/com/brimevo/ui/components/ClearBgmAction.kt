/*
 * Sets the picked audio URI to null, so a later upload click returns without doing anything.
 */
package com.brimevo.ui.components

import android.net.Uri

import androidx.compose.runtime.MutableState

internal class ClearBgmAction(
    private val bgmUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        bgmUri.value = null
    }
}
