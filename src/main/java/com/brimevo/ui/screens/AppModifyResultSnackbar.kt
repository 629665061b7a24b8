/*
 * Maps each AppModifyResult variant to a fixed snackbar message and suspends until the snackbar is
 * dismissed, so callers need a coroutine.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.brimevo.core.appmodifier.AppModifyResult

/**
 * Shows a snackbar with the result of an app modification operation.
 */
suspend fun showAppModifyResult(result: AppModifyResult, snackbarHostState: SnackbarHostState) {
    when (result) {
        is AppModifyResult.ShortcutSuccess -> {
            snackbarHostState.showSnackbar("快捷方式创建成功")
        }
        is AppModifyResult.CloneSuccess -> {
            snackbarHostState.showSnackbar("克隆成功，请确认安装")
        }
        is AppModifyResult.Error -> {
            // Only the Error variant adds detail taken from the result.
            snackbarHostState.showSnackbar("失败: ${result.message}")
        }
    }
}
