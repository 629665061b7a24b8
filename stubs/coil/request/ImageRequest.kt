// Stand-in for Coil's coil.request.ImageRequest (Android-only library): what to load, built as the files build it.
package coil.request

import android.content.Context

/**
 * Keeps only data and crossfade, unlike Coil.
 */
class ImageRequest private constructor(val context: Context, val data: Any?, val crossfade: Boolean) {
    class Builder(private val context: Context) {
        private var data: Any? = null
        private var crossfade = false

        fun data(data: Any?) = apply { this.data = data }

        fun crossfade(enable: Boolean) = apply { crossfade = enable }

        fun build() = ImageRequest(context, data, crossfade)
    }
}
