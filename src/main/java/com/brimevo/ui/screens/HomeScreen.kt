/*
 * Builds the home screen: a top bar with search and an overflow menu, a create menu of three
 * extended floating buttons, a lazy list of app cards, and the build and delete dialogs. The app
 * list and the search query come from the view model as collected state, while the menu, dialog
 * and selection flags are remembered here. selectedApp serves two uses: with showDeleteDialog
 * raised it names the app to delete, and set alone it is picked up by a LaunchedEffect that
 * creates a pinned shortcut and clears it again. Messages from shortcuts, builds and exports all
 * go through one SnackbarHostState and are launched in the screen's coroutine scope.
 */
package com.brimevo.ui.screens

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brimevo.core.appmodifier.requestPinnedShortcut
import com.brimevo.core.export.AppExporter
import com.brimevo.core.export.ExportResult
import com.brimevo.core.shell.ShellConfig
import com.brimevo.ui.shell.ShellActivity
import com.google.gson.Gson
import kotlinx.coroutines.launch
import com.brimevo.data.model.WebApp
import com.brimevo.ui.viewmodel.MainViewModel

/**
 * 首页：已创建应用的列表、搜索、溢出菜单和创建菜单。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    viewModel: MainViewModel,
    onCreateApp: () -> Unit,
    onCreateMediaApp: () -> Unit,
    onCreateHtmlApp: () -> Unit,
    onPreviewApp: (WebApp) -> Unit,
    onEditApp: (WebApp) -> Unit,
    onOpenHtmlCoding: () -> Unit,
    onOpenThemeSettings: () -> Unit,
    onOpenAiSettings: () -> Unit,
    onOpenAppModifier: () -> Unit,
    onOpenExtensionModules: () -> Unit,
    onOpenAbout: () -> Unit,
) {
    // Passed on as State rather than as its value, so the list content reads the apps itself.
    val apps = viewModel.webApps.collectAsState()
    val searchQuery = viewModel.searchQuery.collectAsState()
    // The view model keeps the query while other screens show: the bar comes back open for it.
    val isSearchActive = remember { mutableStateOf(searchQuery.value.isNotEmpty()) }
    val showMoreMenu = remember { mutableStateOf(false) }
    val showFabMenu = remember { mutableStateOf(false) }
    // Shared by the delete dialog and the shortcut effect; which of the two acts depends on
    // showDeleteDialog.
    val selectedApp = remember { mutableStateOf<WebApp?>(null) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // The build dialog needs both this app and showBuildDialog; closing clears only the flag, so
    // the last app stays here until another build sets it.
    val buildingApp = remember { mutableStateOf<WebApp?>(null) }
    val showBuildDialog = remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    // Work launched here is cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The card's shortcut item only selects its app; the delete item also opens its dialog.
    LaunchedEffect(selectedApp.value, showDeleteDialog.value) {
        // With no app selected there is nothing to do; this also ends the rerun caused by clearing
        // the selection below.
        val app = selectedApp.value ?: return@LaunchedEffect
        // While the delete dialog is open the selection belongs to it and must survive until the
        // delete is confirmed or cancelled.
        if (showDeleteDialog.value) return@LaunchedEffect
        // Clearing the selection first means that tapping the same app again changes the key back
        // from null, so the effect runs again.
        selectedApp.value = null
        val message = createAppShortcut(context, app)
        // Clearing selectedApp above changes this effect's key, which cancels the effect's
        // coroutine at its next suspension; showing the snackbar in the outer scope keeps that
        // suspending call alive.
        scope.launch { showHomeScreenSnackbar(snackbarHostState, message) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { SearchBarContent(isSearchActive, searchQuery, viewModel)() },
                actions = {
                    HomeScreenTopBarContent(
                        viewModel, isSearchActive, showMoreMenu, onOpenHtmlCoding, onOpenThemeSettings,
                        onOpenAiSettings, onOpenAppModifier, onOpenExtensionModules, onOpenAbout,
                    )(this)
                },
            )
        },
        floatingActionButton = {
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // While the menu is open, three create buttons stack above the main one; each
                // action is given showFabMenu along with its navigation callback.
                if (showFabMenu.value) {
                    ExtendedFloatingActionButton(onClick = CreateAppAction(onCreateApp, showFabMenu)) { Text("网页应用") }
                    ExtendedFloatingActionButton(onClick = CreateMediaAppAction(onCreateMediaApp, showFabMenu)) { Text("媒体应用") }
                    ExtendedFloatingActionButton(onClick = CreateHtmlAppAction(onCreateHtmlApp, showFabMenu)) { Text("HTML应用") }
                }
                // The main button only toggles the menu.
                FloatingActionButton(onClick = { showFabMenu.value = !showFabMenu.value }) {
                    Icon(Icons.Default.Add, contentDescription = "创建应用")
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The list content gets the states it changes directly, so card menus can select apps,
            // raise the delete or build dialogs and post snackbars.
            homeScreenLazyColumnContent(
                apps, onPreviewApp, selectedApp, onEditApp, showDeleteDialog, snackbarHostState,
                buildingApp, showBuildDialog,
            )
        }
    }

    // A finished build closes the dialog and reports its message in a snackbar; dismissing only
    // closes it.
    buildingApp.value?.takeIf { showBuildDialog.value }?.let { app ->
        BuildApkDialog(app, scope, onDismiss = { showBuildDialog.value = false }) { message ->
            showBuildDialog.value = false
            scope.launch { showHomeScreenSnackbar(snackbarHostState, message) }
        }
    }

    // Both dismiss paths use HomeScreenDismissDeleteAction with the flag and the selection, and
    // the confirm action is given the same two together with the view model.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = HomeScreenDismissDeleteAction(showDeleteDialog, selectedApp),
            title = { Text("删除应用") },
            text = { Text("确定要删除「${selectedApp.value?.name}」吗？") },
            confirmButton = {
                TextButton(onClick = HomeScreenDeleteConfirmAction(selectedApp, viewModel, showDeleteDialog)) {
                    Text(Strings.delete, color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = {
                TextButton(onClick = HomeScreenDismissDeleteAction(showDeleteDialog, selectedApp)) { Text("取消") }
            },
        )
    }
}

/**
 * 应用卡片：图标、名称和网址；点击预览，菜单里是编辑、快捷方式、构建、导出和删除。
 */
@Composable
internal fun AppCard(
    app: WebApp,
    onPreview: () -> Unit,
    onStart: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onExport: () -> Unit,
    onExportTemplate: () -> Unit,
    onBuild: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each card remembers its own menu flag, so opening one card's menu leaves the others closed.
    val expanded = remember { mutableStateOf(false) }
    // A tap anywhere on the card previews the app; the menu button inside takes its own taps.
    Card(modifier = modifier.fillMaxWidth().clickable(onClick = onPreview)) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // A fixed 48dp container, so cards line up whether or not AppCardIcon shows an image.
            Surface(
                modifier = Modifier.size(48.dp),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.primaryContainer,
            ) {
                AppCardIcon(app)
            }
            Spacer(Modifier.width(12.dp))
            // The name and URL take the width left beside the icon and the menu button, each cut
            // to one line with an ellipsis.
            Column(modifier = Modifier.weight(1f)) {
                Text(app.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(2.dp))
                Text(
                    app.url,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The Box anchors the dropdown to the menu button.
            Box {
                IconButton(onClick = { expanded.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "菜单")
                }
                DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                    AppCardMenuContent(onEdit, onStart, onBuild, onExport, onDelete, expanded)
                    // The menu is closed before the template export starts, like the other entries
                    // of this menu.
                    DropdownMenuItem(text = { Text("导出为模板") }, onClick = { expanded.value = false; onExportTemplate() })
                }
            }
        }
    }
}

/**
 * These helpers only read or set the value of the one state they are given.
 */
internal fun homeScreenIsSearchActive(state: State<Boolean>) = state.value

internal fun setHomeScreenSearchActive(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun homeScreenSearchQuery(state: State<String>) = state.value

internal fun setHomeScreenShowMoreMenu(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** Exports the app and shows where it went, or the error. */
internal suspend fun exportApp(exporter: AppExporter, app: WebApp, snackbarHostState: SnackbarHostState) =
    when (val result = exporter.exportApp(app)) {
        is ExportResult.Success -> showHomeScreenSnackbar(snackbarHostState, "项目已导出到: ${result.path}")
        is ExportResult.Error -> showHomeScreenSnackbar(snackbarHostState, result.message)
    }

/** Requests a pinned shortcut that opens [app] in ShellActivity from its ShellConfig; answers what happened. */
internal fun createAppShortcut(context: Context, app: WebApp): String {
    // The intent carries the app's ShellConfig serialized to JSON with Gson, so the shortcut can
    // start ShellActivity on its own.
    val intent = Intent(context, ShellActivity::class.java).setAction(Intent.ACTION_VIEW)
        .putExtra(ShellConfig.EXTRA_CONFIG, Gson().toJson(ShellConfig.from(app)))
    // The shortcut id is "app_" plus the app id, so app 7 always gets "app_7"; the icon is null
    // when the app has no icon path or the file does not decode, and a null answer from
    // requestPinnedShortcut turns into the success text.
    return requestPinnedShortcut(context, "app_${app.id}", app.name, intent, app.iconPath?.let(BitmapFactory::decodeFile))
        ?: "已创建快捷方式: ${app.name}"
}
