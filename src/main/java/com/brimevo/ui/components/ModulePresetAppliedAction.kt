/*
 * Applies a chosen preset by handing its module ids to the caller as a set, then confirming with a
 * short toast.
 */
package com.brimevo.ui.components

import android.content.Context
import android.widget.Toast
import com.brimevo.core.extension.ModulePreset

internal class ModulePresetAppliedAction(
    private val onModuleIdsChange: (Set<String>) -> Unit,
    private val context: Context
) : (ModulePreset) -> Unit {
    override fun invoke(preset: ModulePreset) {
        // Any duplicate ids in the preset collapse in the set.
        onModuleIdsChange(preset.moduleIds.toSet())
        Toast.makeText(context, "已应用方案: ${preset.name}", Toast.LENGTH_SHORT).show()
    }
}
