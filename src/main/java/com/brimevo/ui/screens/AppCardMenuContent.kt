/*
 * Fills an app card's dropdown menu with five actions: edit, create shortcut, build APK, export
 * and delete. Each item first sets the shared expanded state to false and only then calls its
 * callback, so the menu is already closed when the action runs. Because this is an extension on
 * ColumnScope, it can only be called inside a ColumnScope, such as a DropdownMenu's content.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddToHomeScreen
import androidx.compose.material.icons.outlined.Android
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.FolderZip
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * 菜单内容
 */
@Composable
internal fun ColumnScope.AppCardMenuContent(
    onEdit: () -> Unit,
    onCreateShortcut: () -> Unit,
    onBuildApk: () -> Unit,
    onExport: () -> Unit,
    onDelete: () -> Unit,
    expandedState: MutableState<Boolean>
) {
    // Labels come from Strings, and the icons pass null descriptions because the text already
    // names each action.
    DropdownMenuItem(
        text = { Text(Strings.editSettings) },
        onClick = {
            expandedState.value = false
            onEdit()
        },
        leadingIcon = { Icon(Icons.Outlined.Edit, null) }
    )
    DropdownMenuItem(
        text = { Text(Strings.createShortcut) },
        onClick = {
            expandedState.value = false
            onCreateShortcut()
        },
        leadingIcon = { Icon(Icons.Outlined.AddToHomeScreen, null) }
    )
    DropdownMenuItem(
        text = { Text(Strings.buildApk) },
        onClick = {
            expandedState.value = false
            onBuildApk()
        },
        leadingIcon = { Icon(Icons.Outlined.Android, null) }
    )
    DropdownMenuItem(
        text = { Text(Strings.exportProject) },
        onClick = {
            expandedState.value = false
            onExport()
        },
        leadingIcon = { Icon(Icons.Outlined.FolderZip, null) }
    )
    
    // The divider sets the destructive delete action apart from the other four.
    Divider()
    
    // Both the label and the icon use the theme's error color to mark deletion as destructive.
    DropdownMenuItem(
        text = { Text(Strings.delete, color = MaterialTheme.colorScheme.error) },
        onClick = {
            expandedState.value = false
            onDelete()
        },
        leadingIcon = { 
            Icon(Icons.Outlined.Delete, null, tint = MaterialTheme.colorScheme.error) 
        }
    )
}
