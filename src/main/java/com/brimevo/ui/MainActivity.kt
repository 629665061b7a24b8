package com.brimevo.ui

import androidx.activity.ComponentActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.brimevo.BrimeVoApplication
import com.brimevo.ui.screens.AiSettingsScreen
import com.brimevo.ui.screens.HomeScreen
import com.brimevo.ui.screens.HomeScreenNoOpAction
import com.brimevo.ui.screens.HtmlCodingScreen
import com.brimevo.ui.viewmodel.MainViewModel

/** The screens of the app; the navigation is this state, no library. */
sealed class Screen {
    object Home : Screen()
    object AiSettings : Screen()
    object HtmlCoding : Screen()
}

/**
 * The launcher activity: the home screen first, and the screens it opens.
 */
class MainActivity : ComponentActivity() {
    private val viewModel by lazy { MainViewModel(BrimeVoApplication.instance.database.webAppDao()) }
    var screen by mutableStateOf<Screen>(Screen.Home)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                when (screen) {
                    Screen.Home -> HomeScreen(
                        viewModel = viewModel,
                        onCreateApp = HomeScreenNoOpAction,
                        onCreateMediaApp = HomeScreenNoOpAction,
                        onCreateHtmlApp = HomeScreenNoOpAction,
                        onPreviewApp = {},
                        onEditApp = {},
                        onOpenHtmlCoding = { screen = Screen.HtmlCoding },
                        onOpenThemeSettings = HomeScreenNoOpAction,
                        onOpenAiSettings = { screen = Screen.AiSettings },
                        onOpenAppModifier = HomeScreenNoOpAction,
                        onOpenExtensionModules = HomeScreenNoOpAction,
                        onOpenAbout = HomeScreenNoOpAction,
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
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (screen != Screen.Home) screen = Screen.Home else super.onBackPressed()
    }

    override fun onDestroy() {
        viewModel.close()
        super.onDestroy()
    }
}
