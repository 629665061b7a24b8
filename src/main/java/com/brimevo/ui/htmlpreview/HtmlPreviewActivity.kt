/*
 * Hosts an HTML preview. The activity reads the file path and title from its intent and hands them
 * to HtmlPreviewScreen. That screen's WebView reports progress, the current URL and console lines
 * into remembered state, which the progress bar and developer panel read. The webView holder is
 * passed to the factory, the toolbar actions and the script runner, so all three share one
 * reference. setupWebView enables scripts, DOM storage and file access and turns WebView callbacks
 * into plain lambdas.
 */
package com.brimevo.ui.htmlpreview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Shows an HTML file (`extra_file_path`) under its title (`extra_title`), with back, the developer
 * tools (the page's console, a script box, clear) and opening the file in an external browser.
 */
class HtmlPreviewActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The path may be null when the extra is absent; it is passed on unchanged.
        val filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "预览"
        setContent {
            // Passing ::finish lets the screen's back button close the activity without holding a
            // reference to it.
            MaterialTheme { HtmlPreviewScreen(title, filePath, onClose = ::finish) }
        }
    }

    companion object {
        const val EXTRA_FILE_PATH = "extra_file_path"
        const val EXTRA_TITLE = "extra_title"
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HtmlPreviewScreen(title: String, filePath: String?, onClose: () -> Unit) {
    val context = LocalContext.current
    // Starts null and is shared with the factory, the toolbar and the script runner.
    val webView = remember { mutableStateOf<WebView?>(null) }
    val showDevTools = remember { mutableStateOf(false) }
    // Holds the WebView's 0–100 progress value.
    val loadProgress = remember { mutableStateOf(0) }
    // Starts true so the progress bar shows before the first page callback arrives.
    val isLoading = remember { mutableStateOf(true) }
    val currentUrl = remember { mutableStateOf("") }
    // An immutable list inside state: updates must assign a new list for recomposition to notice.
    val consoleMessages = remember { mutableStateOf(listOf<String>()) }
    val script = remember { mutableStateOf("") }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onClose) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "关闭") }
                },
                actions = { TopAppBarActions(webView, showDevTools, filePath, context) },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Progress 0–100 is scaled to the bar's 0–1 fraction, so 45 becomes 0.45. The bar is
            // removed entirely rather than left full once loading ends.
            if (isLoading.value) LinearProgressIndicator(progress = { loadProgress.value / 100f }, modifier = Modifier.fillMaxWidth())
            // AndroidView runs the factory once to build the view. The state holders are handed in
            // so the WebView's callbacks can write to them.
            AndroidView(
                factory = WebViewFactory(filePath, null, webView, loadProgress, isLoading, currentUrl, consoleMessages),
                modifier = Modifier.fillMaxWidth().weight(1f),
            )
            // The WebView's weight(1f) lets it give up 260dp to this panel when it is shown.
            if (showDevTools.value) {
                Column(modifier = Modifier.fillMaxWidth().height(260.dp).background(Color(0xFF1E1E1E)).padding(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("控制台", color = Color.White, modifier = Modifier.weight(1f))
                        TextButton(onClick = ClearConsoleAction(consoleMessages)) { Text("清空") }
                    }
                    Text(currentUrl.value, color = Color(0xFF9E9E9E), style = MaterialTheme.typography.labelSmall, maxLines = 1)
                    LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                        // A placeholder row appears only while the list is empty; real messages
                        // follow as their own items.
                        if (consoleMessages.value.isEmpty()) item { Text("没有控制台消息", color = Color(0xFF9E9E9E)) }
                        items(consoleMessages.value) { Text(it, color = Color(0xFFD4D4D4), fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall) }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = script.value,
                            onValueChange = { script.value = it },
                            placeholder = { Text("输入 JavaScript") },
                            singleLine = true,
                            colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White),
                            modifier = Modifier.weight(1f),
                        )
                        // A new action is built on each click and reads script.value at that
                        // moment, so the text currently in the field is what runs.
                        TextButton(onClick = { EvaluateScriptAction(webView, consoleMessages)(script.value) }) { Text("执行") }
                    }
                }
            }
        }
    }
}

/**
 * Turns on what the preview needs (scripts, storage, file access) and reports loading, progress and
 * console messages to the given callbacks.
 */
@SuppressLint("SetJavaScriptEnabled")
internal fun WebView.setupWebView(
    onProgressChanged: (Int) -> Unit,
    onPageStarted: (String) -> Unit,
    onPageFinished: (String) -> Unit,
    onConsoleMessage: (String) -> Unit,
) {
    // The SuppressLint above silences the JavaScript-enabled lint warning this line would raise.
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.allowFileAccess = true
    webViewClient = object : WebViewClient() {
        // A null URL is reported as an empty string, so the callbacks never see null.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = onPageStarted(url.orEmpty())

        override fun onPageFinished(view: WebView?, url: String?) = onPageFinished(url.orEmpty())
    }
    webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) = onProgressChanged(newProgress)

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // Each console line reads as "[LEVEL] message (line)", for example "[ERROR] x is not
            // defined (12)"; the source file is not included.
            onConsoleMessage("[${consoleMessage.messageLevel()}] ${consoleMessage.message()} (${consoleMessage.lineNumber()})")
            // Returning true marks the message as handled by this client.
            return true
        }
    }
}
