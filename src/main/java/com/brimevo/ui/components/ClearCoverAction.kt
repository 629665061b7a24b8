/*
 * Clears the picked cover URI, so later uploads save no cover image.
 */
package com.brimevo.ui.components

import android.net.Uri

import androidx.compose.runtime.MutableState

internal class ClearCoverAction(
    private val coverUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        coverUri.value = null
    }
}
