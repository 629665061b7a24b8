package com.brimevo.util

import android.content.Context
import android.net.Uri
import java.io.File

/** Copies the picked file into `filesDir/[folder]` under [name] (by default a new one) and returns the copy's path. */
fun copyToAppStorage(context: Context, uri: Uri, folder: String, name: String = "${System.currentTimeMillis()}_${fileNameOf(uri)}"): String {
    // mkdirs also creates missing parents. A file of the same name is overwritten, and the default
    // name's millisecond prefix keeps picks with equal names apart.
    val target = File(File(context.filesDir, folder).apply { mkdirs() }, name)
    // Throws when the resolver gives no stream for the Uri.
    context.contentResolver.openInputStream(uri)!!.use { input -> target.outputStream().use { input.copyTo(it) } }
    return target.path
}

/** The last part of the Uri's path, the file's name for a file Uri. */
fun fileNameOf(uri: Uri): String = uri.lastPathSegment?.substringAfterLast('/') ?: "file"
