/*
 * Renders one style reference card per lazy-list index. A card is marked selected when its id
 * equals selectedStyleId, and a new click handler is built from the callback, reference and
 * selected id on every composition.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.brimevo.core.ai.htmlcoding.StyleReference
import com.brimevo.ui.components.htmlcoding.StyleReferenceCard

class TemplatesSheetContentStyleItem(
    private val items: List<StyleReference>,
    private val selectedStyleId: String?,
    private val onStyleSelect: (StyleReference?) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val ref = items[index]
        StyleReferenceCard(
            reference = ref,
            isSelected = ref.id == selectedStyleId,
            onClick = TemplatesSheetContentStyleClick(onStyleSelect, ref, selectedStyleId)
        )
    }
}
