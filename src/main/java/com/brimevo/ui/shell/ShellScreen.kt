/*
 * Lays out a running app from the AppRunnerState owned by the activity; the WebView callbacks and
 * the small action classes below both write into that state. ShellScreen stacks the scaffolded
 * page and a background-music lyric line, then either the splash or the dialogs on top.
 * ShellContent picks the view for the app type. ShellSplash hands control back by flipping a
 * splashDone flag that other effects are keyed on. The click handlers are classes implementing ()
 * -> Unit, each changing state at once and, where needed, launching a suspend callback in a
 * composition scope.
 */
package com.brimevo.ui.shell

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceView
import android.view.WindowInsets
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.brimevo.BrimeVoApplication
import com.brimevo.core.activation.ActivationResult
import com.brimevo.core.bgm.BgmPlayer
import com.brimevo.core.shell.ShellConfig
import com.brimevo.core.webview.WebViewCallbacks
import com.brimevo.data.model.AppType
import com.brimevo.data.model.SplashConfig
import com.brimevo.data.model.SplashOrientation
import com.brimevo.data.model.SplashType
import com.brimevo.ui.components.announcement.AnnouncementConfig
import com.brimevo.ui.components.announcement.AnnouncementDialog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 运行中的应用：预览和壳共用的界面。
 * The splash first; then the page (a URL or HTML app's WebView, a media app's image or video, shown
 * once the app is activated) under a bar with its title, url, back, forward and refresh, its load
 * progress and error; the activation dialog, the announcement and a page's permission questions.
 * [onActivate] checks a code; [onAnnouncementShown] runs when the announcement is closed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ShellScreen(
    activity: AppRunnerActivity,
    config: ShellConfig,
    callbacks: WebViewCallbacks,
    onActivate: suspend (String) -> ActivationResult,
    onAnnouncementShown: suspend () -> Unit,
) {
    // Reading everything from activity.state means recomposition follows the same MutableStates
    // the callbacks update.
    val state = activity.state
    val scope = rememberCoroutineScope()
    // The splash counts as done from the start when it is off or has no media path, so the page
    // and dialogs render at once; remember keeps the flag across recompositions.
    val splashDone = remember { mutableStateOf(!config.splashEnabled || config.splashConfig.mediaPath == null) }
    // Music is set up only with it enabled and a non-empty playlist; otherwise bgm is null and so
    // is player.
    val bgm = config.bgmConfig?.takeIf { config.bgmEnabled && it.playlist.isNotEmpty() }
    // Remembered so that recomposition does not build a second player.
    val player = remember { bgm?.let(::BgmPlayer) }
    // Keyed on player, it publishes the player to the activity (null when there is none) and
    // starts it when autoPlay is set; leaving the composition releases it. bgm is non-null
    // whenever player is, since player is built from it.
    DisposableEffect(player) {
        activity.bgm = player?.apply { if (bgm!!.autoPlay) play() }
        onDispose { player?.release() }
    }
    // After the splash, which keeps its own orientation: a landscape HTML or media app turns the screen.
    LaunchedEffect(splashDone.value) {
        // HTML apps follow their forceLandscape switch and WEB apps never turn; the remaining
        // types follow the media orientation.
        val landscape = if (config.appType == AppType.HTML) config.htmlConfig.forceLandscape
            else config.appType != AppType.WEB && config.mediaConfig.orientation == SplashOrientation.LANDSCAPE
        // This runs again when splashDone flips, so nothing changes while the splash is up. Only
        // landscape is ever requested here; portrait is not set back.
        if (splashDone.value && landscape) activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
    Box(Modifier.fillMaxSize()) {
        Scaffold(topBar = {
            TopAppBar(
                title = {
                    Column {
                        // An empty page title falls back to the app name.
                        Text(state.pageTitle.value.ifEmpty { config.appName }, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(state.currentUrl.value, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                },
                actions = {
                    IconButton(onClick = { state.webViewRef.value?.goBack() }, enabled = state.canGoBack.value, content = ShellScreenPieces.backIcon)
                    IconButton(onClick = { state.webViewRef.value?.goForward() }, enabled = state.canGoForward.value, content = ShellScreenPieces.forwardIcon)
                    IconButton(onClick = ShellRefreshAction(state), content = ShellScreenPieces.refreshIcon)
                },
            )
        }) { padding ->
            Column(Modifier.fillMaxSize().padding(padding)) {
                // loadProgress is taken as a percentage and scaled to the indicator's 0..1; for
                // example, 45 gives 0.45.
                if (state.isLoading.value) LinearProgressIndicator(progress = { state.loadProgress.intValue / 100f }, modifier = Modifier.fillMaxWidth())
                state.errorMessage.value?.let { ErrorContent(it, state.errorMessage) }
                // With 下拉刷新 on, a pull on a page reloads it; the indicator shows until the page finishes.
                val pull = config.webViewConfig.enablePullToRefresh && (config.appType == AppType.WEB || config.appType == AppType.HTML)
                // Until activation, the page area stays empty, so no WebView or media view is
                // created.
                if (state.isActivated.value) {
                    // A pull sets isRefreshing before reloading; the activity's wrapped
                    // onPageFinished clears it again.
                    if (pull) PullToRefreshBox(state.isRefreshing.value, { state.isRefreshing.value = true; ShellRefreshAction(state)() }, Modifier.fillMaxSize()) {
                        ShellContent(config, callbacks, state)
                    } else ShellContent(config, callbacks, state)
                }
            }
        }
        // When the player has a current lyric line, it sits at the bottom over the page, in the
        // colours and font size of the playlist's lrcTheme.
        player?.currentLine?.value?.let {
            val theme = bgm!!.lrcTheme
            Text(
                it.text, Modifier.align(Alignment.BottomCenter).padding(24.dp).background(Color(theme.backgroundColor), RoundedCornerShape(16.dp)).padding(12.dp, 6.dp),
                Color(theme.highlightColor), fontSize = theme.fontSize.sp
            )
        }
        // While the splash runs it covers the box, and the return skips the dialogs; activation,
        // announcement and permission prompts therefore wait until the splash ends.
        if (!splashDone.value) {
            ShellSplash(activity, config.splashConfig) { splashDone.value = true }
            return@Box
        }
        if (state.showActivationDialog.value) ActivationDialog(activity, onActivate)
        if (state.showAnnouncementDialog.value) {
            // Dismissal hides the dialog and launches onAnnouncementShown. The trailing lambda
            // opens the string the dialog passes as a Uri with ACTION_VIEW.
            AnnouncementDialog(AnnouncementConfig(config.announcement), ShellAnnouncementDismissAction(state, scope, onAnnouncementShown)) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }
        // A pending question is a pair of text and answer callback. Each button answers it, and an
        // outside dismiss counts as a refusal.
        state.permissionQuestion.value?.let { (question, answer) ->
            AlertDialog(
                onDismissRequest = { answer(false) },
                title = { Text("权限请求") },
                text = { Text(question) },
                confirmButton = { TextButton(onClick = { answer(true) }) { Text("允许") } },
                dismissButton = { TextButton(onClick = { answer(false) }) { Text("拒绝") } },
            )
        }
    }
}

/** The page: a WebView for URL and HTML apps (HTML apps with their own JavaScript and storage switches), else the media. */
@Composable
private fun ShellContent(config: ShellConfig, callbacks: WebViewCallbacks, state: AppRunnerState) {
    val manager = BrimeVoApplication.instance.webViewManager
    val media = config.mediaConfig
    when (config.appType) {
        // webViewRef is passed in so the top bar buttons and ShellRefreshAction can reach the
        // WebView this creates.
        AppType.WEB -> UrlWebViewFactory(manager, config.webViewConfig, callbacks, config, {}, state.webViewRef)
        // HTML apps get a copy of the shared WebView settings with JavaScript and DOM storage
        // replaced by their own switches; the config's own settings object is left as it is.
        AppType.HTML -> HtmlWebViewFactory(
            manager,
            config.webViewConfig.copy(enableJavaScript = config.htmlConfig.enableJavaScript, enableDomStorage = config.htmlConfig.enableLocalStorage),
            callbacks, config, {}, config.htmlUrl, state.webViewRef
        )
        // With fillScreen the image is cropped to cover the screen; otherwise the whole image fits
        // inside it.
        AppType.IMAGE -> AsyncImage(File(media.mediaPath), config.appName, Modifier.fillMaxSize(), contentScale = if (media.fillScreen) ContentScale.Crop else ContentScale.Fit)
        // The factory builds the VideoView once. Looping and muting wait for onPrepared, because
        // the MediaPlayer is only handed over there.
        AppType.VIDEO -> AndroidView({ context ->
            VideoView(context).apply {
                setVideoPath(media.mediaPath)
                setOnPreparedListener { player ->
                    player.isLooping = media.loop
                    if (!media.enableAudio) player.setVolume(0f, 0f)
                }
                // VideoView accepts start() before preparation and begins playing once it is
                // prepared.
                if (media.autoPlay) start()
            }
        }, Modifier.fillMaxSize())
    }
}

/**
 * The splash over everything, in its orientation and, when immersive, without the system bars: an
 * image for its time, or a video from its start time until its end time, its end or an error. A tap
 * skips it when allowed.
 */
@Composable
private fun ShellSplash(activity: Activity, splash: SplashConfig, onDone: () -> Unit) {
    val path = splash.mediaPath.orEmpty()
    DisposableEffect(Unit) {
        // The current orientation is saved so onDispose restores it. This is why ShellScreen's
        // landscape request is keyed on splashDone and only applied after the splash.
        val orientation = activity.requestedOrientation
        if (splash.orientation == SplashOrientation.LANDSCAPE) activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The controller is taken only in immersive mode; otherwise bars is null, so hide and show
        // do nothing.
        val bars = activity.window.insetsController?.takeIf { splash.fullscreenImmersive }
        bars?.hide(WindowInsets.Type.systemBars())
        onDispose {
            activity.requestedOrientation = orientation
            bars?.show(WindowInsets.Type.systemBars())
        }
    }
    Box(Modifier.fillMaxSize().background(Color.Black).clickable(enabled = splash.enableClick, onClick = onDone)) {
        if (splash.type == SplashType.IMAGE) {
            AsyncImage(if (path.startsWith("/")) File(path) else "file:///android_asset/$path", "启动画面", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            LaunchedEffect(Unit) {
                // enableTime is in seconds, so 3 waits 3000 ms. If a tap ends the splash first,
                // this composable leaves the composition and the pending delay is cancelled.
                delay(splash.enableTime * 1000L)
                onDone()
            }
        } else {
            // Both states are remembered and handed to the surface callback; the timer below waits
            // on ready, and the dispose effect receives player.
            val ready = remember { mutableStateOf(false) }
            val player = remember { mutableStateOf<MediaPlayer?>(null) }
            AndroidView({ context ->
                SurfaceView(context).apply { holder.addCallback(ShellSplashSurfaceCallback(context, path, onDone, splash.enableAudio, splash.videoStartMs, ready, player)) }
            }, Modifier.fillMaxSize())
            DisposableEffect(Unit) { ShellSplashDisposeEffect(player) }
            LaunchedEffect(ready.value) {
                if (!ready.value) return@LaunchedEffect
                // The timer counts only the chosen span and starts once ready turns true, not when
                // the view is created: a start of 2000 and an end of 8000 give 6000 ms.
                delay(splash.videoEndMs - splash.videoStartMs)
                onDone()
            }
        }
        // The skip hint appears under the same flag that enables the tap on the box.
        if (splash.enableClick) {
            Text(
                "点击跳过", color = Color.White,
                modifier = Modifier.align(Alignment.TopEnd).padding(24.dp).background(Color(0x99000000), RoundedCornerShape(16.dp)).padding(12.dp, 6.dp)
            )
        }
    }
}

/** Asks for the activation code; a refused code shows why, 关闭 closes the app. */
@Composable
private fun ActivationDialog(activity: Activity, onActivate: suspend (String) -> ActivationResult) {
    val scope = rememberCoroutineScope()
    val code = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    // onDismissRequest does nothing, so back presses and outside taps cannot close the dialog;
    // from here only 关闭 does, by finishing the activity.
    AlertDialog(
        onDismissRequest = {},
        title = { Text("应用激活") },
        text = {
            Column {
                Text("此应用需要激活后才能使用")
                // The field takes the error style whenever a refusal message is shown; typing does
                // not clear the message.
                OutlinedTextField(code.value, { code.value = it }, label = { Text("激活码") }, singleLine = true, isError = message.value != null)
                message.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = { Button(onClick = ActivationSubmitAction(scope, code, message, onActivate), content = ShellScreenPieces.enterActivationCodeText) },
        dismissButton = { TextButton(onClick = { activity.finish() }, content = ShellScreenPieces.closeText) },
    )
}

/** Checks the typed code; a refused one puts its reason under the field. */
internal class ActivationSubmitAction(
    private val scope: CoroutineScope,
    private val code: MutableState<String>,
    private val message: MutableState<String?>,
    private val onActivate: suspend (String) -> ActivationResult,
) : () -> Unit {
    override fun invoke() {
        // This runs in the dialog's scope, so a check still in flight is cancelled if the dialog
        // leaves the composition.
        scope.launch {
            val result = onActivate(code.value)
            // Success sets the message to null; any other result shows its own message.
            message.value = result.takeIf { it !is ActivationResult.Success }?.message
        }
    }
}

/** Closes the announcement and records that it was shown. */
internal class ShellAnnouncementDismissAction(
    private val state: AppRunnerState,
    private val scope: CoroutineScope,
    private val onAnnouncementShown: suspend () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The dialog is hidden at once, before the record is written; the launch runs in
        // ShellScreen's scope.
        state.showAnnouncementDialog.value = false
        scope.launch { onAnnouncementShown() }
    }
}

/** Clears the error and reloads the page. */
internal class ShellRefreshAction(private val state: AppRunnerState) : () -> Unit {
    override fun invoke() {
        // The error is cleared even when there is no WebView yet, in which case nothing is
        // reloaded.
        state.errorMessage.value = null
        state.webViewRef.value?.reload()
    }
}
