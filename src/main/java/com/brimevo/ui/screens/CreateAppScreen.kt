/*
 * Builds the form that creates or edits a web app from the view model's EditState. Each field
 * reads the current state, and each change goes back through updateEditState as a function that
 * returns a changed copy, so the screen holds no form data of its own. Gallery pickers pass the
 * icon and splash media to callback classes; when a video is picked, its length is read and the
 * trim is reset. The save action hands the context and onSaved to saveApp, and it is enabled only
 * when the name and URL are not blank. The splash, announcement and translation cards show their
 * settings only while their switch is on.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.components.BgmCard
import com.brimevo.ui.components.ExtensionModuleCard
import com.brimevo.ui.components.announcement.AnnouncementConfig
import com.brimevo.ui.components.announcement.AnnouncementDialog
import com.brimevo.ui.components.announcement.AnnouncementTemplateSelector
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brimevo.data.model.SplashOrientation
import com.brimevo.data.model.SplashType
import com.brimevo.data.model.TranslateLanguage
import com.brimevo.ui.components.ActivationCodeCard
import com.brimevo.ui.components.IconPickerWithLibrary
import com.brimevo.ui.components.SwitchRow
import com.brimevo.ui.viewmodel.EditState
import com.brimevo.ui.viewmodel.MainViewModel
import java.io.File

/**
 * 创建或编辑网页应用：基本信息、WebView 设置、扩展、启动画面、激活码、公告和翻译；保存后返回。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateAppScreen(viewModel: MainViewModel, onBack: () -> Unit, onSaved: () -> Unit) {
    // Reading value from collectAsState subscribes this composable, so every updateEditState call
    // recomposes the form with the new copy.
    val state = viewModel.editState.collectAsState().value
    val context = LocalContext.current
    // GetContent delivers a null URI when the user cancels, and the callback classes below ignore
    // that case.
    val iconPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), CreateAppIconPicked(viewModel))
    // The image and video launchers share one callback class; each stamps its own SplashType onto
    // the splash config.
    val splashImagePickerLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), CreateAppSplashPicked(viewModel, SplashType.IMAGE, context))
    val splashVideoPickerLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), CreateAppSplashPicked(viewModel, SplashType.VIDEO, context))

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (state.editingApp == null) "创建应用" else "编辑应用") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
                },
                actions = {
                    TextButton(
                        onClick = { viewModel.saveApp(context, onSaved) },
                        enabled = state.name.isNotBlank() && state.url.isNotBlank(),
                    ) { Text("保存") }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("基本信息", style = MaterialTheme.typography.titleMedium)
                    IconPickerWithLibrary(
                        selectedIconUri = state.iconUri,
                        selectedIconPath = state.iconPath,
                        onPickFromGallery = { iconPickerLauncher.launch("image/*") },
                        onSelectFromLibrary = { path -> viewModel.updateEditState { it.copy(iconPath = path, iconUri = null) } },
                        onClearIcon = { viewModel.updateEditState { it.copy(iconPath = null, iconUri = null) } },
                    )
                    CreateAppTextField("应用名称", state.name) { value -> viewModel.updateEditState { it.copy(name = value) } }
                    CreateAppTextField("网站地址", state.url) { value -> viewModel.updateEditState { it.copy(url = value) } }
                    CreateAppTextField("应用描述", state.description) { value -> viewModel.updateEditState(AppDescriptionUpdate(value)) }
                }
            }
            WebViewConfigCard(
                config = state.webViewConfig,
                onConfigChange = { config -> viewModel.updateEditState { it.copy(webViewConfig = config) } },
                onForceDarkModeChange = { viewModel.updateEditState(WebViewForceDarkModeUpdate(it)) },
                onVideoFullscreenChange = WebViewVideoFullscreenToggle(viewModel),
                onTextZoomChange = { viewModel.updateEditState(WebViewTextZoomUpdate(it)) },
            )
            CreateAppCard("扩展") {
                SwitchRow("启用JS注入", state.jsInjectionEnabled, JsInjectionToggle(viewModel))
                SwitchRow("使用自定义扩展", state.useCustomExtension) { viewModel.updateEditState(UseCustomExtensionUpdate(it)) }
            }
            // The card reports the full new set of ids, which replaces the old set.
            ExtensionModuleCard(state.extensionModuleIds, ExtensionModuleIdsHandler(viewModel))
            CreateAppCard("启动画面") {
                SwitchRow("启用启动画面", state.splashEnabled) { value -> viewModel.updateEditState { it.copy(splashEnabled = value) } }
                // Turning the splash off only clears splashEnabled; the splash config and picked
                // media stay in the state.
                if (state.splashEnabled) {
                    CreateAppSplashSettings(state, viewModel, PickSplashImageAction(splashImagePickerLauncher), PickSplashVideoAction(splashVideoPickerLauncher))
                }
            }
            ActivationCodeCard(
                enabled = state.activationEnabled,
                activationCodes = state.activationCodes,
                onEnabledChange = { value -> viewModel.updateEditState { it.copy(activationEnabled = value) } },
                onCodesChange = { codes -> viewModel.updateEditState { it.copy(activationCodes = codes) } },
            )
            CreateAppCard("公告") {
                SwitchRow("启用公告", state.announcementEnabled) { value -> viewModel.updateEditState { it.copy(announcementEnabled = value) } }
                if (state.announcementEnabled) {
                    val announcement = state.announcement
                    // Each announcement field copies the nested announcement from the state passed
                    // to the update, not from the announcement captured at this composition.
                    CreateAppTextField("公告标题", announcement.title) { value ->
                        viewModel.updateEditState { it.copy(announcement = it.announcement.copy(title = value)) }
                    }
                    CreateAppTextField("公告内容", announcement.content, singleLine = false) { value ->
                        viewModel.updateEditState { it.copy(announcement = it.announcement.copy(content = value)) }
                    }
                    // Blank input is stored as null, so clearing the field or typing only spaces
                    // removes the link; a null shows as an empty field.
                    CreateAppTextField("链接地址", announcement.linkUrl.orEmpty()) { value ->
                        viewModel.updateEditState { it.copy(announcement = it.announcement.copy(linkUrl = value.ifBlank { null })) }
                    }
                    CreateAppTextField("链接文字", announcement.linkText.orEmpty()) { value ->
                        viewModel.updateEditState { it.copy(announcement = it.announcement.copy(linkText = value.ifBlank { null })) }
                    }
                    AnnouncementTemplateSelector(announcement.template) { template ->
                        viewModel.updateEditState { it.copy(announcement = it.announcement.copy(template = template)) }
                    }
                    // Because this is remembered inside the enabled branch, turning announcements
                    // off forgets it, and the preview starts hidden when they are turned on again.
                    val showPreview = remember { mutableStateOf(false) }
                    TextButton(onClick = { showPreview.value = true }) { Text("预览公告") }
                    if (showPreview.value) {
                        // The preview uses the announcement from the latest composition, so
                        // unsaved edits are included.
                        AnnouncementDialog(AnnouncementConfig(announcement), onDismiss = { showPreview.value = false })
                    }
                }
            }
            BgmCard(
                enabled = state.bgmEnabled,
                config = state.bgmConfig,
                onEnabledChange = { value -> viewModel.updateEditState { it.copy(bgmEnabled = value) } },
                onConfigChange = { config -> viewModel.updateEditState { it.copy(bgmConfig = config) } },
            )
            CreateAppCard("网页翻译") {
                SwitchRow("启用网页翻译", state.translateEnabled) { value -> viewModel.updateEditState { it.copy(translateEnabled = value) } }
                if (state.translateEnabled) {
                    // Like the preview flag, this is forgotten whenever translation is turned off.
                    val expanded = remember { mutableStateOf(false) }
                    ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }) {
                        // The builder returns content that is then called with the menu box's
                        // scope as receiver; each TranslateLanguage is paired with its display
                        // name as an option.
                        TranslateCardFieldContent(
                            config = state.translateConfig,
                            expanded = expanded,
                            languageOptions = TranslateLanguage.entries.map { it to it.displayName },
                            onConfigChange = { config -> viewModel.updateEditState { it.copy(translateConfig = config) } },
                        )(this)
                    }
                }
            }
        }
    }
}

/**
 * 启动画面设置：选择图片或视频，图片的显示时长或视频的起止时间，屏幕方向和各开关。
 */
@Composable
private fun CreateAppSplashSettings(state: EditState, viewModel: MainViewModel, onPickImage: () -> Unit, onPickVideo: () -> Unit) {
    val config = state.splashConfig
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = onPickImage) { Text("选择图片") }
        OutlinedButton(onClick = onPickVideo) { Text("选择视频") }
    }
    // A URI picked in this session takes precedence; otherwise a stored media path is shown as a
    // file URI, and only its last path segment is printed.
    val media = state.splashMediaUri ?: config.mediaPath?.let { Uri.fromFile(File(it)) }
    Text(if (media == null) "未选择文件" else "已选择：${media.lastPathSegment}", style = MaterialTheme.typography.bodySmall)
    // Only images get a preview; for a video, only its name is shown.
    if (media != null && config.type == SplashType.IMAGE) {
        AsyncImage(model = media, contentDescription = "启动图片", modifier = Modifier.height(120.dp), contentScale = ContentScale.Fit)
    }
    if (config.type == SplashType.IMAGE) {
        // enableTime is shown as a Long and converted back to Int; the number field's 9-digit cap
        // (at most 999,999,999) keeps it within Int range.
        CreateAppNumberField("显示时长（秒）", config.enableTime.toLong()) { SplashDisplayTimeHandler(viewModel)(it.toInt()) }
    } else {
        // The field shows whole seconds: integer division shows 2500 ms as 2, and an edit writes
        // back 2 × 1000 = 2000, so the fraction is lost once this field changes. Each edit passes
        // the other bound and the duration as read at this composition.
        CreateAppNumberField("视频开始（秒）", config.videoStartMs / 1000) {
            viewModel.updateEditState(SplashVideoTrimUpdate(it * 1000, config.videoEndMs, config.videoDurationMs))
        }
        CreateAppNumberField("视频结束（秒）", config.videoEndMs / 1000) {
            viewModel.updateEditState(SplashVideoTrimUpdate(config.videoStartMs, it * 1000, config.videoDurationMs))
        }
        SwitchRow("视频铺满全屏", config.fullscreenVideo) { viewModel.updateEditState(SplashFullscreenVideoUpdate(it)) }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The two chips act as a single choice; the selected chip matches the stored orientation.
        val onOrientation = SplashOrientationHandler(viewModel)
        FilterChip(selected = config.orientation == SplashOrientation.PORTRAIT, onClick = { onOrientation(SplashOrientation.PORTRAIT) }, label = { Text("竖屏") })
        FilterChip(selected = config.orientation == SplashOrientation.LANDSCAPE, onClick = { onOrientation(SplashOrientation.LANDSCAPE) }, label = { Text("横屏") })
    }
    SwitchRow("点击跳过", config.enableClick, SplashEnableClickToggle(viewModel))
    SwitchRow("沉浸式全屏", config.fullscreenImmersive, SplashFullscreenImmersiveToggle(viewModel))
}

/** A card with a title over its content. */
@Composable
internal fun CreateAppCard(title: String, content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            content()
        }
    }
}

/**
 * A full-width outlined field with its label. It is single line unless the caller passes
 * singleLine = false, as the announcement content does.
 */
@Composable
internal fun CreateAppTextField(label: String, value: String, singleLine: Boolean = true, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = singleLine,
        modifier = Modifier.fillMaxWidth(),
    )
}

/** A field for a whole number; text with anything but digits is refused, an empty field is 0. */
@Composable
internal fun CreateAppNumberField(label: String, value: Long, onValueChange: (Long) -> Unit) {
    OutlinedTextField(
        value = value.toString(),
        onValueChange = { text -> if (text.length <= 9 && text.all { it.isDigit() }) onValueChange(text.toLongOrNull() ?: 0) },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Takes the icon picked from the gallery; it replaces a library icon.
 */
internal class CreateAppIconPicked(private val viewModel: MainViewModel) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // A null URI from a cancelled pick changes nothing.
        if (uri != null) viewModel.updateEditState { it.copy(iconUri = uri, iconPath = null) }
    }
}

/**
 * Takes the picked splash image or video; for a video whose length can be read, the trim becomes
 * the whole video.
 */
internal class CreateAppSplashPicked(
    private val viewModel: MainViewModel,
    private val type: SplashType,
    private val context: Context,
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        if (uri == null) return
        // Type and URI are set first in their own update, so even an image pick switches the
        // splash to image mode.
        viewModel.updateEditState { it.copy(splashMediaUri = uri, splashConfig = it.splashConfig.copy(type = type)) }
        // Only videos are measured; for an image, durationMs stays 0 and the trim update is
        // skipped.
        val durationMs = if (type == SplashType.VIDEO) videoDurationMs(context, uri) else 0L
        // For a 15 s video this becomes SplashVideoTrimUpdate(0, 15000, 15000); when the length
        // cannot be read, the previous trim stays.
        if (durationMs > 0) viewModel.updateEditState(SplashVideoTrimUpdate(0, durationMs, durationMs))
    }
}

/** The video's length in ms, or 0 when it can't be read. */
private fun videoDurationMs(context: Context, uri: Uri): Long = runCatching {
    val retriever = MediaMetadataRetriever()
    try {
        retriever.setDataSource(context, uri)
        // The duration entry holds milliseconds as text; a missing or non-numeric value gives 0.
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
    } finally {
        // release runs even when reading fails, and runCatching then turns any exception,
        // including one from setDataSource, into 0.
        retriever.release()
    }
}.getOrDefault(0L)
