/*
 * Works as a callback that takes a code library item. In a coroutine it asks storage for the
 * item's preview file and, if there is one, opens HtmlPreviewActivity with that file's absolute
 * path and the item's title.
 */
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
            val previewFile = storage.getCodeLibraryPreviewFile(item.id)
            // A null file means nothing opens and no error is shown.
            if (previewFile != null) {
                val intent = Intent(context, HtmlPreviewActivity::class.java).apply {
                    putExtra(HtmlPreviewActivity.EXTRA_FILE_PATH, previewFile.absolutePath)
                    putExtra(HtmlPreviewActivity.EXTRA_TITLE, item.title)
                }
                context.startActivity(intent)
            }
        }
    }
}
