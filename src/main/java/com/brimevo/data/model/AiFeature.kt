package com.brimevo.data.model

/**
 * A feature of the app that asks an AI model; a model serves it through one of its capabilities
 * (by default the ones in [defaultCapabilities], see [SavedModel.featuresFor]).
 */
enum class AiFeature(val displayName: String, val defaultCapabilities: Set<ModelCapability>) {
    HTML_CODING("HTML 编程", setOf(ModelCapability.TEXT, ModelCapability.VISION)),
    HTML_CODING_IMAGE("HTML 编程配图", setOf(ModelCapability.IMAGE_GENERATION)),
    MODULE_DEVELOPMENT("模块开发", setOf(ModelCapability.TEXT)),
    ICON_GENERATION("图标生成", setOf(ModelCapability.IMAGE_GENERATION));

    companion object {
        /** The features a capability serves while no mapping of its own is stored. */
        fun defaultsFor(capability: ModelCapability) = entries.filter { capability in it.defaultCapabilities }.toSet()
    }
}
