/*
 * Draws the file-picker label for a Row, and the label text shows whether bgmUri currently holds a
 * Uri.
 */
package com.brimevo.ui.components

import android.net.Uri

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AudioFile
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The class holds the caller's MutableState rather than a plain value, so Content reads the
 * current Uri each time it composes.
 */
internal class UploadBgmFileLabel(
    private val bgmUri: MutableState<Uri?>
) {
    /**
     * Content is a member extension on RowScope, so callers need this instance in scope, for
     * example with(label) { Content() }, inside a Row or button content.
     */
    @Composable
    fun RowScope.Content() {
        // 音频选择
        Icon(
            imageVector = Icons.Outlined.AudioFile,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Reading bgmUri.value subscribes this composable to the state. The text switches to 已选择
        // when a Uri is set and back to 选择音乐 when the state is cleared to null.
        Text(if (bgmUri.value != null) "已选择" else "选择音乐")
    }
}
