/*
 * Builds the create-app result when the top bar button is pressed. It reads each setting from its
 * MutableState through the get helpers and packs the script, storage and landscape flags into an
 * HtmlConfig together with the entry file and file list. It then hands the name, config, icon and
 * theme to onCreated.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.brimevo.data.model.HtmlConfig
import com.brimevo.data.model.HtmlFile

/**
 * 顶栏“创建应用”按钮点击回调
 */
class CreateAppClick(
    private val entryFile: String,
    private val htmlFiles: List<HtmlFile>,
    private val onCreated: (appName: String, htmlConfig: HtmlConfig, iconUri: Uri?, themeType: String) -> Unit,
    private val appIconPathState: MutableState<String?>,
    private val appIconState: MutableState<Uri?>,
    private val enableJavaScriptState: MutableState<Boolean>,
    private val enableLocalStorageState: MutableState<Boolean>,
    private val landscapeModeState: MutableState<Boolean>,
    private val appNameState: MutableState<String>,
    private val themeTypeState: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        val iconUriResult = if (
            getAppIconPath(appIconPathState) != null) {
            Uri.parse("file://" + getAppIconPath(appIconPathState))
        } else {
            getAppIcon(appIconState)
        }

        val htmlConfig = HtmlConfig(entryFile = entryFile, htmlFiles = htmlFiles, enableJavaScript = getEnableJavaScript(enableJavaScriptState), enableLocalStorage = getEnableLocalStorage(enableLocalStorageState), forceLandscape = getLandscapeMode(landscapeModeState))

        // A blank or whitespace-only name falls back to the default label.
        val customName = getAppName(appNameState).ifBlank { "HTML应用" }
        onCreated(
            customName,
            htmlConfig,
            iconUriResult,
            getThemeType(themeTypeState)
        )
    }
}
