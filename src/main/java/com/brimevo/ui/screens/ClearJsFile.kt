/*
 * A no-argument callback that clears the JS file state by handing null to setJsFile.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.HtmlFile

/**
 * 清除JS文件回调
 */
class ClearJsFile(private val jsFileState: MutableState<HtmlFile?>) : () -> Unit {
    override fun invoke() {
        setJsFile(jsFileState, null)
    }
}
