/*
 * Works as the per-index content of a lazy grid of style templates. Each call reads one template
 * by index, derives its selected flag by comparing ids, and passes both, with a click handler, to
 * StyleTemplateCard.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.brimevo.core.ai.htmlcoding.StyleTemplate
import com.brimevo.ui.components.htmlcoding.StyleTemplateCard

// ═══════════════════════════════════════════════════════════
// Grid item content of the templates sheet: renders one template card.
// The click handler is remembered per (callback, template, selected id).
// ═══════════════════════════════════════════════════════════

class TemplatesSheetContentItem(
    private val items: List<StyleTemplate>,
    private val selectedTemplateId: String?,
    private val onTemplateSelect: (StyleTemplate?) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val template = items[index]
        val isSelected = template.id == selectedTemplateId
        // Because selectedTemplateId is a key, any change of selection builds a new handler for
        // every card, so each handler is built with the current selection.
        val onClick = remember(onTemplateSelect, template, selectedTemplateId) { TemplatesSheetContentTemplateClick(onTemplateSelect, template, selectedTemplateId) }
        StyleTemplateCard(
            template = template,
            isSelected = isSelected,
            onClick = onClick
        )
    }
}
