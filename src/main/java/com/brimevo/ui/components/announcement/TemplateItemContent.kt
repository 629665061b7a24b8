package com.brimevo.ui.components.announcement

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Template Item Content - renders one template card of the selector list
 */
class TemplateItemContent(
    private val items: List<AnnouncementTemplate>,
    private val selectedTemplate: AnnouncementTemplate,
    private val onTemplateSelected: (AnnouncementTemplate) -> Unit
) {
    /**
     * scope is accepted but unused here.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size; an index beyond the list makes items[index] throw
        // IndexOutOfBoundsException.
        val template = items[index]
        // Selection uses equals, so two equal templates in the list would both render as selected.
        val isSelected = template == selectedTemplate
        // Click handler is kept across recompositions until the callback or template changes
        val onClick = remember(onTemplateSelected, template) {
            { onTemplateSelected(template) }
        }
        TemplateCard(template, isSelected, onClick)
    }
}
