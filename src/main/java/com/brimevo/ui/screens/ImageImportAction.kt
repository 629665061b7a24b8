package com.brimevo.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import java.io.File
import java.io.FileOutputStream

/**
 * Helper: copies a picked image URI into the images directory and attaches
 * its path while fewer than three images are attached.
 */
internal class ImageImportAction(
    private val context: Context,
    private val uri: Uri,
    private val storage: HtmlCodingStorage,
    private val attachedImages: MutableState<List<String>>
) {
    suspend fun run() {
        // At most three paths: with three attached, the pick is dropped before anything is copied.
        val currentImages = readAttachedImages(attachedImages)
        if (currentImages.size >= 3) return
        // Without a stream nothing is written, so no path is attached.
        val inputStream = context.contentResolver.openInputStream(uri) ?: return
        val tempFile = File(
            storage.getImagesDir(),
            "temp_${System.currentTimeMillis()}.jpg"
        )
        inputStream.use { input ->
            FileOutputStream(tempFile).use { output ->
                input.copyTo(output)
            }
        }
        writeAttachedImages(attachedImages, currentImages + tempFile.absolutePath)
    }
}
