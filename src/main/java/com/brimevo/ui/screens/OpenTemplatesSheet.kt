/*
 * Callable that sets the templates sheet flag to true, which asks the UI to show the sheet.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenTemplatesSheet(
    private val showTemplatesSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTemplatesSheet.value = true
    }
}
