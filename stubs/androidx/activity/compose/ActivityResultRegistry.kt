// Stand-in for androidx.activity.compose's result launchers (Android-only library): a launcher starts
// its contract's intent for a result from the hosting ComponentActivity and hands the parsed result
// to the composable's callback.
@file:JvmName("ActivityResultRegistryKt")

package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val activity: ComponentActivity,
    val contract: ActivityResultContract<I, O>,
    internal val requestCode: Int,
) {
    fun launch(input: I) {
        @Suppress("DEPRECATION")
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode)
    }
}

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
    val activity = LocalContext.current as ComponentActivity
    val currentContract = rememberUpdatedState(contract)
    val currentOnResult = rememberUpdatedState(onResult)
    val launcher = remember {
        // Request codes come from this activity instance's counter and map, so a recreated
        // activity has no callback for them, unlike AndroidX, whose registry keeps pending
        // launches across recreation.
        val code = activity.registerForResult { resultCode, data ->
            currentOnResult.value(currentContract.value.parseResult(resultCode, data))
        }
        ManagedActivityResultLauncher(activity, contract, code)
    }
    DisposableEffect(launcher) { onDispose { activity.unregisterForResult(launcher.requestCode) } }
    return launcher
}
