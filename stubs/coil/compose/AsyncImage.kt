// Stand-in for Coil's coil.compose.AsyncImage (Android-only library): reads the image from a path, File,
// Uri (file:///android_asset/ for an app asset) or ImageRequest, decodes it with Skia off the main thread
// and draws it; shows nothing until then or when it can't be read.
@file:JvmName("AsyncImageKt")

package coil.compose

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.request.ImageRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun AsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
) {
    val context = LocalContext.current
    val bitmap by produceState<ImageBitmap?>(null, model) {
        value = withContext(Dispatchers.IO) { runCatching { decode(context, model) }.getOrNull() }
    }
    val image = bitmap
    if (image == null) {
        Box(modifier)
    } else {
        Image(image, contentDescription, modifier, alignment, contentScale)
    }
}

private fun decode(context: Context, model: Any?): ImageBitmap? {
    // An http or https string is read through the content resolver and shows nothing here, unlike
    // Coil, which downloads it. A request's crossfade flag is also ignored, where Coil fades the
    // image in.
    val bytes = when (model) {
        is ImageRequest -> return decode(model.context, model.data)
        is File -> model.readBytes()
        is Uri -> if (model.scheme == "file" && model.path.orEmpty().startsWith("/android_asset/")) context.assets.open(model.path!!.removePrefix("/android_asset/")).use { it.readBytes() }
            else if (model.scheme == null || model.scheme == "file") File(model.path!!).readBytes()
            else context.contentResolver.openInputStream(model)!!.use { it.readBytes() }
        is String -> return decode(context, if (model.contains("://")) Uri.parse(model) else File(model))
        is ByteArray -> model
        else -> return null
    }
    return org.jetbrains.skia.Image.makeFromEncoded(bytes).toComposeImageBitmap()
}
