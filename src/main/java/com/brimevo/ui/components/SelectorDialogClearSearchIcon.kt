/*
 * Shows a button that empties the shared search text, drawn only while that text holds
 * non-whitespace characters.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun SelectorDialogClearSearchIcon(searchQuery: MutableState<String>) {
    // A query of only spaces counts as blank, so no button appears; setting the empty string hides
    // the button on the next recomposition.
    if (searchQuery.value.isNotBlank()) {
        IconButton(onClick = { searchQuery.value = "" }) {
            Icon(Icons.Outlined.Close, contentDescription = "清除", modifier = Modifier.size(18.dp))
        }
    }
}
