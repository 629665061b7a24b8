/*
 * Maps web_apps fields to text columns and back: enum values travel as constant names, and
 * everything else as Gson JSON. Each field type has a from/to pair that must stay symmetric for a
 * value to round-trip. Reads default differently by type: lists become empty, WebViewConfig
 * becomes a default instance, and the nullable configs stay null.
 */
package com.brimevo.ui.data.converter

import com.brimevo.core.activation.ActivationCode
import com.brimevo.data.model.AdConfig
import com.brimevo.data.model.Announcement
import com.brimevo.data.model.ApkExportConfig
import com.brimevo.data.model.AppType
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.HtmlConfig
import com.brimevo.data.model.MediaConfig
import com.brimevo.data.model.SplashConfig
import com.brimevo.data.model.TranslateConfig
import com.brimevo.data.model.WebViewConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Column converters for web_apps: enums as their names, objects and lists as Gson JSON. A null
 * config becomes a null column; list converters never return null (a null column reads as empty).
 */
class Converters {
    /**
     * One Gson instance serves every converter; Gson holds no per-call state, so sharing it is
     * fine.
     */
    private val gson = Gson()

    fun fromAppType(value: AppType): String = value.name
    /**
     * A stored name that matches no AppType constant makes valueOf throw IllegalArgumentException
     * instead of returning a default.
     */
    fun toAppType(value: String): AppType = AppType.valueOf(value)

    fun fromStringList(value: List<String>): String = gson.toJson(value)
    /**
     * The anonymous TypeToken subclass keeps the List<String> element type that erasure would
     * drop. The JSON text "null" also parses to null, so it too reads as an empty list.
     */
    fun toStringList(value: String?): List<String> =
        value?.let { gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) } ?: emptyList()

    fun fromActivationCodeList(value: List<ActivationCode>): String = gson.toJson(value)
    fun toActivationCodeList(value: String?): List<ActivationCode> =
        value?.let { gson.fromJson<List<ActivationCode>>(it, object : TypeToken<List<ActivationCode>>() {}.type) } ?: emptyList()

    fun fromWebViewConfig(value: WebViewConfig): String = gson.toJson(value)
    /**
     * Unlike the nullable configs below, a null column reads back as a freshly defaulted
     * WebViewConfig, never null.
     */
    fun toWebViewConfig(value: String?): WebViewConfig = value?.let { gson.fromJson(it, WebViewConfig::class.java) } ?: WebViewConfig()

    fun fromMediaConfig(value: MediaConfig?): String? = value?.let(gson::toJson)
    /**
     * The nullable pairs round-trip null to null; a column holding the JSON text "null" also reads
     * back as null.
     */
    fun toMediaConfig(value: String?): MediaConfig? = value?.let { gson.fromJson(it, MediaConfig::class.java) }

    fun fromHtmlConfig(value: HtmlConfig?): String? = value?.let(gson::toJson)
    fun toHtmlConfig(value: String?): HtmlConfig? = value?.let { gson.fromJson(it, HtmlConfig::class.java) }

    fun fromAdConfig(value: AdConfig?): String? = value?.let(gson::toJson)
    fun toAdConfig(value: String?): AdConfig? = value?.let { gson.fromJson(it, AdConfig::class.java) }

    fun fromAnnouncement(value: Announcement?): String? = value?.let(gson::toJson)
    fun toAnnouncement(value: String?): Announcement? = value?.let { gson.fromJson(it, Announcement::class.java) }

    fun fromSplashConfig(value: SplashConfig?): String? = value?.let(gson::toJson)
    fun toSplashConfig(value: String?): SplashConfig? = value?.let { gson.fromJson(it, SplashConfig::class.java) }

    fun fromBgmConfig(value: BgmConfig?): String? = value?.let(gson::toJson)
    fun toBgmConfig(value: String?): BgmConfig? = value?.let { gson.fromJson(it, BgmConfig::class.java) }

    fun fromApkExportConfig(value: ApkExportConfig?): String? = value?.let(gson::toJson)
    fun toApkExportConfig(value: String?): ApkExportConfig? = value?.let { gson.fromJson(it, ApkExportConfig::class.java) }

    fun fromTranslateConfig(value: TranslateConfig?): String? = value?.let(gson::toJson)
    fun toTranslateConfig(value: String?): TranslateConfig? = value?.let { gson.fromJson(it, TranslateConfig::class.java) }
}
