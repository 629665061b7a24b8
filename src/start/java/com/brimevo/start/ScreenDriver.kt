@file:OptIn(ExperimentalComposeUiApi::class, InternalComposeUiApi::class)

package com.brimevo.start

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.HeadlessCompose
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.time.Duration
import java.util.WeakHashMap
import org.jetbrains.skia.EncodedImageFormat
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Drives the app as a person would, on the headless Compose scenes of its activities under
 * Robolectric: taps, typing, scrolling, back, waiting, following the activity the app started, and
 * answering a file chooser. Used by the README's start command and by the tests.
 */
class ScreenDriver {
    /**
     * The started activities in order; the last one is on screen.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()
    /**
     * The frame clock, in nanoseconds. It advances 16 ms per advancing frame and is independent of
     * real time.
     */
    private var frameNanos = 0L
    /**
     * Each typed label's field bounds, for finding the field again once its placeholder hides.
     */
    private val typedFields = HashMap<String, Rect>()
    /**
     * Weak keys, so dropped WebViews fall out. Each value is the last load that was finished.
     */
    private val pageLoads = WeakHashMap<WebView, List<Any?>>()
    /**
     * Callbacks that have already heard surfaceCreated.
     */
    private val createdSurfaces = WeakHashMap<SurfaceHolder.Callback, Unit>()

    /**
     * Throws before any activity has been launched.
     */
    val activity: Activity get() = controllers.last().get()
    val scene: ImageComposeScene get() = HeadlessCompose.sceneOf(activity)

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        // setup() runs the activity through create, start and resume.
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        settle()
        return controller.get()
    }

    /** Hosts [content] alone in an activity, for a piece that the app shows inside its screens. */
    fun show(content: @Composable () -> Unit): ComponentActivity {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent(content = content)
        controllers += controller
        settle()
        return controller.get()
    }

    /** Lets the main looper, background work and frames run until the screen stops changing. */
    fun settle(minMillis: Long = 200, maxMillis: Long = 5_000) {
        var last = snapshot()
        var elapsed = 0L
        var stable = 0
        // Reset on each call, so only background work seen during this settle asks for the extra
        // wait.
        sawBusy = false
        // A 10 s real-time cap, whatever maxMillis is.
        val deadline = System.nanoTime() + 10_000_000_000L
        // maxMillis counts frame time: 5,000 is about 313 frames.
        while (elapsed < maxMillis && System.nanoTime() < deadline) {
            frame()
            elapsed += 16
            val now = snapshot()
            stable = if (now == last) stable + 1 else 0
            last = now
            // Needs at least minMillis and five unchanged frames in a row. With the defaults, that
            // is at least 13 frames (208 ms).
            if (elapsed < minMillis || stable < 5) continue
            // Quiet on screen: wait up to 300 ms of real time, without moving the clock, for work
            // on other threads to land; go on with the clock if anything changes. After background
            // work, one more quiet wait: on a busy machine its result may reach the screen late.
            val quietUntil = System.nanoTime() + 300_000_000L
            while (System.nanoTime() < quietUntil && now == last && !backgroundBusy()) {
                Thread.sleep(10)
                frame(advance = false)
                last = snapshot()
            }
            // Returns only when quiet and no background work was seen. Otherwise sawBusy is
            // cleared and another quiet round must pass.
            if (now == last && !backgroundBusy()) {
                if (!sawBusy) return
                sawBusy = false
            }
        }
    }

    /** True while a coroutine worker (Dispatchers.IO or Default) is not parked idle, e.g. during a save to the database. */
    private fun backgroundBusy() = Thread.getAllStackTraces().any { (thread, stack) ->
        thread.name.startsWith("DefaultDispatcher-worker") &&
            stack.take(8).none { it.className.endsWith("CoroutineScheduler\$Worker") && it.methodName.contains("park", ignoreCase = true) }
    }.also { if (it) sawBusy = true }

    private var sawBusy = false

    private fun frame(advance: Boolean = true) {
        // idleFor moves the looper clock and runs delayed messages that fall due; idle() only runs
        // what is due now.
        if (advance) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) else shadowOf(Looper.getMainLooper()).idle()
        // Checked every frame, so a WebView or SurfaceView added during a frame is handled on the
        // next one.
        finishPageLoads()
        createSurfaces()
        // Renders at the current time, then moves it. A frame that does not advance redraws at the
        // same time.
        if (HeadlessCompose.hasScene(activity)) scene.render(frameNanos.also { if (advance) frameNanos += 16_000_000L })
    }

    /** The WebViews in the activity's views. */
    fun webViews(): List<WebView> = views(WebView::class.java)

    /** The views of [type] in the activity's views. */
    fun <T : View> views(type: Class<T>): List<T> {
        val out = ArrayList<T>()
        fun walk(view: View) {
            if (type.isInstance(view)) out += type.cast(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // peekDecorView does not create a decor. With none, the list is empty.
        activity.window?.peekDecorView()?.let(::walk)
        return out
    }

    /** Robolectric's SurfaceView has no surface: each callback added to one hears surfaceCreated, as on a phone. */
    private fun createSurfaces() {
        for (view in views(SurfaceView::class.java)) {
            val holder = shadowOf(view).fakeSurfaceHolder
            // put returns null only on a callback's first sight, so each callback hears
            // surfaceCreated once.
            holder.callbacks.filter { createdSurfaces.put(it, Unit) == null }.forEach { it.surfaceCreated(holder) }
        }
    }

    /** Robolectric's WebView loads nothing: each new load of a WebView finishes here, as the phone's would. */
    private fun finishPageLoads() {
        for (webView in webViews()) {
            val shadow = shadowOf(webView)
            // reloadInvocations is part of the key, so a reload of the same url counts as a new
            // load.
            val load = listOf(shadow.lastLoadedUrl, shadow.lastLoadDataWithBaseURL, shadow.lastLoadData, shadow.reloadInvocations)
            // Skipped when nothing was ever loaded, or when this load was already finished.
            if (load.take(3).all { it == null } || pageLoads[webView] == load) continue
            pageLoads[webView] = load
            // A load of data has no url here; about:blank stands in.
            val url = webView.url ?: "about:blank"
            shadow.webViewClient?.onPageStarted(webView, url, null)
            shadow.webViewClient?.onPageFinished(webView, url)
        }
    }

    private fun snapshot() = if (HeadlessCompose.hasScene(activity)) texts().joinToString("\u0001") else activity.toString()

    /**
     * merged gives the merged tree, in which a field holds its label and value together. The
     * default gives every node apart.
     */
    fun nodes(merged: Boolean = false): List<SemanticsNode> =
        scene.semanticsOwners.flatMap { nodesOf(if (merged) it.rootSemanticsNode else it.unmergedRootSemanticsNode) }

    private fun nodesOf(root: SemanticsNode): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach(::walk)
        }
        walk(root)
        return out
    }

    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Every text, field value and content description on the screen, top to bottom. */
    fun texts(): List<String> = nodes().sortedBy { it.boundsInRoot.top }.flatMap { it.labels() }.filter { it.isNotBlank() }

    fun has(text: String) = nodes().any { node -> node.labels().any { it == text } }

    /**
     * Zero-size nodes are skipped. An exact label wins over a partial one. The last match is
     * taken, which lies in the latest owner, a dialog over the screen. Waits up to 3 s of real
     * time, drawing frames.
     */
    private fun find(label: String): SemanticsNode {
        val deadline = System.nanoTime() + 3_000_000_000L
        while (true) {
            val all = nodes().filter { it.boundsInRoot.width > 0 && it.boundsInRoot.height > 0 }
            all.lastOrNull { node -> node.labels().any { it == label } }?.let { return it }
            all.lastOrNull { node -> node.labels().any { it.contains(label) } }?.let { return it }
            if (System.nanoTime() > deadline) throw AssertionError("nothing shows \"$label\"; the screen has: ${texts()}")
            frame()
            Thread.sleep(20)
        }
    }

    fun click(label: String) {
        val node = find(label)
        val center = node.boundsInRoot.center
        // The pointer moves to the center before it presses there.
        scene.sendPointerEvent(PointerEventType.Move, center)
        scene.sendPointerEvent(PointerEventType.Press, center)
        scene.sendPointerEvent(PointerEventType.Release, center)
        settle()
    }

    /** Replaces the text of the field whose label, placeholder or value is [label]. */
    fun type(label: String, text: String) {
        // A placeholder hides once the field has text: then the field typed under that label before is used.
        val field = nodes(merged = true).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            .let { fields ->
                fields.firstOrNull { f -> f.labels().any { it == label } } ?: fields.firstOrNull { f -> f.labels().any { it.contains(label) } }
                    ?: fields.firstOrNull { it.boundsInRoot == typedFields[label] }
            }
            ?: throw AssertionError("no field \"$label\"; the screen has: ${texts()}")
        // Kept so a later type() with the same label finds this field after its placeholder hides.
        typedFields[label] = field.boundsInRoot
        // SetText replaces the field's whole text.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** Scrolls the screen's scrollable parts until [label] shows inside the screen. */
    fun scroll(label: String) {
        // Down first; where nothing moves any more, up
        var direction = 1f
        // At most 40 scrolls before it gives up.
        repeat(40) {
            val node = nodes().firstOrNull { n -> n.labels().any { it == label || it.contains(label) } }
            val height = HeadlessCompose.height.toFloat()
            // The unclipped place: a node scrolled out of its container has empty bounds, and one
            // the scrolling part clips has smaller bounds than its size.
            val top = node?.positionInRoot?.y ?: 0f
            val bottom = top + (node?.size?.height ?: 0)
            // Done when the node lies wholly inside the screen and is clipped by less than 1 px.
            if (node != null && top >= 0 && bottom <= height && node.boundsInRoot.height >= node.size.height - 1) return
            // The topmost layer (a dialog over the screen) that scrolls at all
            val scrollable = scene.semanticsOwners.reversed().firstNotNullOfOrNull { owner ->
                nodesOf(owner.rootSemanticsNode).filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.maxByOrNull { it.boundsInRoot.height }
            } ?: throw AssertionError("nothing scrolls to \"$label\"")
            // A found node is centered. Example: on a 2,000 px screen, a node from 2,600 to 2,700
            // scrolls by 2,650 − 1,000 = 1,650. A missing node scrolls half a screen in the
            // current direction.
            val dy = if (node != null) (top + bottom) / 2 - height / 2 else direction * height / 2
            val before = texts()
            scrollable.config[SemanticsActions.ScrollBy].action!!.invoke(0f, dy)
            settle(minMillis = 50)
            // No change on screen means this end is reached, so the direction reverses.
            if (node == null && texts() == before) direction = -direction
        }
        throw AssertionError("\"$label\" does not show after scrolling; the screen has: ${texts()}")
    }

    fun back() {
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        settle()
        // The first activity is never removed, so activity always has one to return.
        if (activity.isFinishing && controllers.size > 1) {
            controllers.removeAt(controllers.size - 1).pause().stop().destroy()
            // The activity below comes back, as after a back press on a phone.
            controllers.last().resume()
            settle()
        }
    }

    /**
     * minMillis equals maxMillis, so it runs that much frame time whether or not the screen
     * changes, within the 10 s real cap.
     */
    fun pause(millis: Long) = settle(minMillis = millis, maxMillis = millis)

    /** Goes on in the activity the app started last, as Android would start it. */
    fun open(): Activity {
        // Taking the intent removes it from the queue, so each started activity is opened once.
        val intent = shadowOf(activity.application).nextStartedActivity
            ?: shadowOf(activity).nextStartedActivity ?: throw AssertionError("the app started no activity")
        // An intent for another app (a browser, say) opens nothing here: it is printed, and the app stays.
        val component = intent.component ?: return activity.also { println("intent: ${intent.action} ${intent.data ?: ""}") }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<out Activity>
        // The current activity is stopped but kept, so back() can return to it.
        controllers.last().pause().stop()
        return launch(type, intent)
    }

    /** Opens the pinned shortcut the app requested last, as the launcher would. */
    fun openShortcut(): Activity {
        val intent = activity.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.last().intent!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        controllers.last().pause().stop()
        return launch(type, intent)
    }

    /** Answers the file chooser the app opened last with [paths]: one file, or several for a chooser of many. */
    fun pick(vararg paths: String) {
        // Takes the last request for a result from the queue.
        val request = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("no chooser is open")
        val uris = paths.map { Uri.fromFile(File(it).absoluteFile) }
        val data = Intent().setData(uris.first())
        // With several files, clipData holds all of them, the first one included; data keeps the
        // first for a chooser of one.
        if (uris.size > 1) data.clipData = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        settle()
    }

    fun save(file: File) {
        file.parentFile.mkdirs()
        // Renders at the current time without advancing it.
        file.writeBytes(scene.render(frameNanos).encodeToData(EncodedImageFormat.PNG)!!.bytes)
    }

    /** Carries out one step of the start's command line. */
    fun step(step: String) {
        // Splits at the first ':' only, so an argument may hold ':'. A step with no ':' has an
        // empty argument.
        val (verb, arg) = step.substringBefore(':') to step.substringAfter(':', "")
        when (verb) {
            "click" -> click(arg)
            "type" -> type(arg.substringBefore('='), arg.substringAfter('=', ""))
            "scroll" -> scroll(arg)
            "back" -> back()
            "wait" -> pause(arg.toLong())
            "open" -> open()
            "shortcut" -> openShortcut()
            "pick" -> pick(*arg.split(',').toTypedArray())
            else -> throw IllegalArgumentException("unknown step: $step")
        }
    }
}
