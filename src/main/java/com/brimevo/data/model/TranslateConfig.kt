package com.brimevo.data.model

/**
 * Page translation settings of a created app.
 */
data class TranslateConfig(
    val targetLanguage: TranslateLanguage = TranslateLanguage.CHINESE,
)

/** A language pages can be translated into, with its name in the menu and its language code. */
enum class TranslateLanguage(val displayName: String, val code: String) {
    CHINESE("中文", "zh-CN"),
    ENGLISH("英语", "en"),
    JAPANESE("日语", "ja"),
    KOREAN("韩语", "ko"),
    FRENCH("法语", "fr"),
    GERMAN("德语", "de"),
    SPANISH("西班牙语", "es"),
    RUSSIAN("俄语", "ru"),
}
