/*
 * Wraps a chip click as a no-argument callback that writes its one category into shared selection
 * state, where null means no category filter is active.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState
import com.brimevo.core.extension.ModuleCategory

internal class CategoryChipToggleAction(
    private val category: ModuleCategory,
    private val selectedCategory: MutableState<ModuleCategory?>
) : () -> Unit {
    override fun invoke() {
        // Tapping the already selected category clears the filter
        selectedCategory.value = if (selectedCategory.value == category) null else category
    }
}
