package com.brimevo.data.model

/**
 * APK export settings of a created app.
 * Its fields need types that are not written yet; until they come, all instances are equal, as
 * they would be in a data class without fields.
 */
class ApkExportConfig {
    override fun equals(other: Any?) = other is ApkExportConfig
    override fun hashCode() = ApkExportConfig::class.hashCode()
}
