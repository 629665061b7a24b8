/*
 * A no-argument callback that resets the held CSS file state to null through setCssFile.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.HtmlFile

/**
 * 清除CSS文件回调
 */
class ClearCssFile(private val cssFileState: MutableState<HtmlFile?>) : () -> Unit {
    override fun invoke() {
        setCssFile(cssFileState, null)
    }
}
