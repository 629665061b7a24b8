package com.brimevo.data.model

/**
 * Page translation settings of a created app.
 * Its fields need types that are not written yet; until they come, all instances are equal, as
 * they would be in a data class without fields.
 */
class TranslateConfig {
    override fun equals(other: Any?) = other is TranslateConfig
    override fun hashCode() = TranslateConfig::class.hashCode()
}
