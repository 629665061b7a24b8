/*
 * Outlined folder icon with a fixed Chinese content description, read out by accessibility
 * services.
 */
package com.brimevo.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun CodeLibraryIcon() {
    Icon(Icons.Outlined.Folder, "代码库")
}
