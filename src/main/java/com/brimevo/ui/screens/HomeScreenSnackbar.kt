/*
 * Suspends until the message's snackbar on the caller's host state is dismissed or times out.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.SnackbarHostState

/**
 * 在首页的 SnackbarHost 中显示一条消息。
 */
internal suspend fun showHomeScreenSnackbar(
    snackbarHostState: SnackbarHostState,
    message: String,
) {
    snackbarHostState.showSnackbar(message)
}
