package com.brimevo.ui

import androidx.activity.ComponentActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.brimevo.BrimeVoApplication
import com.brimevo.ui.screens.AboutScreen
import com.brimevo.ui.screens.HomeScreen
import com.brimevo.ui.screens.HomeScreenNoOpAction
import com.brimevo.ui.screens.ThemeSettingsScreen
import com.brimevo.ui.theme.BrimeVoTheme
import com.brimevo.ui.viewmodel.MainViewModel

/** The screens of the app; the navigation is this state, no library. */
sealed class Screen {
    object Home : Screen()
    object ThemeSettings : Screen()
    object About : Screen()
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
            BrimeVoTheme(BrimeVoApplication.instance.themeManager) {
                when (screen) {
                    Screen.Home -> HomeScreen(
                        viewModel = viewModel,
                        onCreateApp = HomeScreenNoOpAction,
                        onCreateMediaApp = HomeScreenNoOpAction,
                        onCreateHtmlApp = HomeScreenNoOpAction,
                        onPreviewApp = {},
                        onEditApp = {},
                        onOpenHtmlCoding = HomeScreenNoOpAction,
                        onOpenThemeSettings = { screen = Screen.ThemeSettings },
                        onOpenAiSettings = HomeScreenNoOpAction,
                        onOpenAppModifier = HomeScreenNoOpAction,
                        onOpenExtensionModules = HomeScreenNoOpAction,
                        onOpenAbout = { screen = Screen.About },
                    )
                    Screen.ThemeSettings -> ThemeSettingsScreen(BrimeVoApplication.instance.themeManager, onBack = { screen = Screen.Home })
                    Screen.About -> AboutScreen(BrimeVoApplication.instance.updateChecker, onBack = { screen = Screen.Home })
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
