package com.brimevo.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.data.model.ModelCapability

// Small chip showing the capability at the given index.
@Composable
internal fun LazyItemScope.CapabilityItemContent(
    items: List<ModelCapability>,
    index: Int,
) {
    // index must be a valid index into items, or this throws IndexOutOfBoundsException; the caller
    // passes the list and index rather than the element.
    val capability = items[index]
    // Both elevations are zero so the chip is drawn flat in secondaryContainer, with no tonal tint
    // or shadow.
    Surface(
        shape = MaterialTheme.shapes.extraSmall,
        color = MaterialTheme.colorScheme.secondaryContainer,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Text(
            text = capability.displayName,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
