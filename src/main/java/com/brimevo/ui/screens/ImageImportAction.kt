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
        val inputStream = context.contentResolver.openInputStream(uri)
        val tempFile = File(
            storage.getImagesDir(),
            "temp_${System.currentTimeMillis()}.jpg"
        )
        inputStream?.use { input ->
            FileOutputStream(tempFile).use { output ->
                input.copyTo(output)
            }
        }
        // The copy is written before the limit check, so a fourth pick still leaves its file in
        // the images directory; only the list stays capped.
        val currentImages = readAttachedImages(attachedImages)
        // At most three paths: with two attached, the new path becomes the third; with three, it
        // is not added.
        if (currentImages.size < 3) {
            writeAttachedImages(attachedImages, currentImages + tempFile.absolutePath)
        }
    }
}
