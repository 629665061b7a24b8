package com.brimevo.data.model

import java.util.UUID

/**
 * A model added in AI settings, used through the key [apiKeyId]. [modelFeatures] maps a capability
 * to the features it serves; a capability without an entry (or with an empty one) serves its
 * defaults.
 */
data class SavedModel(
    val id: String = UUID.randomUUID().toString(),
    val model: AiModel = AiModel(),
    val apiKeyId: String = "",
    val alias: String? = null,
    val capabilities: List<ModelCapability> = model.capabilities,
    val modelFeatures: Map<ModelCapability, Set<AiFeature>> = emptyMap(),
    val isDefault: Boolean = false,
) {
    val displayName: String get() = alias ?: model.name

    fun featuresFor(capability: ModelCapability): Set<AiFeature> =
        modelFeatures[capability]?.takeIf { it.isNotEmpty() } ?: AiFeature.defaultsFor(capability)

    fun supports(feature: AiFeature) = capabilities.any { feature in featuresFor(it) }
}

/** The model for [feature]: the default one if it serves the feature, else the first that does. */
fun modelForFeature(models: List<SavedModel>, feature: AiFeature): SavedModel? =
    models.filter { it.supports(feature) }.let { serving -> serving.firstOrNull { it.isDefault } ?: serving.firstOrNull() }
