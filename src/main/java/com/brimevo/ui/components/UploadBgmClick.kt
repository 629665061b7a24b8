/*
 * Copies the picked audio file into storage on the IO dispatcher, then copies the optional cover,
 * and reports the stored track through onUploaded. isUploading is set to true before the coroutine
 * starts and back to false in finally, so the upload button shows a spinner for the whole run.
 */
package com.brimevo.ui.components

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.brimevo.core.bgm.BgmFileManager
import com.brimevo.data.model.BgmItem

import kotlinx.coroutines.launch

internal class UploadBgmClick(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val bgmUri: MutableState<Uri?>,
    private val bgmName: MutableState<String>,
    private val isUploading: MutableState<Boolean>,
    private val onUploaded: (BgmItem) -> Unit,
    private val context: android.content.Context,
    private val coverUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        // With no audio picked, the click does nothing and isUploading stays false.
        val uri = bgmUri.value ?: return
        // A blank name such as "  " falls back to the default label, which is passed to both save
        // calls.
        val name = bgmName.value.ifBlank { "未命名" }
        isUploading.value = true
        scope.launch {
            // This is declared outside try so that catch can delete the copied audio if a later
            // step throws.
            var path: String? = null
            try {
                path = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    BgmFileManager.saveBgmFromUri(context, uri, name)
                }
                // A null path reports no track and shows no toast.
                if (path != null) {
                    val coverPath = coverUri.value?.let { pickedCover ->
                        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                            BgmFileManager.saveCoverFromUri(context, pickedCover, name)
                        }
                    }
                    onUploaded(
                        com.brimevo.data.model.BgmItem(
                            name = name,
                            filePath = path,
                            coverPath = coverPath,
                            isPreset = false
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // No track is reported, so the audio already copied for it is removed.
                path?.let { java.io.File(it).delete() }
                // On cancellation the audio is still deleted, but no toast appears.
                if (e !is kotlinx.coroutines.CancellationException) {
                    android.widget.Toast.makeText(context, "上传失败: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
                }
            } finally {
                isUploading.value = false
            }
        }
    }
}
