package com.brimevo.data.model

/**
 * APK export settings of a created app. It has no fields yet, so all instances are equal, as
 * they would be in a data class without fields.
 */
class ApkExportConfig {
    override fun equals(other: Any?) = other is ApkExportConfig
    override fun hashCode() = ApkExportConfig::class.hashCode()
}
