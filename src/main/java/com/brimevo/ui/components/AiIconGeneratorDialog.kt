package com.brimevo.ui.components

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brimevo.BrimeVoApplication
import com.brimevo.data.model.AiFeature
import com.brimevo.util.copyToAppStorage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AI 生成图标：图标描述和至多三张参考图片交给 AI 设置中图标生成所用的模型，生成的图片加入图标库。
 */
@Composable
internal fun AiIconGeneratorDialog(onDismiss: () -> Unit) {
    // All state is remembered in the dialog, so closing it drops the prompt, the picked images and
    // any error.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val prompt = remember { mutableStateOf("") }
    val referenceImages = remember { mutableStateOf(listOf<Uri>()) }
    val generating = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // New picks are added after the current ones and the list is cut to three, so extra picks from
    // one selection are dropped, for example 2 held + 3 picked → the first 3 kept.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        referenceImages.value = (referenceImages.value + uris).take(3)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("AI 生成图标") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(prompt.value, { prompt.value = it }, label = { Text("图标描述") }, modifier = Modifier.fillMaxWidth())
                Text("参考图片（最多 3 张）", style = MaterialTheme.typography.bodySmall)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { ReferenceImagesRowContent(referenceImages, imagePickerLauncher)(this) }
                (if (generating.value) "正在生成…" else error.value)?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
        },
        confirmButton = {
            TextButton(
                onClick = GenerateIconAction(context, scope, prompt.value, referenceImages.value, generating, error, onDismiss),
                enabled = prompt.value.isNotBlank() && !generating.value,
            ) { Text("生成") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/**
 * Sends the prompt and the reference images to the model set for icon generation; the image that
 * comes back joins the icon library and [onDone] runs, or the error shows.
 */
internal class GenerateIconAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val prompt: String,
    private val referenceImages: List<Uri>,
    private val generating: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val onDone: () -> Unit,
) : () -> Unit {
    /**
     * Without a configured model and its API key, no request is made and only the error is set.
     */
    override fun invoke() {
        val app = BrimeVoApplication.instance
        val model = app.aiConfigManager.getModelForFeature(AiFeature.ICON_GENERATION)
        val apiKey = model?.let { app.aiConfigManager.getApiKey(it.apiKeyId) }
        if (model == null || apiKey == null) {
            error.value = "请先在 AI 设置中添加支持图像生成的模型"
            return
        }
        generating.value = true
        scope.launch {
            // The client sends files: the picked images are copied into the app's storage for the request.
            val result = runCatching {
                val paths = withContext(Dispatchers.IO) { referenceImages.map { copyToAppStorage(context, it, "reference_images") } }
                // The copies are deleted once the client returns, before its Result is unwrapped,
                // whether it succeeded or not.
                app.aiApiClient.generateImage(apiKey, model, prompt.trim(), paths).also { paths.forEach { File(it).delete() } }.getOrThrow()
            }
            // Cleared before the outcome is handled, so a failure re-enables the button next to
            // its error.
            generating.value = false
            result.onSuccess { app.iconLibraryManager.add(it); onDone() }.onFailure { error.value = "生成失败：${it.message}" }
        }
    }
}

/** Removes the reference image from the picked ones. */
internal fun removeReferenceImage(uri: Uri, referenceImages: MutableState<List<Uri>>): () -> Unit =
    { referenceImages.value = referenceImages.value - uri }

@Composable
internal fun ReferenceImageRemoveIcon() = Icon(Icons.Default.Close, contentDescription = "移除参考图片", modifier = Modifier.size(16.dp))

/** The tile after the reference images that opens the image chooser. */
@Composable
internal fun ImagePickerAddButton(imagePickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>) {
    OutlinedButton(
        onClick = { imagePickerLauncher.launch("image/*") },
        modifier = Modifier.size(80.dp),
        shape = RoundedCornerShape(8.dp),
        contentPadding = PaddingValues(0.dp),
    ) { Icon(Icons.Default.Add, contentDescription = "添加参考图片") }
}
