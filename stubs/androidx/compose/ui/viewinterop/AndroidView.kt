// Stand-in for Android's androidx.compose.ui.viewinterop.AndroidView, which Compose desktop does not
// have: creates the View once with LocalContext and runs update after each composition; while composed
// the View sits in the activity's view hierarchy, as on Android, but it is not drawn (the headless scene
// has no Android window). A vertical drag on it goes on to the screen's nested scrolling, as a scrolling
// View's does through AndroidView's nested scroll interop on Android (a pull to refresh around a page).
@file:JvmName("AndroidView_androidKt")

package androidx.compose.ui.viewinterop

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

@Composable
fun <T : View> AndroidView(
    factory: (Context) -> T,
    modifier: Modifier = Modifier,
    update: (T) -> Unit = {},
) {
    val context = LocalContext.current
    val view = remember(context) { factory(context) }
    DisposableEffect(view) {
        (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)?.addView(view)
        onDispose { (view.parent as? ViewGroup)?.removeView(view) }
    }
    // This runs after every composition; Android's AndroidView reruns update only when state it
    // read changes.
    SideEffect { update(view) }
    Box(modifier.scrollable(rememberScrollableState { 0f }, Orientation.Vertical))
}
