/*
 * Gives composables a remembered callback that dismisses an error by setting the shared message
 * state to null.
 */
package com.brimevo.ui.shell

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * 清除错误动作
 */
@Composable
internal fun ClearErrorAction(
    errorMessage: MutableState<String?>
): () -> Unit {
    return remember { { errorMessage.value = null } }
}
