/*
 * A callback that sets the input text to a fixed prefix followed by the item's stored user prompt,
 * then closes the code library sheet.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.CodeLibraryItem

internal class UseCodeLibraryItemAction(
    private val inputTextState: MutableState<String>,
    private val showCodeLibrarySheetState: MutableState<Boolean>
) : (CodeLibraryItem) -> Unit {
    override fun invoke(item: CodeLibraryItem) {
        setInputText(inputTextState, "基于这个代码继续开发:\n${item.userPrompt}")
        setShowCodeLibrarySheet(showCodeLibrarySheetState, false)
    }
}
