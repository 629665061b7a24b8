// Stand-in for androidx.activity.compose.BackHandler: while composed and enabled, the activity's back runs onBack.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val callbacks = (LocalContext.current as ComponentActivity).onBackPressedDispatcher.callbacks
    DisposableEffect(enabled, onBack) {
        if (enabled) callbacks += onBack
        onDispose { callbacks -= onBack }
    }
}
