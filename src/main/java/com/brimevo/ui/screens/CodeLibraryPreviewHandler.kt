package com.brimevo.ui.screens

import android.content.Context
import android.content.Intent
import com.brimevo.core.ai.htmlcoding.CodeLibraryItem
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.ui.htmlpreview.HtmlPreviewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CodeLibraryPreviewHandler(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val context: Context
) : (CodeLibraryItem) -> Unit {
    override fun invoke(item: CodeLibraryItem) {
        scope.launch {
            // The preview file is fetched inside the coroutine; if none exists for the item,
            // nothing is opened.
            val previewFile = storage.getCodeLibraryPreviewFile(item.id)
            if (previewFile != null) {
                val intent = Intent(context, HtmlPreviewActivity::class.java).apply {
                    // These extra keys must match what HtmlPreviewActivity reads for the file path
                    // and title.
                    putExtra("extra_file_path", previewFile.absolutePath)
                    putExtra("extra_title", item.title)
                }
                context.startActivity(intent)
            }
        }
    }
}
