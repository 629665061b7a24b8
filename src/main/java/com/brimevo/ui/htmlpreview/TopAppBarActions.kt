package com.brimevo.ui.htmlpreview

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File

/**
 * TopAppBar actions composable (back, code toggle, open in browser).
 */
@Composable
internal fun RowScope.TopAppBarActions(
    webView: MutableState<WebView?>,
    showDevTools: MutableState<Boolean>,
    filePath: String?,
    context: Context
) {
    // Back button
    IconButton(onClick = {
        webView.value?.let { wv ->
            if (wv.canGoBack()) wv.goBack()
        }
    }) {
        // Tapping does nothing until a WebView exists, or while it has no history to go back to.
        Icon(Icons.Default.ArrowBack, contentDescription = "返回")
    }

    // Toggle developer tools
    IconButton(onClick = { showDevTools.value = !showDevTools.value }) {
        // The filled icon shows the tools are open and the outlined one that they are hidden.
        Icon(
            imageVector = if (showDevTools.value) Icons.Filled.Code else Icons.Outlined.Code,
            contentDescription = "开发者工具"
        )
    }

    // Open in external browser
    IconButton(onClick = {
        filePath?.let { path ->
            try {
                // A content URI from the app's FileProvider, which the chosen app may read, with an
                // explicit text/html type lets an HTML-capable app be chosen. Nothing happens when
                // filePath is null, as with inline HTML.
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(path)), "text/html")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                // Any failure to start the activity, such as no app accepting the intent, ends
                // here in a short message rather than a crash.
                Toast.makeText(context, "无法在外部浏览器中打开", Toast.LENGTH_SHORT).show()
            }
        }
    }) {
        Icon(Icons.Default.OpenInBrowser, contentDescription = "外部打开")
    }
}
