/*
 * Holds every editable setting for modifying one installed app as a separate remembered state. It
 * draws cards for the name and icon, splash screen, activation codes, announcement and background
 * music, and it can start a shortcut job or a clone job. Both job actions receive the same state
 * holders and callbacks. buildAppModifyConfig turns those states into an AppModifyConfig. It trims
 * the name and falls back to the original when the name is blank. It prefers a gallery URI over a
 * library path. It keeps the splash only when the splash is enabled and a file is picked, and it
 * keeps the music only when enabled with a non-empty playlist. isProcessing disables both job
 * buttons and back navigation.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brimevo.core.appmodifier.AppCloner
import com.brimevo.core.appmodifier.AppModifyConfig
import com.brimevo.core.appmodifier.AppModifyResult
import com.brimevo.core.appmodifier.InstalledAppInfo
import com.brimevo.data.model.Announcement
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.SplashConfig
import com.brimevo.data.model.SplashOrientation
import com.brimevo.data.model.SplashType
import com.brimevo.ui.components.BgmCard
import com.brimevo.ui.components.SwitchRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 修改应用：新名称和图标、启动画面、激活码、公告和背景音乐；创建快捷方式或克隆安装。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppModifyFullScreen(app: InstalledAppInfo, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built with the application context rather than the activity, and remembered, so one cloner
    // instance serves every job started from this page.
    val cloner = remember { AppCloner(context.applicationContext) }
    val snackbarHostState = remember { SnackbarHostState() }
    val isProcessing = remember { mutableStateOf(false) }
    val newAppName = remember { mutableStateOf(app.appName) }
    val newIconPath = remember { mutableStateOf<String?>(null) }
    val newIconUri = remember { mutableStateOf<Uri?>(null) }
    val splashEnabled = remember { mutableStateOf(false) }
    val splashPath = remember { mutableStateOf<String?>(null) }
    val splashType = remember { mutableStateOf<String?>(null) }
    // An image splash shows for 3 seconds by default.
    val splashDuration = remember { mutableIntStateOf(3) }
    val splashClickToSkip = remember { mutableStateOf(true) }
    // Video trim defaults to 0 to 5000 ms. The fields below show and accept whole seconds and
    // convert them to milliseconds.
    val splashVideoStartMs = remember { mutableLongStateOf(0L) }
    val splashVideoEndMs = remember { mutableLongStateOf(5000L) }
    val splashLandscape = remember { mutableStateOf(false) }
    val splashFillScreen = remember { mutableStateOf(false) }
    val splashEnableAudio = remember { mutableStateOf(false) }
    // When the switch is off, activation codes are sent as an empty list. When it is on, blank
    // entries are filtered out.
    val activationEnabled = remember { mutableStateOf(false) }
    val activationCodes = remember { mutableStateOf(listOf<String>()) }
    val announcementEnabled = remember { mutableStateOf(false) }
    val announcementTitle = remember { mutableStateOf("") }
    val announcementContent = remember { mutableStateOf("") }
    val announcementLink = remember { mutableStateOf("") }
    val bgmEnabled = remember { mutableStateOf(false) }
    val bgmConfig = remember { mutableStateOf<BgmConfig?>(null) }
    // Read as a percentage: the indicator divides it by 100f, so 50 draws half the bar.
    val progress = remember { mutableStateOf(0) }
    val progressText = remember { mutableStateOf("") }
    // A gallery pick clears any library path so only one icon source is set. A cancelled pick
    // returns a null URI and leaves the current choice.
    val iconLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) { newIconUri.value = uri; newIconPath.value = null }
    }
    // Both splash pickers write to the same splashPath, so picking a video after an image replaces
    // it. The type string decides which fields are shown and which SplashType is built; any value
    // other than "VIDEO" becomes IMAGE.
    val splashImageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) { splashPath.value = uri.toString(); splashType.value = "IMAGE" }
    }
    val splashVideoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) { splashPath.value = uri.toString(); splashType.value = "VIDEO" }
    }
    // Clears isProcessing first so the buttons enable again. The result display runs in a launched
    // coroutine, so this callback returns without waiting for it.
    val onResult: (AppModifyResult) -> Unit = { result ->
        isProcessing.value = false
        scope.launch { showAppModifyResult(result, snackbarHostState) }
    }
    // remember(onBack) rebuilds the handler only when onBack changes. isProcessing is a shared
    // holder that is read when back is pressed, so system back does nothing while a job runs.
    BackHandler(onBack = remember(onBack) { AppModifyFullScreenBackAction(onBack, isProcessing) })
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("修改应用") },
                navigationIcon = { AppModifyFullScreenBackButton(onBack, isProcessing).Content() },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text("${app.appName}（${app.packageName}）")
            // Passes the card's ColumnScope to the content object's invoke operator.
            Card(Modifier.fillMaxWidth()) { AppModifyBasicInfoContent(newIconUri, newIconPath, iconLauncher, newAppName)(this) }
            CreateAppCard("启动画面") {
                SwitchRow("启用启动画面", splashEnabled.value) { splashEnabled.value = it }
                if (splashEnabled.value) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { splashImageLauncher.launch("image/*") }) { Text("选择图片") }
                        OutlinedButton(onClick = { splashVideoLauncher.launch("video/*") }) { Text("选择视频") }
                    }
                    // Shows only the last path segment of the stored URI string.
                    Text(splashPath.value?.let { "已选择：${Uri.parse(it).lastPathSegment}" } ?: "未选择文件")
                    if (splashType.value == "VIDEO") {
                        // Shown in whole seconds by integer division, so 5000 ms shows as 5 and
                        // 1500 ms shows as 1. A value of 7 from the field stores 7000 ms.
                        CreateAppNumberField("视频开始（秒）", splashVideoStartMs.longValue / 1000) { splashVideoStartMs.longValue = it * 1000 }
                        CreateAppNumberField("视频结束（秒）", splashVideoEndMs.longValue / 1000) { splashVideoEndMs.longValue = it * 1000 }
                        SwitchRow("启用视频声音", splashEnableAudio.value) { splashEnableAudio.value = it }
                    } else {
                        // An image splash, or one with no type yet, uses a whole-second duration
                        // that is narrowed from Long to Int on write.
                        CreateAppNumberField("显示时长（秒）", splashDuration.intValue.toLong()) { splashDuration.intValue = it.toInt() }
                    }
                    SwitchRow("点击跳过", splashClickToSkip.value) { splashClickToSkip.value = it }
                    SwitchRow("横屏显示", splashLandscape.value) { splashLandscape.value = it }
                    SwitchRow("铺满屏幕", splashFillScreen.value) { splashFillScreen.value = it }
                }
            }
            CreateAppCard("激活码") {
                SwitchRow("启用激活码验证", activationEnabled.value) { activationEnabled.value = it }
                if (activationEnabled.value) {
                    // Remembered only while the switch is on. Turning the switch off drops the
                    // draft code, while codes already added stay in activationCodes.
                    val newCode = remember { mutableStateOf("") }
                    activationCodes.value.forEach { Text(it) }
                    Row {
                        OutlinedTextField(newCode.value, ActivationCardNewCodeChanged(newCode), Modifier.weight(1f), label = { Text("新激活码") }, singleLine = true)
                        // The add action gets the list as read in this composition, together with
                        // a setter that replaces the whole list.
                        TextButton(onClick = ActivationCardAddCodeAction({ activationCodes.value = it }, activationCodes.value, newCode)) { Text("添加") }
                    }
                }
            }
            CreateAppCard("公告") {
                // A disabled announcement is sent as null. Its title and content are sent as
                // typed, and a blank link becomes null.
                SwitchRow("启用公告", announcementEnabled.value, AnnouncementEnabledSetter(announcementEnabled))
                if (announcementEnabled.value) {
                    CreateAppTextField("公告标题", announcementTitle.value, onValueChange = AnnouncementTitleSetter(announcementTitle))
                    CreateAppTextField("公告内容", announcementContent.value, singleLine = false, onValueChange = AnnouncementContentSetter(announcementContent))
                    CreateAppTextField("链接地址", announcementLink.value, onValueChange = AnnouncementLinkSetter(announcementLink))
                }
            }
            BgmCard(bgmEnabled.value, bgmConfig.value, { bgmEnabled.value = it }, { bgmConfig.value = it })
            if (isProcessing.value) {
                // The lambda form reads progress when the bar draws: 50 becomes 0.5.
                LinearProgressIndicator(progress = { progress.value / 100f }, modifier = Modifier.fillMaxWidth())
                Text(progressText.value)
            }
            // Both actions are rebuilt on every recomposition and receive the state holders
            // themselves, not their values.
            val shortcut = CreateShortcutAction(
                scope, isProcessing, cloner, onResult, app, newAppName, newIconPath, newIconUri, splashEnabled, splashPath, splashType,
                splashDuration, splashClickToSkip, splashVideoStartMs, splashVideoEndMs, splashLandscape, splashFillScreen, splashEnableAudio,
                activationEnabled, activationCodes, announcementEnabled, announcementTitle, announcementContent, announcementLink,
                bgmEnabled, bgmConfig, progress, progressText,
            )
            val clone = StartModifyAction(
                scope, isProcessing, cloner, onResult, app, newAppName, newIconPath, newIconUri, splashEnabled, splashPath, splashType,
                splashDuration, splashClickToSkip, splashVideoStartMs, splashVideoEndMs, splashLandscape, splashFillScreen, splashEnableAudio,
                activationEnabled, activationCodes, announcementEnabled, announcementTitle, announcementContent, announcementLink,
                bgmEnabled, bgmConfig, progress, progressText,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Disabled while isProcessing is true, so these buttons cannot start a second job
                // during a running one.
                Button(onClick = { shortcut() }, enabled = !isProcessing.value) { Text("创建快捷方式") }
                OutlinedButton(onClick = { clone() }, enabled = !isProcessing.value) { Text("克隆安装") }
            }
        }
    }
}

/** Leaves the modify page, unless a shortcut or clone job is still running. */
internal class AppModifyFullScreenBackAction(
    private val onBack: () -> Unit,
    private val isProcessing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // While a job runs, back does nothing. The page stays until onResult clears isProcessing.
        if (!isProcessing.value) onBack()
    }
}

/** The back arrow of the modify page. */
internal fun appModifyBackIcon(): @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") }

internal fun getActivationCardNewCode(state: MutableState<String>) = state.value

internal fun setActivationCardNewCode(state: MutableState<String>, value: String) {
    state.value = value
}

/** Shows a job's progress on the screen; the cloner may report from another thread. */
internal class AppModifyProgressCallback(
    private val scope: CoroutineScope,
    private val progress: MutableState<Int>,
    private val progressText: MutableState<String>,
) : (Int, String) -> Unit {
    override fun invoke(percent: Int, text: String) {
        // Both states are written inside one coroutine launched in the page's scope.
        scope.launch { progress.value = percent; progressText.value = text }
    }
}

/**
 * Equivalent to constructing AppModifyProgressCallback directly.
 */
internal fun shortcutProgressCallback(scope: CoroutineScope, progress: MutableState<Int>, progressText: MutableState<String>) =
    AppModifyProgressCallback(scope, progress, progressText)

/** The modify config from the screen's current values; disabled parts are left out. */
internal fun buildAppModifyConfig(
    app: InstalledAppInfo,
    newAppName: MutableState<String>,
    newIconPath: MutableState<String?>,
    newIconUri: MutableState<Uri?>,
    splashEnabled: MutableState<Boolean>,
    splashPath: MutableState<String?>,
    splashType: MutableState<String?>,
    splashDuration: MutableIntState,
    splashClickToSkip: MutableState<Boolean>,
    splashVideoStartMs: MutableLongState,
    splashVideoEndMs: MutableLongState,
    splashLandscape: MutableState<Boolean>,
    splashFillScreen: MutableState<Boolean>,
    splashEnableAudio: MutableState<Boolean>,
    activationEnabled: MutableState<Boolean>,
    activationCodes: MutableState<List<String>>,
    announcementEnabled: MutableState<Boolean>,
    announcementTitle: MutableState<String>,
    announcementContent: MutableState<String>,
    announcementLink: MutableState<String>,
    bgmEnabled: MutableState<Boolean>,
    bgmConfig: MutableState<BgmConfig?>,
) = AppModifyConfig(
    packageName = app.packageName,
    originalName = app.appName,
    newAppName = newAppName.value.trim().ifEmpty { app.appName },
    newIconPath = newIconUri.value?.toString() ?: newIconPath.value,
    splash = splashPath.value?.takeIf { splashEnabled.value }?.let { path ->
        SplashConfig(
            type = if (splashType.value == "VIDEO") SplashType.VIDEO else SplashType.IMAGE,
            mediaPath = path,
            enableTime = splashDuration.intValue,
            enableClick = splashClickToSkip.value,
            orientation = if (splashLandscape.value) SplashOrientation.LANDSCAPE else SplashOrientation.PORTRAIT,
            fullscreenVideo = splashFillScreen.value,
            videoStartMs = splashVideoStartMs.longValue,
            videoEndMs = splashVideoEndMs.longValue,
            enableAudio = splashEnableAudio.value,
        )
    },
    activationCodes = if (activationEnabled.value) activationCodes.value.filter { it.isNotBlank() } else emptyList(),
    announcement = if (announcementEnabled.value) {
        // Title and content pass through unchanged even when empty. A link of only spaces becomes
        // null.
        Announcement(announcementTitle.value, announcementContent.value, announcementLink.value.ifBlank { null })
    } else null,
    bgmConfig = bgmConfig.value?.takeIf { bgmEnabled.value && it.playlist.isNotEmpty() },
)
