/*
 * A no-argument callback that clears the selected HTML file by passing null to setHtmlFile on its
 * state.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.HtmlFile

/**
 * 清除HTML文件回调
 */
class ClearHtmlFile(private val htmlFileState: MutableState<HtmlFile?>) : () -> Unit {
    override fun invoke() {
        setHtmlFile(htmlFileState, null)
    }
}
