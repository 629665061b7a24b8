/*
 * Renders one cell of an icon grid by looking up the item at the given index in the held list and
 * passing it to IconGridItem. A click reports the item to onSelectIcon, and a long click hands the
 * scope, context and item to iconLibraryLongClick.
 */
package com.brimevo.ui.components

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brimevo.util.IconLibraryItem
import kotlinx.coroutines.CoroutineScope

internal class IconLibraryGridItemContent(
    private val items: List<IconLibraryItem>,
    private val onSelectIcon: (IconLibraryItem) -> Unit,
    private val scope: CoroutineScope,
    private val context: Context
) {
    @Composable
    fun invoke(lazyGridItemScope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Keyed on the callback and the item, so the same click lambda is reused across
        // recompositions until either of them changes.
        val onClick = remember(onSelectIcon, item) {
            { onSelectIcon(item) }
        }
        IconGridItem(
            item = item,
            onClick = onClick,
            onLongClick = { iconLibraryLongClick(scope, context, item) }
        )
    }
}
