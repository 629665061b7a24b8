/*
 * Copies a labelled text to the system clipboard and announces it in a snackbar, for example
 * "已复制包名".
 */
package com.brimevo.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Puts the text on the clipboard and says so in a snackbar.
 */
internal class AboutCopyAction(
    private val context: Context,
    private val label: String,
    private val text: String,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        // If the clipboard service is unavailable, the copy is skipped silently, but the snackbar
        // still shows.
        context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(label, text))
        // showSnackbar suspends until the snackbar is dismissed, so it must run in the given
        // scope.
        scope.launch { snackbarHostState.showSnackbar("已复制$label") }
    }
}
