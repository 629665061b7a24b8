/*
 * Renders the overflow menu items for one saved model, writing into a menu-open state that the
 * caller owns and that this function only ever sets to false. The Edit and Delete entries always
 * appear, and the middle entry depends on model.isDefault.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brimevo.data.model.SavedModel

// Menu entries for a saved model; "set as default" is only offered when the model isn't the default yet.
// Each entry closes the menu before running its action.
@Composable
internal fun ColumnScope.SavedModelItemMenuContent(
    onEdit: () -> Unit,
    model: SavedModel,
    onSetDefault: () -> Unit,
    onDelete: () -> Unit,
    showMenu: MutableState<Boolean>,
) {
    // Each onClick lambda is remembered with its callback as the key, so it is rebuilt only when
    // that callback changes, not on every recomposition.
    DropdownMenuItem(
        text = { Text("Edit") },
        onClick = remember(onEdit) {
            {
                showMenu.value = false
                onEdit()
            }
        },
        leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) }
    )
    // For a model that is already the default, the menu shows only Edit and Delete.
    if (!model.isDefault) {
        DropdownMenuItem(
            text = { Text("Set as default") },
            onClick = remember(onSetDefault) {
                {
                    showMenu.value = false
                    onSetDefault()
                }
            },
            leadingIcon = { Icon(Icons.Default.Star, contentDescription = null) }
        )
    }
    // Delete calls onDelete right after closing the menu, with no confirmation step in this
    // function.
    DropdownMenuItem(
        text = { Text("Delete") },
        onClick = remember(onDelete) {
            {
                showMenu.value = false
                onDelete()
            }
        },
        leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) }
    )
}
