package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Closes the new-version dialog (稍后更新 and 好的 alike).
 */
internal class UpdateDialogDismissAction(private val status: MutableState<UpdateStatus>) : () -> Unit {
    override fun invoke() {
        status.value = UpdateStatus.Idle
    }
}
