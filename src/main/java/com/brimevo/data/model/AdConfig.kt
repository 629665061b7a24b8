package com.brimevo.data.model

/**
 * Ad settings of a created app. Ads are not shown; the object is only stored. It has no fields, so
 * all instances are equal, as they would be in a data class.
 */
class AdConfig {
    override fun equals(other: Any?) = other is AdConfig
    override fun hashCode() = AdConfig::class.hashCode()
}
