package com.brimevo.core.shell

import android.content.Context
import android.content.Intent
import com.brimevo.core.activation.ActivationCode
import com.brimevo.data.model.Announcement
import com.brimevo.data.model.AppType
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.HtmlConfig
import com.brimevo.data.model.MediaConfig
import com.brimevo.data.model.SplashConfig
import com.brimevo.data.model.TranslateLanguage
import com.brimevo.data.model.WebApp
import com.brimevo.data.model.WebViewConfig
import com.brimevo.ui.components.announcement.AnnouncementTemplate
import com.google.gson.Gson

/**
 * What a running app is: a built app carries it as the asset [ASSET_NAME] (written by the APK
 * build), a shortcut as the intent extra [EXTRA_CONFIG] (JSON both), and the preview makes it from
 * the saved app. A splash media path not starting with `/` is an asset path; an HTML app without a
 * [targetUrl] opens its entry file from the assets' `html` folder.
 */
data class ShellConfig(
    val appName: String = "",
    val appType: AppType = AppType.WEB,
    val targetUrl: String = "",
    val htmlConfig: HtmlConfig = HtmlConfig(),
    val mediaConfig: MediaConfig = MediaConfig(),
    val webViewConfig: WebViewConfig = WebViewConfig(),
    val extensionModuleIds: List<String> = emptyList(),
    val splashEnabled: Boolean = false,
    val splashConfig: SplashConfig = SplashConfig(),
    val activationEnabled: Boolean = false,
    val activationCodes: List<ActivationCode> = emptyList(),
    val announcementEnabled: Boolean = false,
    val announcementTitle: String = "",
    val announcementContent: String = "",
    val announcementLink: String = "",
    val announcementLinkText: String? = null,
    val announcementShowOnce: Boolean = true,
    val announcementTemplate: AnnouncementTemplate = AnnouncementTemplate.MINIMAL,
    val translateEnabled: Boolean = false,
    val translateTargetLanguage: String = "zh-CN",
    val translateShowButton: Boolean = true,
    /** The music the running app plays, when [bgmEnabled]. */
    val bgmEnabled: Boolean = false,
    val bgmConfig: BgmConfig? = null,
) {
    val activationRequired get() = activationEnabled && activationCodes.isNotEmpty()

    val announcement get() = Announcement(
        announcementTitle, announcementContent, announcementLink.ifEmpty { null }, announcementLinkText,
        showOnce = announcementShowOnce, template = announcementTemplate
    )

    val htmlUrl get() = targetUrl.ifBlank { "file:///android_asset/html/${htmlConfig.entryFile}" }

    companion object {
        const val ASSET_NAME = "shell_config.json"
        const val EXTRA_CONFIG = "shell_config"

        /** The shortcut's config from [intent], else the built app's asset; null with neither. */
        fun read(context: Context, intent: Intent?): ShellConfig? =
            (intent?.getStringExtra(EXTRA_CONFIG) ?: runCatching { context.assets.open(ASSET_NAME).reader().use { it.readText() } }.getOrNull())
                ?.let { Gson().fromJson(it, ShellConfig::class.java) }

        /** The config of a saved app; an HTML app's url is the file url of its entry file. */
        fun from(app: WebApp) = ShellConfig(
            appName = app.name,
            appType = app.appType,
            targetUrl = app.url,
            htmlConfig = app.htmlConfig ?: HtmlConfig(),
            mediaConfig = app.mediaConfig ?: MediaConfig(),
            webViewConfig = app.webViewConfig,
            extensionModuleIds = app.extensionModuleIds,
            splashEnabled = app.splashEnabled,
            splashConfig = app.splashConfig ?: SplashConfig(),
            activationEnabled = app.activationEnabled,
            activationCodes = app.activationCodeList,
            announcementEnabled = app.announcementEnabled && app.announcement != null,
            announcementTitle = app.announcement?.title.orEmpty(),
            announcementContent = app.announcement?.content.orEmpty(),
            announcementLink = app.announcement?.linkUrl.orEmpty(),
            announcementLinkText = app.announcement?.linkText,
            announcementShowOnce = app.announcement?.showOnce ?: true,
            announcementTemplate = app.announcement?.template ?: AnnouncementTemplate.MINIMAL,
            translateEnabled = app.translateEnabled,
            translateTargetLanguage = (app.translateConfig?.targetLanguage ?: TranslateLanguage.CHINESE).code,
            bgmEnabled = app.bgmEnabled,
            bgmConfig = app.bgmConfig,
        )
    }
}
