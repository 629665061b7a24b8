package com.brimevo

import android.app.Application
import com.brimevo.core.ai.AiApiClient
import com.brimevo.core.ai.AiConfigManager
import com.brimevo.core.extension.ExtensionManager
import com.brimevo.core.extension.ModulePresetManager
import com.brimevo.core.activation.ActivationManager
import com.brimevo.core.announcement.AnnouncementManager
import com.brimevo.core.webview.WebViewManager
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.data.database.AppDatabase
import com.brimevo.util.IconLibraryManager
import com.brimevo.core.update.UpdateChecker
import com.brimevo.ui.theme.ThemeManager

/**
 * The application: holds the database and the app-wide managers, reached as
 * `BrimeVoApplication.instance`.
 */
class BrimeVoApplication : Application() {
    val database: AppDatabase by lazy { AppDatabase(this) }
    val aiConfigManager: AiConfigManager by lazy { AiConfigManager(this) }
    val aiApiClient: AiApiClient by lazy { AiApiClient() }
    val extensionManager: ExtensionManager by lazy { ExtensionManager(this) }
    val modulePresetManager: ModulePresetManager by lazy { ModulePresetManager(this) }
    val activationManager by lazy { ActivationManager(this) { database.webAppDao() } }
    val announcementManager by lazy { AnnouncementManager(this) }
    val webViewManager by lazy { WebViewManager(extensionManager) }
    val iconLibraryManager by lazy { IconLibraryManager(this) }
    val themeManager: ThemeManager by lazy { ThemeManager(this) }
    val updateChecker: UpdateChecker by lazy { UpdateChecker(this) }
    val htmlCodingStorage: HtmlCodingStorage by lazy { HtmlCodingStorage(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: BrimeVoApplication
            private set
    }
}
