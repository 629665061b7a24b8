/*
 * Draws the create button for the media-app top bar. Its click handler reads each shared
 * MutableState when the button is tapped, so edits made after composition are still picked up. The
 * media Uri goes to onCreated twice: once as the Uri itself and once as the string in
 * MediaConfig.mediaPath.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.brimevo.data.model.AppType
import com.brimevo.data.model.MediaConfig

/**
 * CreateMediaAppScreen TopBar 的 actions 区域中的创建 TextButton。
 * 点击时用各字段当前值组装 MediaConfig 并回调 onCreated；未选择媒体时不回调。
 */
internal class CreateMediaAppTextButton(
    private val onCreated: (String, AppType, Uri, MediaConfig, Uri?, String?) -> Unit,
    private val canCreate: Boolean,
    private val appIconPath: androidx.compose.runtime.MutableState<String?>,
    private val appIcon: androidx.compose.runtime.MutableState<Uri?>,
    private val mediaUri: androidx.compose.runtime.MutableState<Uri?>,
    private val appName: androidx.compose.runtime.MutableState<String>,
    private val mediaType: androidx.compose.runtime.MutableState<AppType>,
    private val enableAudio: androidx.compose.runtime.MutableState<Boolean>,
    private val loop: androidx.compose.runtime.MutableState<Boolean>,
    private val autoPlay: androidx.compose.runtime.MutableState<Boolean>,
    private val fillScreen: androidx.compose.runtime.MutableState<Boolean>,
    private val orientation: androidx.compose.runtime.MutableState<com.brimevo.data.model.SplashOrientation>,
    private val themeType: androidx.compose.runtime.MutableState<String?>,
) {
    /**
     * As an operator, invoke lets the top bar's actions RowScope lambda call the holder like a
     * composable function.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        // canCreate is a plain Boolean fixed when the instance was built, so enablement changes
        // only when a new instance is created. A blank appName is sent as the default name "媒体应用".
        TextButton(
            onClick = {
                
                val iconUri = appIconPath.value?.let { 
                    Uri.parse("file://$it") 
                } ?: appIcon.value
                
                mediaUri.value?.let { uri ->
                    onCreated(
                        appName.value.ifBlank { "媒体应用" },
                        mediaType.value,
                        uri,
                        MediaConfig(
                            mediaPath = uri.toString(),
                            enableAudio = enableAudio.value,
                            loop = loop.value,
                            autoPlay = autoPlay.value,
                            fillScreen = fillScreen.value,
                            orientation = orientation.value
                        ),
                        iconUri,
                        themeType.value
                    )
                }
            },
            enabled = canCreate,
            content = { Text("创建") }
        )
    }
}
