package com.brimevo.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.data.model.WebViewConfig
import com.brimevo.ui.components.SwitchRow

/**
 * WebView 设置卡片：点标题展开或收起各项开关。
 */
@Composable
internal fun WebViewConfigCard(
    config: WebViewConfig,
    onConfigChange: (WebViewConfig) -> Unit,
    onForceDarkModeChange: (Boolean) -> Unit,
    onVideoFullscreenChange: (Boolean) -> Unit,
    onTextZoomChange: (Boolean) -> Unit,
) {
    val expanded = remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = WebViewConfigCardExpandToggle(expanded)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("WebView设置", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                Icon(
                    if (expanded.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                    contentDescription = if (expanded.value) "收起" else "展开",
                )
            }
            if (expanded.value) {
                SwitchRow("JavaScript", config.enableJavaScript, WebViewConfigJavaScriptToggle(onConfigChange, config))
                SwitchRow("DOM存储", config.enableDomStorage, WebViewConfigDomStorageToggle(onConfigChange, config))
                SwitchRow("下拉刷新", config.enablePullToRefresh, WebViewConfigPullToRefreshToggle(onConfigChange, config))
                SwitchRow("缩放", config.enableZoom, WebViewConfigZoomToggle(onConfigChange, config))
                SwitchRow("允许打开外部链接", config.allowExternalLinks, WebViewConfigExternalLinksToggle(onConfigChange, config))
                SwitchRow("媒体播放", config.enableMedia, WebViewConfigMediaToggle(onConfigChange, config))
                SwitchRow("地理位置", config.enableGeolocation, WebViewConfigGeolocationToggle(onConfigChange, config))
                SwitchRow("强制深色模式", config.forceDarkMode, onForceDarkModeChange)
                SwitchRow("视频全屏", config.videoFullscreen, onVideoFullscreenChange)
                SwitchRow("文字缩放", config.enableTextZoom, onTextZoomChange)
            }
        }
    }
}
