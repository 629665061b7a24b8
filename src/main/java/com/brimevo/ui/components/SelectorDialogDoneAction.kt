/*
 * Confirm button that only calls dismiss and commits nothing itself; its label counts the given
 * ids, e.g. "完成 (3)" for three.
 */
package com.brimevo.ui.components

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
internal fun SelectorDialogDoneAction(
    selectedIds: Set<String>,
    onDismiss: () -> Unit
) {
    TextButton(
        onClick = onDismiss
    ) {
        Text("完成 (${selectedIds.size})")
    }
}
