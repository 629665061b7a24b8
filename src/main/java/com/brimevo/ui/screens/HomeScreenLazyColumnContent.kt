/*
 * Builds the home screen's lazy list: one AppCard per app, keyed by id, then a bottom spacer. Card
 * actions either write to hoisted MutableState holders so the caller can show dialogs, or launch
 * export coroutines that report through the shared SnackbarHostState. Delete and build set their
 * target app before raising the dialog flag.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brimevo.core.export.ExportResult
import com.brimevo.core.export.AppExporter
import com.brimevo.data.model.WebApp
import kotlinx.coroutines.launch

/**
 * 首页应用卡片列表的 LazyColumn 内容：每个应用一张卡片，末尾附加一个底部占位项。
 */
@OptIn(ExperimentalFoundationApi::class)
internal fun LazyListScope.homeScreenLazyColumnContent(
    apps: State<List<WebApp>>,
    onPreviewApp: (WebApp) -> Unit,
    selectedApp: MutableState<WebApp?>,
    onEditApp: (WebApp) -> Unit,
    showDeleteDialog: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    buildingApp: MutableState<WebApp?>,
    showBuildDialog: MutableState<Boolean>,
) {
    // Keying by id lets Compose keep each item's remembered exporter and scope, and animate moves
    // when the list reorders; duplicate ids throw at runtime.
    items(
        items = apps.value,
        key = { app -> app.id },
    ) { app ->
        val context = LocalContext.current
        // remember keeps one exporter per item across recompositions.
        val exporter = remember { AppExporter(context) }
        // The scope belongs to this item, so a running export is cancelled when the item leaves
        // composition.
        val scope = rememberCoroutineScope()

        AppCard(
            app = app,
            onPreview = { onPreviewApp(app) },
            onStart = { selectedApp.value = app },
            onEdit = { onEditApp(app) },
            onDelete = {
                selectedApp.value = app
                showDeleteDialog.value = true
            },
            onExport = {
                scope.launch { exportApp(exporter, app, snackbarHostState) }
            },
            onExportTemplate = {
                scope.launch {
                    // Both branches end in a snackbar: success shows the exported path, and error
                    // shows the exporter's own message.
                    when (val result = exporter.exportAsTemplate(app)) {
                        is ExportResult.Success -> {
                            snackbarHostState.showSnackbar("项目已导出到: ${result.path}")
                        }
                        is ExportResult.Error -> {
                            snackbarHostState.showSnackbar(result.message)
                        }
                    }
                }
            },
            onBuild = {
                buildingApp.value = app
                showBuildDialog.value = true
            },
            modifier = Modifier.animateItem()
        )
    }
    // This 80 dp blank item keeps the last card from sitting flush against the list bottom.
    item {
        Spacer(modifier = Modifier.height(80.dp))
    }
}
