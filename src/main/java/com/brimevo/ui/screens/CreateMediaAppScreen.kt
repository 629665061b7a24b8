/*
 * Collects a media app's name, icon, image or video file and display options in state local to the
 * screen. Gallery picks go into the icon and media states. The top-bar create button receives
 * onCreated plus every state, and it is enabled only once a media file is picked. The media type
 * decides the picker's MIME filter, whether an image preview appears, and whether the audio, loop
 * and autoplay switches are shown.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brimevo.data.model.AppType
import com.brimevo.data.model.MediaConfig
import com.brimevo.data.model.SplashOrientation
import com.brimevo.ui.components.SwitchRow
import com.brimevo.util.fileNameOf

/**
 * 创建媒体应用：选择图片或视频，设置名称、图标和播放选项；创建交给 [onCreated]。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateMediaAppScreen(onBack: () -> Unit, onCreated: (String, AppType, Uri, MediaConfig, Uri?, String?) -> Unit) {
    val appName = remember { mutableStateOf("") }
    val appIcon = remember { mutableStateOf<Uri?>(null) }
    val appIconPath = remember { mutableStateOf<String?>(null) }
    // New apps start as the image type, in portrait, with every playback switch on.
    val mediaType = remember { mutableStateOf(AppType.IMAGE) }
    val mediaUri = remember { mutableStateOf<Uri?>(null) }
    val enableAudio = remember { mutableStateOf(true) }
    val loop = remember { mutableStateOf(true) }
    val autoPlay = remember { mutableStateOf(true) }
    val fillScreen = remember { mutableStateOf(true) }
    val orientation = remember { mutableStateOf(SplashOrientation.PORTRAIT) }
    // No theme is chosen here, so null is handed to the create button.
    val themeType = remember { mutableStateOf<String?>(null) }
    val iconPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), IconPicked(appIconPath, appIcon))
    // A cancelled pick leaves the previous media in place.
    val mediaPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) mediaUri.value = uri }
    // This is recomputed on each composition from the type chip's state.
    val isImage = mediaType.value == AppType.IMAGE

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("创建媒体应用") },
                navigationIcon = { TopBarNavigationIcon(onBack)() },
                actions = {
                    CreateMediaAppTextButton(
                        onCreated, mediaUri.value != null, appIconPath, appIcon, mediaUri, appName, mediaType,
                        enableAudio, loop, autoPlay, fillScreen, orientation, themeType,
                    )(this)
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Card(modifier = Modifier.fillMaxWidth()) { AppInfoContent(appName, appIcon, appIconPath, iconPickerLauncher) }
            CreateAppCard("媒体文件") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(selected = isImage, onClick = SetImageMediaTypeAction(mediaType, mediaUri), label = { Text("图片") })
                    FilterChip(selected = !isImage, onClick = SetVideoMediaTypeAction(mediaType, mediaUri), label = { Text("视频") })
                }
                // The MIME filter follows the type selected when the button is tapped.
                OutlinedButton(onClick = { mediaPickerLauncher.launch(if (isImage) "image/*" else "video/*") }) {
                    Text(if (isImage) "选择图片" else "选择视频")
                }
                val media = mediaUri.value
                Text(if (media == null) "未选择文件" else "已选择：${fileNameOf(media)}", style = MaterialTheme.typography.bodySmall)
                // Images get a 160 dp preview; videos show only their name.
                if (media != null && isImage) {
                    AsyncImage(model = media, contentDescription = "媒体预览", modifier = Modifier.height(160.dp), contentScale = ContentScale.Fit)
                }
            }
            CreateAppCard("显示设置") {
                // These three switches are hidden for images, but their states stay remembered and
                // keep their values.
                if (!isImage) {
                    MediaSwitchRow("启用音频", { enableAudio.value = !enableAudio.value }) { EnableAudioSwitch(enableAudio) }
                    SwitchRow("循环播放", loop.value) { loop.value = it }
                    SwitchRow("自动播放", autoPlay.value) { autoPlay.value = it }
                }
                // Tapping the row flips the state directly; the switch content is drawn
                // separately.
                MediaSwitchRow("铺满屏幕", { fillScreen.value = !fillScreen.value }) { FillScreenSwitch(fillScreen) }
                // This flips the value: LANDSCAPE becomes PORTRAIT, and any other value becomes
                // LANDSCAPE.
                MediaSwitchRow("横屏显示", {
                    orientation.value = if (orientation.value == SplashOrientation.LANDSCAPE) SplashOrientation.PORTRAIT else SplashOrientation.LANDSCAPE
                }) { OrientationSwitch(orientation) }
            }
        }
    }
}

/** A setting's label before its switch; tapping the label toggles it too. */
@Composable
private fun MediaSwitchRow(label: String, onToggle: () -> Unit, switch: @Composable () -> Unit) {
    // The whole row, label included, is clickable and calls onToggle.
    Row(Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        switch()
    }
}
