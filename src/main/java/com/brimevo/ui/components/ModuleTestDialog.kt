/*
 * Shows a dialog that loads a built-in HTML test page into a WebView and runs the chosen modules'
 * combined script on it. The module list and the script both come from the extension manager and
 * are recomputed only when moduleIds changes. The page is loaded from a string under a local base
 * URL. ModuleTestWebViewClient connects the two halves: when the page finishes loading it
 * evaluates the script and sets the shared injected flag, which switches the status line from
 * loading to the injected count.
 */
package com.brimevo.ui.components

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.brimevo.core.extension.ExtensionManager

/** The test page's address: a local page given as data, never fetched. */
internal const val MODULE_TEST_PAGE_URL = "https://localhost/module-test.html"

/** 测试页面：标题、正文、广告位、弹窗和视频，供模块作用 */
internal val MODULE_TEST_PAGE = """
    <!DOCTYPE html>
    <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
    <title>模块测试页面</title></head>
    <body>
    <h1>模块测试页面</h1>
    <p>这是一个用于测试扩展模块的页面。选择的模块会在页面加载完成后注入。</p>
    <div class="ad">广告位</div>
    <div class="cookie-popup">本网站使用 Cookie</div>
    <p>${"第二段正文。".repeat(40)}</p>
    <video src="" controls width="320"></video>
    <p>${"第三段正文。".repeat(80)}</p>
    </body></html>
""".trimIndent()

/**
 * 模块测试：在测试页面里注入所选模块，页面加载完成后执行。
 */
@Composable
internal fun ModuleTestDialog(
    extensionManager: ExtensionManager,
    moduleIds: Set<String>,
    onDismiss: () -> Unit
) {
    // The caption and the count in the status line come from these modules; the script is built
    // separately from the same ids.
    val modules = remember(moduleIds) { extensionManager.getModulesByIds(moduleIds) }
    val script = remember(moduleIds) { extensionManager.buildInjectionScript(moduleIds) }
    // Shared with the WebView client, which sets it; it starts false each time the dialog enters
    // composition.
    val injected = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("模块测试", modifier = Modifier.weight(1f))
                IconButton(onClick = onDismiss, content = closeIcon)
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(modules.joinToString("、") { "${it.icon} ${it.name}" }, style = MaterialTheme.typography.bodySmall)
                // The factory runs once per view, so the WebView keeps the script captured when it
                // was created even if moduleIds later changes.
                AndroidView(
                    factory = { ctx ->
                        WebView(ctx).apply {
                            // JavaScript must be on for evaluateJavascript to run module code; DOM
                            // storage gives modules localStorage and sessionStorage.
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            webViewClient = ModuleTestWebViewClient(script, injected)
                            // The base URL puts the inline page under that origin, so scripts see
                            // MODULE_TEST_PAGE_URL as the document's location.
                            loadDataWithBaseURL(MODULE_TEST_PAGE_URL, MODULE_TEST_PAGE, "text/html", "UTF-8", null)
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(260.dp)
                )
                // Flips from the loading text to the count once the client reports its first
                // finished load.
                Text(
                    if (injected.value) "✅ 已注入 ${modules.size} 个模块" else "⏳ 测试页面加载中…",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("完成") } }
    )
}

/**
 * Runs the modules' script in the page each time a page finishes loading.
 */
internal class ModuleTestWebViewClient(
    private val script: String,
    private val injected: MutableState<Boolean>
) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // onPageFinished fires on every finished load, reloads included, so the script runs again
        // each time; the null callback means the script's return value is discarded.
        view.evaluateJavascript(script, null)
        // Writing this Compose state from the client recomposes the dialog's status line.
        injected.value = true
    }
}
