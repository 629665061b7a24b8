package com.brimevo.ui.components

import com.brimevo.core.extension.ExtensionModule

/**
 * Toggles a module in the selection it was built with: a selected module is removed, any other
 * is added at the end.
 */
internal class QuickChipAction(
    private val onModuleIdsChange: (Set<String>) -> Unit,
    private val selectedModuleIds: Set<String>
) : (ExtensionModule) -> Unit {
    override fun invoke(module: ExtensionModule) {
        // Works from the set captured at construction, so the action has to be rebuilt whenever
        // the selection changes. Otherwise a toggle would report an old set and undo other
        // changes.
        onModuleIdsChange(if (module.id in selectedModuleIds) selectedModuleIds - module.id else selectedModuleIds + module.id)
    }
}

/**
 * Reports the selection it was built with, less this module.
 */
internal class RemoveModuleAction(
    private val onModuleIdsChange: (Set<String>) -> Unit,
    private val selectedModuleIds: Set<String>,
    private val module: ExtensionModule
) : () -> Unit {
    override fun invoke() {
        // Removing an id that is not in the set reports the same set unchanged.
        onModuleIdsChange(selectedModuleIds - module.id)
    }
}

/**
 * Clears the whole selection.
 */
internal class ClearSelectionAction(
    private val onModuleIdsChange: (Set<String>) -> Unit
) : () -> Unit {
    override fun invoke() {
        // This always reports an empty set, whatever was selected before.
        onModuleIdsChange(emptySet())
    }
}
