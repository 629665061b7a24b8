package com.brimevo.ui

import androidx.activity.ComponentActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.brimevo.BrimeVoApplication
import com.brimevo.ui.screens.AiModuleDeveloperScreen
import com.brimevo.ui.screens.AiSettingsScreen
import com.brimevo.ui.screens.AppModifierScreen
import com.brimevo.ui.screens.ExtensionModuleScreen
import com.brimevo.ui.screens.CreateAppScreen
import com.brimevo.ui.screens.CreateHtmlAppScreen
import com.brimevo.ui.screens.CreateMediaAppScreen
import com.brimevo.ui.screens.HomeScreen
import com.brimevo.ui.screens.ModuleEditorScreen
import com.brimevo.ui.screens.AboutScreen
import com.brimevo.ui.screens.ThemeSettingsScreen
import com.brimevo.ui.theme.BrimeVoTheme
import com.brimevo.ui.screens.HtmlCodingScreen
import com.brimevo.ui.viewmodel.MainViewModel
import com.brimevo.ui.webview.WebViewActivity

/** The screens of the app; the navigation is this state, no library. */
sealed class Screen {
    object Home : Screen()
    object AiSettings : Screen()
    object ExtensionModules : Screen()
    data class ModuleEditor(val moduleId: String) : Screen()
    object CreateApp : Screen()
    object CreateHtmlApp : Screen()
    object CreateMediaApp : Screen()
    object ThemeSettings : Screen()
    object About : Screen()
    object AiModuleDeveloper : Screen()
    object AppModifier : Screen()
    object HtmlCoding : Screen()
}

/**
 * The launcher activity: the home screen first, and the screens it opens.
 */
class MainActivity : ComponentActivity() {
    /**
     * Created on first use, so BrimeVoApplication.instance and its database must already be set up
     * by the time the UI first composes.
     */
    private val viewModel by lazy { MainViewModel(BrimeVoApplication.instance.database.webAppDao()) }
    /**
     * Navigation is only this state, and setting it recomposes the content. It is not in the saved
     * instance state, so a recreated activity starts again at Home.
     */
    var screen by mutableStateOf<Screen>(Screen.Home)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BrimeVoTheme(BrimeVoApplication.instance.themeManager) {
                when (val current = screen) {
                    // New and edited apps share the CreateApp screen. The view model is reset or
                    // loaded with the app first, so the screen opens on that state.
                    Screen.Home -> HomeScreen(
                        viewModel = viewModel,
                        onCreateApp = {
                            viewModel.createNewApp()
                            screen = Screen.CreateApp
                        },
                        onCreateMediaApp = { screen = Screen.CreateMediaApp },
                        onCreateHtmlApp = { screen = Screen.CreateHtmlApp },
                        onPreviewApp = { startActivity(Intent(this, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_APP_ID, it.id)) },
                        onEditApp = { app ->
                            viewModel.editApp(app)
                            screen = Screen.CreateApp
                        },
                        onOpenHtmlCoding = { screen = Screen.HtmlCoding },
                        onOpenThemeSettings = { screen = Screen.ThemeSettings },
                        onOpenAiSettings = { screen = Screen.AiSettings },
                        onOpenAppModifier = { screen = Screen.AppModifier },
                        onOpenExtensionModules = { screen = Screen.ExtensionModules },
                        onOpenAbout = { screen = Screen.About },
                    )
                    Screen.AiSettings -> AiSettingsScreen(
                        configManager = BrimeVoApplication.instance.aiConfigManager,
                        apiClient = BrimeVoApplication.instance.aiApiClient,
                        onBack = { screen = Screen.Home },
                    )
                    Screen.HtmlCoding -> HtmlCodingScreen(
                        storage = BrimeVoApplication.instance.htmlCodingStorage,
                        configManager = BrimeVoApplication.instance.aiConfigManager,
                        apiClient = BrimeVoApplication.instance.aiApiClient,
                        onBack = { screen = Screen.Home },
                    )
                    // The module editor and the AI developer are reached from here, so their back
                    // actions return here rather than to Home.
                    Screen.ExtensionModules -> ExtensionModuleScreen(
                        onNavigateBack = { screen = Screen.Home },
                        onNavigateToEditor = { screen = Screen.ModuleEditor(it) },
                        onNavigateToAiDeveloper = { screen = Screen.AiModuleDeveloper },
                    )
                    is Screen.ModuleEditor -> ModuleEditorScreen(current.moduleId, onNavigateBack = { screen = Screen.ExtensionModules })
                    Screen.CreateApp -> CreateAppScreen(
                        viewModel = viewModel,
                        onBack = { screen = Screen.Home },
                        onSaved = { screen = Screen.Home },
                    )
                    // Home is shown only from the view model's completion callback, not when the
                    // form is submitted. The activity is passed as the context for the work.
                    Screen.CreateHtmlApp -> CreateHtmlAppScreen(onBack = { screen = Screen.Home }) { name, config, icon, theme ->
                        viewModel.createHtmlApp(this@MainActivity, name, config, icon, theme) { screen = Screen.Home }
                    }
                    Screen.CreateMediaApp -> CreateMediaAppScreen(onBack = { screen = Screen.Home }) { name, type, media, config, icon, theme ->
                        viewModel.createMediaApp(this@MainActivity, name, type, media, config, icon, theme) { screen = Screen.Home }
                    }
                    Screen.ThemeSettings -> ThemeSettingsScreen(BrimeVoApplication.instance.themeManager, onBack = { screen = Screen.Home })
                    Screen.About -> AboutScreen(BrimeVoApplication.instance.updateChecker, onBack = { screen = Screen.Home })
                    Screen.AiModuleDeveloper -> AiModuleDeveloperScreen(
                        onNavigateBack = { screen = Screen.ExtensionModules },
                        onModuleCreated = { screen = Screen.ExtensionModules },
                    )
                    Screen.AppModifier -> AppModifierScreen(onBack = { screen = Screen.Home })
                }
            }
        }
    }

    /**
     * Back gives way to any enabled dispatcher callback, such as a screen's own back handler.
     * Otherwise it mirrors the screens' back buttons, and only Home finishes the activity.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (onBackPressedDispatcher.hasEnabledCallbacks()) return onBackPressedDispatcher.onBackPressed()
        // These two screens are opened from ExtensionModules, so back returns there.
        if (screen is Screen.ModuleEditor || screen == Screen.AiModuleDeveloper) screen = Screen.ExtensionModules
        else if (screen != Screen.Home) screen = Screen.Home else super.onBackPressed()
    }

    /**
     * Closed before super so the view model lets go of what it holds while the activity still
     * exists.
     */
    override fun onDestroy() {
        viewModel.close()
        super.onDestroy()
    }
}
