/*
 * Fills a lazy row with a thumbnail for each picked reference image URI, each with a corner button
 * that removes it, and then an add button that opens the image picker. All the images come from
 * one shared MutableState, which the remove buttons are given and which the picker launcher's
 * result presumably updates.
 */
package com.brimevo.ui.components

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

internal class ReferenceImagesRowContent(
    private val referenceImages: MutableState<List<Uri>>,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // Read once so the count and every index lookup below use the same list; with key = null
        // each cell is keyed by its position, so removing one image shifts the later thumbnails
        // into earlier slots.
        val list = referenceImages.value
        lazyRow.items(
            count = list.size,
            key = null,
            contentType = { null }
        ) { index ->
            val uri = list[index]
            // An 80 dp square that is clipped and outlined with the same 8 dp rounded shape, so
            // the cropped image stays inside the border.
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                AsyncImage(
                    model = uri,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // removeReferenceImage is called while the button is built, and its result serves
                // as the click handler bound to this uri and the shared state.
                IconButton(
                    onClick = removeReferenceImage(uri, referenceImages),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(24.dp)
                ) {
                    ReferenceImageRemoveIcon()
                }
            }
        }
        // The add button is offered only while fewer than three images are picked
        if (referenceImages.value.size < 3) {
            // With two images the row shows two thumbnails plus this button; with three it shows
            // only the thumbnails.
            lazyRow.item {
                ImagePickerAddButton(imagePickerLauncher)
            }
        }
    }
}
