/*
 * Copies the saved model with the edited alias, capabilities and feature mappings, and passes the
 * copy to the confirm callback when invoked.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.AiFeature
import com.brimevo.data.model.ModelCapability
import com.brimevo.data.model.SavedModel

internal class ConfirmModelAction(
    private val onConfirm: (SavedModel) -> Unit,
    private val model: SavedModel,
    private val aliasInput: MutableState<String>,
    private val selectedCapabilities: MutableState<Set<ModelCapability>>,
    private val featureMappings: MutableState<Map<ModelCapability, Set<AiFeature>>>,
) {
    operator fun invoke() {
        // State values are read at call time, so edits made after construction are included; a
        // blank alias such as only spaces becomes null.
        onConfirm(
            model.copy(
                alias = aliasInput.value.ifBlank { null },
                capabilities = selectedCapabilities.value.toList(),
                modelFeatures = featureMappings.value.mapValues { it.value.toSet() },
            )
        )
    }
}
