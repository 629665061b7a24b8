/*
 * Emits one lazy-list item per image path, each a 60dp cropped thumbnail read from a local file
 * with a small close button overlaid at its top-right corner. Nothing is removed here: the tapped
 * item's index is handed to onRemoveImage, and the caller changes the list it passed in.
 */
package com.brimevo.ui.components.htmlcoding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.io.File

internal class ChatInputAreaRowContent(private val images: List<String>, private val onRemoveImage: (Int) -> Unit) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The key is null, so items are identified only by position, and removing an image shifts
        // the index of every later thumbnail.
        lazyListScope.items(
            count = this.images.size,
            key = null,
            contentType = { index: Int ->
                this.images[index];
                null
            },
            itemContent = { index: Int ->
                Box {
                    // Each path is wrapped in File so the image loader opens it from local
                    // storage.
                    AsyncImage(
                        model = File(images[index]),
                        contentDescription = null,
                        modifier = Modifier
                            .size(60.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Crop
                    )
                    IconButton(
                        onClick = remember(onRemoveImage, index) {
                            {
                                onRemoveImage(index)
                            }
                        },
                        modifier = Modifier
                            .size(20.dp)
                            .align(Alignment.TopEnd)
                            .background(
                                color = Color.Black.copy(alpha = 0.5f),
                                shape = CircleShape
                            ),
                        content = {
                            Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
                        }
                    )
                    Unit
                }
            }
        )
    }
}
