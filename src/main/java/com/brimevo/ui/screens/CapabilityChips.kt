/*
 * Renders selectable model capabilities and per-capability feature lists. CapabilityChips assigns
 * a new set to the given state on each tap. CapabilityFeatureCard holds no state of its own: its
 * caller owns the expanded flag and the selected features and changes them through the two
 * callbacks.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.data.model.AiFeature
import com.brimevo.data.model.ModelCapability

/** One chip per capability; tapping a chip adds it to the selection or takes it out. */
@Composable
internal fun CapabilityChips(selectedCapabilitiesState: MutableState<Set<ModelCapability>>) {
    // One chip per enum entry, in declaration order.
    for (capability in ModelCapability.entries) {
        // Read during composition, so both the chip's look and the branch taken in onClick use the
        // selection from the last recomposition.
        val selected = capability in selectedCapabilitiesState.value
        // Assigns a new set built with minus or plus instead of mutating the old one, so the state
        // holds a new value and readers recompose. For example, tapping B with {A} selected gives
        // {A, B}, and tapping A after that gives {B}.
        FilterChip(
            selected = selected,
            onClick = {
                selectedCapabilitiesState.value =
                    if (selected) selectedCapabilitiesState.value - capability else selectedCapabilitiesState.value + capability
            },
            label = { Text(capability.displayName) },
        )
    }
}

/** A capability's features: the selected ones in its header, every feature with a checkbox while expanded. */
@Composable
internal fun CapabilityFeatureCard(
    capability: ModelCapability,
    selectedFeatures: Set<AiFeature>,
    isExpanded: Boolean,
    onExpandToggle: () -> Unit,
    onFeatureToggle: (AiFeature) -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        // Tapping anywhere on the header row calls onExpandToggle.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onExpandToggle).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(capability.displayName, style = MaterialTheme.typography.titleSmall)
                // Lists the selected features in AiFeature declaration order, not in the order
                // they were picked, joined with the Chinese enumeration comma. The line is empty
                // when none are selected.
                Text(
                    AiFeature.entries.filter { it in selectedFeatures }.joinToString("、") { it.displayName },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Icon(
                if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = if (isExpanded) "收起" else "展开",
            )
        }
        if (isExpanded) {
            // One row for each AiFeature entry.
            for (feature in AiFeature.entries) {
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onFeatureToggle(feature) }.padding(horizontal = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The row click and the checkbox both call onFeatureToggle with the same
                    // feature. The check mark changes only after the caller updates
                    // selectedFeatures.
                    Checkbox(checked = feature in selectedFeatures, onCheckedChange = { onFeatureToggle(feature) })
                    Text(feature.displayName)
                }
            }
        }
    }
}
