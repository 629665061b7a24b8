/*
 * Suspending callback that shows a short saved-lyrics snackbar; call it from a coroutine, since it
 * returns only after the snackbar is dismissed or times out.
 */
package com.brimevo.ui.components

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

internal class LyricsSavedSnackbar(
    private val snackbarHostState: SnackbarHostState
) : suspend () -> Unit {
    override suspend fun invoke() {
        snackbarHostState.showSnackbar(
            message = "✓ 歌词已保存",
            duration = SnackbarDuration.Short
        )
    }
}
