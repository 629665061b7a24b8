/*
 * Lays out an 18dp image icon, an 8dp gap and a text in the cover picker's row. The text shows a
 * "selected" notice while a cover URI is held and an optional prompt otherwise.
 */
package com.brimevo.ui.components

import android.net.Uri

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class UploadCoverLabel(
    private val coverUri: MutableState<Uri?>
) {
    @Composable
    fun RowScope.Content() {
        // 封面选择
        Icon(
            imageVector = Icons.Outlined.Image,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // After ClearCoverAction sets the URI to null, the prompt text shows again.
        Text(if (coverUri.value != null) "已选择" else "选择封面(可选)")
    }
}
