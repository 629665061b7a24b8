/*
 * Shows a searchable list of launchable apps and swaps to the modify page for the app the user
 * taps. The selected app and the search text live in remembered state. The app list is read once
 * from the package manager, which is given this app's own package name. While an app is selected,
 * the list is not composed. Backing out of the modify page clears the selection, and the list
 * comes back with its search text kept.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brimevo.core.appmodifier.InstalledAppInfo
import com.brimevo.core.appmodifier.launchableApps

/**
 * 应用修改器：列出已安装的可启动应用（可按名称搜索），选中一个后打开修改页面。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppModifierScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val selectedApp = remember { mutableStateOf<InstalledAppInfo?>(null) }
    val searchQuery = remember { mutableStateOf("") }
    // Remembered with no keys, so apps installed or removed while this screen stays composed do
    // not appear until it leaves composition and is composed again.
    val allApps = remember { launchableApps(context.packageManager, context.packageName) }
    // Early return: the modify page replaces the whole list screen. The states above were
    // remembered before this point, so they survive the round trip to the modify page and back.
    selectedApp.value?.let { app ->
        AppModifyFullScreen(app, onBack = { selectedApp.value = null })
        return
    }
    // Case-insensitive substring match on the app name, redone on every recomposition. An empty
    // query matches every app, and a query of "cam" keeps an app named "Camera".
    val apps = allApps.filter { it.appName.contains(getAppModifierSearchQuery(searchQuery), ignoreCase = true) }
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("应用修改器") }, navigationIcon = { AppModifierBackButton(onBack).Content() })
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                placeholder = { Text("搜索应用") },
                leadingIcon = { Icon(Icons.Default.Search, null) },
                trailingIcon = { AppModifierClearSearchButton(searchQuery).Content() },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp),
            )
            // The message appears above the list, which is still composed with zero items.
            if (apps.isEmpty()) Text("没有找到应用", Modifier.padding(16.dp))
            LazyColumn {
                items(apps.size) { index -> with(AppModifierAppItem(apps, selectedApp)) { Item(index) } }
            }
        }
    }
}

/** One installed app in the list: its name over its package name. */
@Composable
fun AppListItem(app: InstalledAppInfo, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(app.appName) },
        supportingContent = { Text(app.packageName) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/** Opens the modify page for the tapped app. */
internal class AppModifierSelectAppAction(
    private val app: InstalledAppInfo,
    private val selectedApp: MutableState<InstalledAppInfo?>,
) : () -> Unit {
    override fun invoke() {
        // A non-null value sends AppModifierScreen into its early-return branch on the next
        // recomposition, which replaces the list with the modify page.
        selectedApp.value = app
    }
}

/** Empties the app search. */
internal class AppModifierClearSearchAction(private val searchQuery: MutableState<String>) : () -> Unit {
    override fun invoke() {
        searchQuery.value = ""
    }
}

/**
 * Reads the current query. When called during composition, the caller recomposes whenever the
 * query changes.
 */
internal fun getAppModifierSearchQuery(state: MutableState<String>) = state.value

/** The back arrow of the app list. */
internal fun appModifierBackIcon(): @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") }

/** The clear icon of the app search. */
internal fun appModifierClearSearchIcon(): @Composable () -> Unit = { Icon(Icons.Default.Clear, "清除") }
