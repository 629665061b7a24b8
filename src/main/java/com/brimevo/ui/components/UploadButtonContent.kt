/*
 * Fills the upload button's row with a 16dp spinner while isUploading is true, and with the label
 * text otherwise.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class UploadButtonContent(
    private val isUploading: MutableState<Boolean>
) {
    @Composable
    fun RowScope.Content() {
        // Reading the value recomposes this content each time UploadBgmClick sets or clears the
        // flag.
        if (isUploading.value) {
            androidx.compose.material3.CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp
            )
        } else {
            Text("上传")
        }
    }
}
