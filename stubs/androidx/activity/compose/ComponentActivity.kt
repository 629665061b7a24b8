// Stand-in for androidx.activity.compose.setContent (Android-only): hosts the composition headless in
// Compose desktop's ImageComposeScene on the main looper's dispatcher, with LocalContext = the activity
// and LocalClipboardManager over Android's clipboard.
@file:JvmName("ComponentActivityKt")

package androidx.activity.compose

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.AndroidClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import java.util.WeakHashMap
import kotlinx.coroutines.Dispatchers

/** The headless scenes by activity, read by whoever drives the screen (the start and the tests). */
object HeadlessCompose {
    @JvmField var width: Int = 480
    @JvmField var height: Int = 960
    @JvmField var density: Float = 1.5f

    private val scenes = WeakHashMap<Activity, ImageComposeScene>()

    @JvmStatic fun sceneOf(activity: Activity): ImageComposeScene =
        scenes[activity] ?: error("setContent was not called for $activity")

    @JvmStatic fun hasScene(activity: Activity): Boolean = scenes.containsKey(activity)

    internal fun put(activity: Activity, scene: ImageComposeScene) {
        scenes.put(activity, scene)?.close()
    }
}

/**
 * parent is ignored here; Android's setContent makes it the parent of the composition.
 */
@Suppress("UNUSED_PARAMETER")
fun Activity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    val activity = this
    window.decorView // as Android's setContent, which installs the window's decor
    val scene = ImageComposeScene(
        width = HeadlessCompose.width,
        height = HeadlessCompose.height,
        density = Density(HeadlessCompose.density),
        coroutineContext = Dispatchers.Main,
    ) {
        CompositionLocalProvider(LocalContext provides activity, LocalClipboardManager provides AndroidClipboardManager(activity)) {
            content()
        }
    }
    HeadlessCompose.put(activity, scene)
}
