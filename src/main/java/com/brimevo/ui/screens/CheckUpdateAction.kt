/*
 * Models the states of the update check and runs the check in a coroutine, moving status from
 * Checking to Newer, Latest or Failed.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.update.UpdateChecker
import com.brimevo.core.update.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Where the About screen's update check stands. */
internal sealed class UpdateStatus {
    object Idle : UpdateStatus()
    object Checking : UpdateStatus()
    object Latest : UpdateStatus()
    data class Newer(val info: UpdateInfo) : UpdateStatus()
    data class Failed(val message: String) : UpdateStatus()
}

/**
 * Asks the update source for the newest version and compares it with the installed version code.
 */
internal class CheckUpdateAction(
    private val scope: CoroutineScope,
    private val updateChecker: UpdateChecker,
    private val currentVersionCode: Long,
    private val status: MutableState<UpdateStatus>
) : () -> Unit {
    override fun invoke() {
        // Set before launching so the UI shows Checking at once.
        status.value = UpdateStatus.Checking
        scope.launch {
            // Newer only when the fetched code is strictly greater: installed 12 against fetched
            // 12 gives Latest. An exception with no message reports its class name instead.
            status.value = runCatching { updateChecker.fetchLatest() }.fold(
                onSuccess = { if (it.versionCode > currentVersionCode) UpdateStatus.Newer(it) else UpdateStatus.Latest },
                onFailure = { UpdateStatus.Failed(it.message ?: it.javaClass.simpleName) },
            )
        }
    }
}
