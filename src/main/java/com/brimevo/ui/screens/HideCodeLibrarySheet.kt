/*
 * Callable that closes the code library sheet by setting its visibility state to false.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

class HideCodeLibrarySheet(
    private val showCodeLibrarySheet: MutableState<Boolean>
) {
    operator fun invoke() {
        showCodeLibrarySheet.value = false
    }
}
