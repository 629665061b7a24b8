// Stand-in for androidx.activity.ComponentActivity (Android-only library): an Activity that hands the
// results of the activities it starts to the launchers registered for them, and the back callbacks of BackHandler.
package androidx.activity

import android.app.Activity
import android.content.Intent

open class ComponentActivity : Activity() {
    private val resultCallbacks = HashMap<Int, (Int, Intent?) -> Unit>()
    private var nextRequestCode = 1
    val onBackPressedDispatcher = OnBackPressedDispatcher()

    /** Registers a result callback and returns the request code its activity is started with. */
    fun registerForResult(callback: (resultCode: Int, data: Intent?) -> Unit): Int {
        val code = nextRequestCode++
        resultCallbacks[code] = callback
        return code
    }

    fun unregisterForResult(requestCode: Int) {
        resultCallbacks.remove(requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = resultCallbacks[requestCode]
        @Suppress("DEPRECATION")
        if (callback != null) callback(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }
}

/** Stand-in for androidx.activity.OnBackPressedDispatcher: the last callback added handles back. */
class OnBackPressedDispatcher {
    internal val callbacks = ArrayList<() -> Unit>()
    fun hasEnabledCallbacks() = callbacks.isNotEmpty()
    /**
     * With no callback this does nothing, unlike the real dispatcher, which runs its fallback.
     */
    fun onBackPressed() { callbacks.lastOrNull()?.invoke() }
}
