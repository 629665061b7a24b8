/*
 * Collects an HTML app's name, icon, project files and run options in state that the screen itself
 * remembers, with no view model. Picker callbacks write the chosen URIs into these MutableStates.
 * The top-bar actions receive every state plus onCreated, so the values are read only when the
 * create action runs. Creation becomes possible only after an HTML file is picked; that file's
 * name becomes the entry file, and all picked files are passed along as a list. The small getter,
 * setter and callback helpers at the end wrap the same MutableStates.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brimevo.data.model.HtmlConfig
import com.brimevo.data.model.HtmlFile
import com.brimevo.ui.components.SwitchRow
import com.brimevo.util.fileNameOf

/**
 * 创建 HTML 应用：选择 HTML 文件（必选）及 CSS、JS 文件，设置名称、图标和运行选项；创建交给 [onCreated]。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateHtmlAppScreen(onBack: () -> Unit, onCreated: (appName: String, htmlConfig: HtmlConfig, iconUri: Uri?, themeType: String) -> Unit) {
    // All form state lives here and is lost when the screen leaves composition.
    val appNameState = remember { mutableStateOf("") }
    val appIconState = remember { mutableStateOf<Uri?>(null) }
    val appIconPathState = remember { mutableStateOf<String?>(null) }
    // The theme starts at AURORA and is passed to the create action as is.
    val themeTypeState = remember { mutableStateOf("AURORA") }
    val htmlFileState = remember { mutableStateOf<HtmlFile?>(null) }
    val cssFileState = remember { mutableStateOf<HtmlFile?>(null) }
    val jsFileState = remember { mutableStateOf<HtmlFile?>(null) }
    // JavaScript and local storage start on, and landscape mode starts off.
    val enableJavaScriptState = remember { mutableStateOf(true) }
    val enableLocalStorageState = remember { mutableStateOf(true) }
    val landscapeModeState = remember { mutableStateOf(false) }
    val iconPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), IconPicked(appIconPathState, appIconState))
    // One callback class serves all three file slots, each bound to its own state.
    val htmlPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), HtmlFilePicked(htmlFileState))
    val cssPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), HtmlFilePicked(cssFileState))
    val jsPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), HtmlFilePicked(jsFileState))
    // This is read once per composition, and the create check, entry name and file list below all
    // use this same value.
    val htmlFile = htmlFileState.value

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("创建HTML应用") },
                navigationIcon = { NavigationIconContent(onBack)() },
                actions = {
                    TopBarActions(
                        canCreate = htmlFile != null,
                        entryFile = htmlFile?.name.orEmpty(),
                        htmlFiles = listOfNotNull(htmlFile, cssFileState.value, jsFileState.value),
                        onCreated = onCreated,
                        appIconPathState = appIconPathState,
                        appIconState = appIconState,
                        enableJavaScriptState = enableJavaScriptState,
                        enableLocalStorageState = enableLocalStorageState,
                        landscapeModeState = landscapeModeState,
                        appNameState = appNameState,
                        themeTypeState = themeTypeState,
                    )(this)
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The content builder is called with the card's column scope as receiver.
            Card(modifier = Modifier.fillMaxWidth()) { AppInfoCardContent(appNameState, appIconState, appIconPathState, iconPickerLauncher)(this) }
            CreateAppCard("项目文件") {
                HtmlFileRow("HTML", htmlFile, LaunchHtmlPicker(htmlPickerLauncher), ClearHtmlFile(htmlFileState))
                HtmlFileRow("CSS", cssFileState.value, LaunchCssPicker(cssPickerLauncher), ClearCssFile(cssFileState))
                HtmlFileRow("JS", jsFileState.value, LaunchJsPicker(jsPickerLauncher), ClearJsFile(jsFileState))
            }
            CreateAppCard("运行设置") {
                SwitchRow("启用 JavaScript", enableJavaScriptState.value, EnableJavaScriptSwitchListener(enableJavaScriptState))
                SwitchRow("启用本地存储", enableLocalStorageState.value, EnableLocalStorageSwitchListener(enableLocalStorageState))
                SwitchRow("横屏模式", landscapeModeState.value, LandscapeModeSwitchListener(landscapeModeState))
            }
        }
    }
}

/** One project file: its name, a button that picks it and, once picked, one that clears it. */
@Composable
private fun HtmlFileRow(type: String, file: HtmlFile?, onPick: () -> Unit, onClear: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The weighted label pushes the buttons to the end of the row.
        Text(type, modifier = Modifier.weight(1f))
        // The clear button appears only once a file is picked.
        if (file != null) IconButton(onClick = onClear) { Icon(Icons.Default.Close, contentDescription = "清除${type}文件") }
        OutlinedButton(onClick = onPick) { Text("选择${type}文件") }
    }
    // Long names are cut to one line with an ellipsis, and an empty slot shows "未选择".
    Text(file?.name ?: "未选择", style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** The back icon of the HTML app screen. */
internal val htmlAppBackIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }

/** The label of the HTML app screen's create button. */
internal val htmlAppCreateButtonLabel: @Composable () -> Unit = { Text("创建") }

/** Takes the picked project file, named as the file is. */
internal class HtmlFilePicked(private val fileState: MutableState<HtmlFile?>) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // The display name comes from fileNameOf, and the URI is kept in its string form.
        if (uri != null) fileState.value = HtmlFile(fileNameOf(uri), uri.toString())
    }
}

/** Takes the icon picked from the gallery; it replaces a library icon. */
internal class IconPicked(private val appIconPath: MutableState<String?>, private val appIcon: MutableState<Uri?>) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        if (uri != null) {
            // Setting the URI and clearing the library path keeps only one icon source.
            appIcon.value = uri
            appIconPath.value = null
        }
    }
}

/**
 * These are plain setters and getters on the passed MutableState; writing a state that was read
 * during composition triggers recomposition.
 */
internal fun setHtmlFile(state: MutableState<HtmlFile?>, value: HtmlFile?) { state.value = value }
internal fun setCssFile(state: MutableState<HtmlFile?>, value: HtmlFile?) { state.value = value }
internal fun setJsFile(state: MutableState<HtmlFile?>, value: HtmlFile?) { state.value = value }
internal fun setEnableJavaScript(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setEnableLocalStorage(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setLandscapeMode(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getAppIconPath(state: MutableState<String?>) = state.value
internal fun getAppIcon(state: MutableState<Uri?>) = state.value
internal fun getEnableJavaScript(state: MutableState<Boolean>) = state.value
internal fun getEnableLocalStorage(state: MutableState<Boolean>) = state.value
internal fun getLandscapeMode(state: MutableState<Boolean>) = state.value
internal fun getAppName(state: MutableState<String>) = state.value
internal fun getThemeType(state: MutableState<String>) = state.value
/**
 * This reads the same value as getAppName.
 */
internal fun appNameOf(state: MutableState<String>) = state.value
/**
 * Returns a callback that stores each text change as the app name.
 */
internal fun onAppNameChange(state: MutableState<String>): (String) -> Unit = { state.value = it }
internal fun appIconOf(state: MutableState<Uri?>) = state.value
internal fun appIconPathOf(state: MutableState<String?>) = state.value
/**
 * Opens the gallery picker limited to images.
 */
internal fun onPickIcon(launcher: ManagedActivityResultLauncher<String, Uri?>): () -> Unit = { launcher.launch("image/*") }
/**
 * A library choice clears any gallery URI, the reverse of what IconPicked does.
 */
internal fun onIconSelected(appIconPath: MutableState<String?>, appIcon: MutableState<Uri?>): (String) -> Unit = {
    appIconPath.value = it
    appIcon.value = null
}
