package com.brimevo.util

import android.content.Context
import android.net.Uri
import java.io.File

/** Copies the picked file into `filesDir/[folder]` under a new name and returns the copy's path. */
fun copyToAppStorage(context: Context, uri: Uri, folder: String): String {
    val target = File(File(context.filesDir, folder).apply { mkdirs() }, "${System.currentTimeMillis()}_${uri.lastPathSegment?.substringAfterLast('/') ?: "file"}")
    context.contentResolver.openInputStream(uri)!!.use { input -> target.outputStream().use { input.copyTo(it) } }
    return target.path
}
