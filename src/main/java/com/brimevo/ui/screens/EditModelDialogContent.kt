/*
 * Renders the body of a dialog for editing a saved model: a header with provider and model id, an
 * alias field, capability chips, and one feature card per selected capability. Every editable
 * value lives in a MutableState passed in by the caller, so edits survive recomposition and the
 * caller owns them. CapabilityChips writes the selected capability set, and the cards read and
 * rewrite the capability-to-feature map. The confirm button hands those same state holders to
 * ConfirmModelAction.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.data.model.ModelCapability
import com.brimevo.data.model.SavedModel

@Composable
internal fun EditModelDialogContent(
    model: SavedModel,
    aliasState: MutableState<String>,
    selectedCapabilitiesState: MutableState<Set<ModelCapability>>,
    featureMappingsState: MutableState<Map<ModelCapability, Set<com.brimevo.data.model.AiFeature>>>,
    expandedCapabilityState: MutableState<ModelCapability?>,
    onDismiss: () -> Unit,
    onConfirm: (SavedModel) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth().padding(24.dp)) {
        Text("编辑模型", style = MaterialTheme.typography.headlineSmall)
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            "${model.model.provider.displayName} / ${model.model.id}",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(modifier = Modifier.height(16.dp))

        // The weight with fill set to false lets this scrolling area shrink to fit, so the button
        // row below stays on screen when the content is tall.
        Column(
            modifier = Modifier.fillMaxWidth().weight(1f, false).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Remembering the lambda keeps the same instance across recompositions, so the text
            // field is not handed a new callback each time.
            val onAliasChange = remember { { it: String -> aliasState.value = it } }
            OutlinedTextField(
                value = aliasState.value,
                onValueChange = onAliasChange,
                label = { Text("模型别名") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )

            Text("能力标签", style = MaterialTheme.typography.labelMedium)
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                CapabilityChips(selectedCapabilitiesState = selectedCapabilitiesState)
            }

            // The feature section is shown only while at least one capability is selected.
            if (selectedCapabilitiesState.value.isNotEmpty()) {
                Divider()
                Text("功能场景配置", style = MaterialTheme.typography.labelMedium)
                Text(
                    "为每个能力标签选择可用的功能场景",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )

                for (capability in selectedCapabilitiesState.value) {
                    // A capability with no entry in the map shows its defaults: every AiFeature
                    // whose defaultCapabilities contains that capability.
                    val features = featureMappingsState.value[capability] ?: com.brimevo.data.model.AiFeature.entries.filter { capability in it.defaultCapabilities }.toSet()
                    CapabilityFeatureCard(
                        capability = capability,
                        selectedFeatures = features,
                        isExpanded = expandedCapabilityState.value == capability,
                        onExpandToggle = remember(capability) { { expandedCapabilityState.value = if (expandedCapabilityState.value == capability) null else capability } },
                        onFeatureToggle = remember(capability) {
                            { feature: com.brimevo.data.model.AiFeature ->
                                val currentFeatures = featureMappingsState.value[capability] ?: com.brimevo.data.model.AiFeature.entries.filter { capability in it.defaultCapabilities }.toSet()
                                val newFeatures = if (feature in currentFeatures) currentFeatures - feature else currentFeatures + feature
                                val newMap = featureMappingsState.value.toMutableMap()
                                // Removing a capability's last feature deletes its entry, so on
                                // the next render the card shows the defaults again instead of an
                                // empty set.
                                if (newFeatures.isEmpty()) newMap.remove(capability) else newMap[capability] = newFeatures
                                // A new map object is assigned instead of changing the old one in
                                // place, so the state records a change and dependent UI
                                // recomposes.
                                featureMappingsState.value = newMap
                            }
                        }
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss) { Text("取消") }
            Spacer(modifier = Modifier.width(8.dp))
            // ConfirmModelAction receives the state holders themselves, not snapshots of their
            // values.
            val onEditConfirm = ConfirmModelAction(onConfirm, model, aliasState, selectedCapabilitiesState, featureMappingsState)
            Button(onClick = onEditConfirm::invoke) { Text("确定") }
        }
    }
}
