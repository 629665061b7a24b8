package com.brimevo.ui

import androidx.compose.runtime.rememberCoroutineScope
import com.brimevo.core.activation.ActivationResult
import kotlinx.coroutines.launch
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.view.SurfaceView
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.viewinterop.AndroidView
import com.brimevo.ui.shell.ShellSplashDisposeEffect
import com.brimevo.ui.shell.ShellSplashSurfaceCallback
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brimevo.BrimeVoApplication
import com.brimevo.core.activation.ActivationCode
import com.brimevo.core.appmodifier.AppModifyConfig
import com.brimevo.core.bgm.BgmPlayer
import com.brimevo.data.model.SplashOrientation
import com.brimevo.data.model.SplashType
import com.brimevo.ui.components.announcement.AnnouncementConfig
import com.brimevo.ui.components.announcement.AnnouncementDialog
import com.google.gson.Gson
import kotlinx.coroutines.delay

/**
 * What a modified shortcut opens: the splash, the activation check, the announcement and the
 * music as configured, then the target app.
 */
class AppModifierLaunchActivity : ComponentActivity() {
    private var player: BgmPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = Gson().fromJson(intent.getStringExtra(EXTRA_CONFIG), AppModifyConfig::class.java) ?: return finish()
        val prefs = getSharedPreferences("modified_launch", Context.MODE_PRIVATE)
        val activatedKey = "activated/${config.packageName}"
        val stages = listOfNotNull(
            "splash".takeIf { config.splash != null },
            "activation".takeIf { config.activationCodes.isNotEmpty() && !prefs.getBoolean(activatedKey, false) },
            "announcement".takeIf { config.announcement != null },
        )
        if (config.splash?.orientation == SplashOrientation.LANDSCAPE) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        player = config.bgmConfig?.let(::BgmPlayer)?.apply { play() }
        setContent {
            var stage by remember { mutableStateOf(0) }
            val next = { stage++ }
            when (stages.getOrNull(stage)) {
                "splash" -> {
                    val splash = config.splash!!
                    val ready = remember { mutableStateOf(splash.type == SplashType.IMAGE) }
                    val player = remember { mutableStateOf<MediaPlayer?>(null) }
                    LaunchedEffect(ready.value) {
                        if (!ready.value) return@LaunchedEffect
                        delay(if (splash.type == SplashType.VIDEO) splash.videoEndMs - splash.videoStartMs else splash.enableTime * 1000L)
                        next()
                    }
                    Box(Modifier.fillMaxSize().clickable(enabled = splash.enableClick) { next() }, contentAlignment = Alignment.Center) {
                        if (splash.type == SplashType.IMAGE) {
                            AsyncImage(model = Uri.parse(splash.mediaPath), contentDescription = "启动图片", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                        } else {
                            AndroidView({ SurfaceView(it).apply { holder.addCallback(ShellSplashSurfaceCallback(it, splash.mediaPath.orEmpty(), { next() }, splash.enableAudio, splash.videoStartMs, ready, player)) } }, Modifier.fillMaxSize())
                            DisposableEffect(Unit) { ShellSplashDisposeEffect(player) }
                        }
                    }
                }
                "activation" -> Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    var input by remember { mutableStateOf("") }
                    var error by remember { mutableStateOf(false) }
                    Text("请输入激活码", style = MaterialTheme.typography.titleLarge)
                    OutlinedTextField(input, { input = it; error = false }, label = { Text("激活码") }, singleLine = true)
                    if (error) Text("激活码无效", color = MaterialTheme.colorScheme.error)
                    val scope = rememberCoroutineScope()
                    Button(onClick = {
                        val codes = config.activationCodes.map { ActivationCode(code = it) }
                        // A modified app has no row: a negative id of its own keeps its codes' uses apart.
                        val appId = -2L - (config.packageName.hashCode().toLong() and 0x7fffffff)
                        scope.launch {
                            if (BrimeVoApplication.instance.activationManager.verifyActivationCode(appId, input, codes) == ActivationResult.Success) {
                                prefs.edit().putBoolean(activatedKey, true).apply()
                                next()
                            } else error = true
                        }
                    }) { Text("激活") }
                }
                "announcement" -> AnnouncementDialog(AnnouncementConfig(config.announcement!!), onDismiss = { next() })
                else -> LaunchedEffect(Unit) { startTarget(config) }
            }
        }
    }

    private fun startTarget(config: AppModifyConfig) {
        packageManager.getLaunchIntentForPackage(config.packageName)?.let(::startActivity)
        finish()
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_CONFIG = "modify_config"
    }
}
