/*
 * Supplies the image-picker icon as a composable lambda object, tinting it by whether more images
 * may still be added.
 */
package com.brimevo.ui.components.htmlcoding

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal class ChatInputAreaIconContent(private val images: List<String>, private val maxImages: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Primary while fewer than maxImages images are attached, outline once the limit is
        // reached; with maxImages 4, three images give primary and four give outline.
        val tint = if (images.size < maxImages) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline
        Icon(
            Icons.Outlined.Image,
            "\u6dfb\u52a0\u56fe\u7247",
            tint = tint
        )
    }
}
