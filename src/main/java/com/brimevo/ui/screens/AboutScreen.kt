/*
 * Shows the app's identity and runs update checks. Version data and the update source are read
 * once when the screen enters composition. One UpdateStatus state drives the check button, the
 * "latest" badge, the error line and the new-version dialog. Copy and open actions are built per
 * row and share the screen's coroutine scope and snackbar host, so their confirmations appear on
 * this screen.
 */
package com.brimevo.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brimevo.core.update.UpdateChecker

/**
 * 关于：应用名称、版本、包名和更新源，复制与打开按钮，检查更新。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(updateChecker: UpdateChecker, onBack: () -> Unit) {
    val context = LocalContext.current
    // This scope is cancelled when the screen leaves composition, along with any snackbar or check
    // still running in it.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Starts Idle and changes only through the actions that receive this holder.
    val status = remember { mutableStateOf<UpdateStatus>(UpdateStatus.Idle) }
    // The keyless remember reads the package info once per entry into composition.
    val (versionName, versionCode) = remember { appVersion(context) }
    // sourceUrl is read once, so a later change on updateChecker is not reflected until the screen
    // re-enters composition.
    val sourceUrl = remember { updateChecker.sourceUrl }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("关于") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") } },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Surface(modifier = Modifier.size(72.dp), shape = RoundedCornerShape(20.dp), color = MaterialTheme.colorScheme.primaryContainer) {
                Icon(Icons.Default.Info, contentDescription = null, modifier = Modifier.padding(18.dp), tint = MaterialTheme.colorScheme.onPrimaryContainer)
            }
            // The app name is the manifest label resolved through the package manager, not a
            // hard-coded string.
            Text(context.applicationInfo.loadLabel(context.packageManager).toString(), style = MaterialTheme.typography.headlineSmall)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("版本 $versionName", color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The badge appears only after a check has returned Latest.
                if (status.value == UpdateStatus.Latest) {
                    Spacer(Modifier.width(8.dp))
                    Surface(shape = RoundedCornerShape(50), color = Color(0xFF2E7D32)) { AboutScreenPieces.latestBadgeText() }
                }
            }
            Card(modifier = Modifier.fillMaxWidth()) {
                AboutInfoRow("包名", context.packageName) {
                    IconButton(onClick = AboutCopyAction(context, "包名", context.packageName, scope, snackbarHostState), content = AboutScreenPieces.copyPackageNameIcon)
                }
                // Shows name and code together, e.g. versionName "1.2" and code 5 give "1.2 (5)",
                // and the copy action copies exactly that text.
                AboutInfoRow("版本号", "$versionName ($versionCode)") {
                    IconButton(onClick = AboutCopyAction(context, "版本号", "$versionName ($versionCode)", scope, snackbarHostState), content = AboutScreenPieces.copyVersionIcon)
                }
                // A blank source shows "未设置", and the open button below is disabled then, so a
                // blank URL is never opened from here.
                AboutInfoRow("更新源", sourceUrl.ifBlank { "未设置" }) {
                    IconButton(onClick = AboutOpenLinkAction(context, sourceUrl), enabled = sourceUrl.isNotBlank(), content = AboutScreenPieces.openSourceUrlIcon)
                }
            }
            // The button is disabled while Checking, so the user cannot start a second check from
            // here mid-check.
            Button(onClick = CheckUpdateAction(scope, updateChecker, versionCode, status), enabled = status.value != UpdateStatus.Checking) {
                Text(if (status.value == UpdateStatus.Checking) "正在检查…" else "检查更新")
            }
            (status.value as? UpdateStatus.Failed)?.let {
                Text("检查更新失败：${it.message}", color = MaterialTheme.colorScheme.error)
            }
        }
    }

    (status.value as? UpdateStatus.Newer)?.let { newer ->
        AlertDialog(
            onDismissRequest = UpdateDialogDismissAction(status),
            title = { Text("发现新版本 ${newer.info.versionName}") },
            text = { Text(newer.info.changelog) },
            confirmButton = { TextButton(onClick = UpdateDialogDismissAction(status), content = AboutScreenPieces.okButtonText) },
            dismissButton = { TextButton(onClick = UpdateDialogDismissAction(status), content = AboutScreenPieces.laterButtonText) },
        )
    }
}

/** One fact of the About card: its name, its value and the button that goes with it. */
@Composable
private fun AboutInfoRow(label: String, value: String, button: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, style = MaterialTheme.typography.bodyMedium)
        }
        // The weighted Column has taken the remaining width, so the button slot sits at the row's
        // end.
        button()
    }
}

/** The installed version's name and code, from the package info. */
@Suppress("DEPRECATION")
private fun appVersion(context: Context): Pair<String, Long> =
    context.packageManager.getPackageInfo(context.packageName, 0).let { it.versionName.orEmpty() to it.versionCode.toLong() }
