package com.brimevo.data.model

/**
 * Background music settings of a created app.
 * Its fields need types that are not written yet; until they come, all instances are equal, as
 * they would be in a data class without fields.
 */
class BgmConfig {
    override fun equals(other: Any?) = other is BgmConfig
    override fun hashCode() = BgmConfig::class.hashCode()
}
