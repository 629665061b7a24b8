/*
 * Renders the top bar's action row: a 40dp search button and a 40dp overflow button that anchors a
 * dropdown of six navigation entries. State is shared only through the two MutableState holders
 * passed in. isSearchActive feeds both the search button's action and its icon. showMoreMenu
 * supplies the menu's expanded flag and is handed to the open and close actions and to every item
 * action. The class holds no state of its own, and invoke must be called from a composable
 * context.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.ui.viewmodel.MainViewModel

// TopAppBar actions: the search toggle and the overflow ("more") menu.
internal class HomeScreenTopBarContent(
    private val viewModel: MainViewModel,
    private val isSearchActive: MutableState<Boolean>,
    private val showMoreMenu: MutableState<Boolean>,
    private val onOpenHtmlCoding: () -> Unit,
    private val onOpenThemeSettings: () -> Unit,
    private val onOpenAiSettings: () -> Unit,
    private val onOpenAppModifier: () -> Unit,
    private val onOpenExtensionModules: () -> Unit,
    private val onOpenAbout: () -> Unit
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Search click builds a new SearchToggleAction on every recomposition, unlike the menu
        // actions below, which are remembered.
        IconButton(
            onClick = SearchToggleAction(viewModel, isSearchActive),
            modifier = Modifier.size(40.dp)
        ) {
            // SearchIconContent(isSearchActive) builds a composable object, and the trailing ()
            // invokes it at once inside the button's content slot. A fresh instance is made on
            // each recomposition.
            SearchIconContent(isSearchActive)()
        }
        // The Box groups the overflow button with the DropdownMenu, so the menu is placed relative
        // to that button.
        Box {
            // OpenMoreMenuAction is remembered without keys, so one instance lasts for as long as
            // this call site stays in composition.
            IconButton(
                onClick = remember { OpenMoreMenuAction(showMoreMenu) },
                modifier = Modifier.size(40.dp)
            ) {
                Icon(Icons.Default.MoreVert, contentDescription = "More")
            }
            // Visibility is driven only by showMoreMenu; dismissing by tapping outside goes
            // through CloseMoreMenuAction, which shares that same state.
            DropdownMenu(
                expanded = showMoreMenu.value,
                onDismissRequest = remember { CloseMoreMenuAction(showMoreMenu) }
            ) {
                // Each item action is remembered and keyed on its callback. A new lambda instance
                // from the caller rebuilds the action, while a stable one reuses it across
                // recompositions. showMoreMenu is not a key, so a remembered action keeps the
                // MutableState it was first given.
                DropdownMenuItem(
                    text = { Text("HTML Coding") },
                    onClick = remember(onOpenHtmlCoding) { MenuHtmlCodingAction(onOpenHtmlCoding, showMoreMenu) },
                    leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) }
                )
                DropdownMenuItem(
                    text = { Text("Theme Settings") },
                    onClick = remember(onOpenThemeSettings) { MenuThemeSettingsAction(onOpenThemeSettings, showMoreMenu) },
                    leadingIcon = { Icon(Icons.Default.Star, contentDescription = null) }
                )
                DropdownMenuItem(
                    text = { Text("AI Settings") },
                    onClick = remember(onOpenAiSettings) { MenuAiSettingsAction(onOpenAiSettings, showMoreMenu) },
                    leadingIcon = { Icon(Icons.Default.Settings, contentDescription = null) }
                )
                DropdownMenuItem(
                    text = { Text("App Modifier") },
                    onClick = remember(onOpenAppModifier) { MenuAppModifierAction(onOpenAppModifier, showMoreMenu) },
                    leadingIcon = { Icon(Icons.Default.Build, contentDescription = null) }
                )
                DropdownMenuItem(
                    text = { Text("Extension Modules") },
                    onClick = remember(onOpenExtensionModules) { MenuExtensionModulesAction(onOpenExtensionModules, showMoreMenu) },
                    leadingIcon = { Icon(Icons.Default.Add, contentDescription = null) }
                )
                // The divider sets the About entry apart from the five tool and settings entries
                // above it.
                Divider()
                DropdownMenuItem(
                    text = { Text("About") },
                    onClick = remember(onOpenAbout) { MenuAboutAction(onOpenAbout, showMoreMenu) },
                    leadingIcon = { Icon(Icons.Default.Info, contentDescription = null) }
                )
            }
        }
    }
}
