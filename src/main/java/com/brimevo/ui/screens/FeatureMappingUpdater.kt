/*
 * Replaces one capability's feature set inside the shared mapping state.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.AiFeature
import com.brimevo.data.model.ModelCapability

internal class FeatureMappingUpdater(
    private val currentMappings: MutableState<Map<ModelCapability, Set<AiFeature>>>,
    private val capability: ModelCapability,
) {
    operator fun invoke(features: Set<AiFeature>) {
        // A new map is assigned rather than the old one mutated, so Compose sees a state change;
        // other capabilities keep their existing sets.
        currentMappings.value = currentMappings.value.toMutableMap().apply {
            this[capability] = features.toMutableSet()
        }
    }
}
