/*
 * Exports a code library item to the project library in a coroutine and tells the user the outcome
 * with a short toast.
 */
package com.brimevo.ui.screens

import com.brimevo.core.ai.htmlcoding.CodeLibraryItem
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ExportLibraryItemHandler(
    private val scope: CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val context: android.content.Context
) {
    operator fun invoke(item: CodeLibraryItem) {
        scope.launch {
            // The export name is the first 20 characters of the title; a shorter title is used
            // whole, so an 8-character title stays 8 characters.
            val result = storage.exportToProjectLibrary(item, item.title.take(20))
            if (result.isSuccess) {
                android.widget.Toast.makeText(context, "已导出到项目库", android.widget.Toast.LENGTH_SHORT).show()
            } else {
                // The exception message is appended; if the exception or its message is null, the
                // text ends in "null".
                android.widget.Toast.makeText(context, "导出失败: ${result.exceptionOrNull()?.message}", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }
}
