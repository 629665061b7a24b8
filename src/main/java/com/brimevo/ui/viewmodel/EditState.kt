package com.brimevo.ui.viewmodel

import android.net.Uri
import com.brimevo.core.activation.ActivationCode
import com.brimevo.data.model.Announcement
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.SplashConfig
import com.brimevo.data.model.TranslateConfig
import com.brimevo.data.model.WebApp
import com.brimevo.data.model.WebViewConfig

/**
 * The values of the create/edit screen. [editingApp] is the saved app being edited, or null for a
 * new one; [iconUri] and [splashMediaUri] are files picked but not yet copied into the app's storage.
 * [description], [jsInjectionEnabled] and [useCustomExtension] have no column in web_apps and are
 * not saved.
 */
data class EditState(
    val editingApp: WebApp? = null,
    val name: String = "",
    val url: String = "",
    val description: String = "",
    val iconUri: Uri? = null,
    val iconPath: String? = null,
    val webViewConfig: WebViewConfig = WebViewConfig(),
    val jsInjectionEnabled: Boolean = false,
    val useCustomExtension: Boolean = false,
    val extensionModuleIds: Set<String> = emptySet(),
    val splashEnabled: Boolean = false,
    val splashConfig: SplashConfig = SplashConfig(),
    val splashMediaUri: Uri? = null,
    val activationEnabled: Boolean = false,
    val activationCodes: List<ActivationCode> = emptyList(),
    val announcementEnabled: Boolean = false,
    val announcement: Announcement = Announcement(),
    val translateEnabled: Boolean = false,
    val translateConfig: TranslateConfig = TranslateConfig(),
    val bgmEnabled: Boolean = false,
    val bgmConfig: BgmConfig? = null,
) {
    /** The app to save, with the icon and splash file paths already in the app's storage. */
    fun toWebApp(iconPath: String?, splashMediaPath: String?): WebApp = (editingApp ?: WebApp(name = name, url = url)).copy(
        name = name,
        url = url,
        iconPath = iconPath,
        webViewConfig = webViewConfig,
        extensionModuleIds = extensionModuleIds.toList(),
        splashEnabled = splashEnabled,
        splashConfig = splashConfig.copy(mediaPath = splashMediaPath),
        activationEnabled = activationEnabled,
        activationCodes = activationCodes.map { it.code },
        activationCodeList = activationCodes,
        announcementEnabled = announcementEnabled,
        announcement = announcement,
        translateEnabled = translateEnabled,
        translateConfig = translateConfig,
        bgmEnabled = bgmEnabled,
        bgmConfig = bgmConfig,
        updatedAt = System.currentTimeMillis(),
    )

    /**
     * from() turns a null splash, announcement or translate config into its default, so the screen
     * always holds one; bgmConfig stays nullable. description, jsInjectionEnabled and
     * useCustomExtension start at their defaults, because WebApp has no such values. iconUri and
     * splashMediaUri start null, so a save keeps the saved icon and splash paths unless a new file
     * is picked. Activation codes round-trip through activationCodeList; toWebApp also writes
     * their plain strings to activationCodes.
     */
    companion object {
        /** The screen's values for editing a saved app. */
        fun from(app: WebApp) = EditState(
            editingApp = app,
            name = app.name,
            url = app.url,
            iconPath = app.iconPath,
            webViewConfig = app.webViewConfig,
            extensionModuleIds = app.extensionModuleIds.toSet(),
            splashEnabled = app.splashEnabled,
            splashConfig = app.splashConfig ?: SplashConfig(),
            activationEnabled = app.activationEnabled,
            activationCodes = app.activationCodeList,
            announcementEnabled = app.announcementEnabled,
            announcement = app.announcement ?: Announcement(),
            translateEnabled = app.translateEnabled,
            translateConfig = app.translateConfig ?: TranslateConfig(),
            bgmEnabled = app.bgmEnabled,
            bgmConfig = app.bgmConfig,
        )
    }
}
