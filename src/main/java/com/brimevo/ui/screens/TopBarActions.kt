/*
 * Supplies top-bar action content in two forms. The TopBarActions class is a composable RowScope
 * lambda that shows one text button labelled by htmlAppCreateButtonLabel. That button is enabled
 * only when canCreate is true, and on click it runs a CreateAppClick built from the values and
 * states it was given. The TopBarActions function instead returns a RowScope lambda with two icon
 * buttons, one opening the import dialog and one opening the editor.
 */
package com.brimevo.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brimevo.data.model.HtmlConfig
import com.brimevo.data.model.HtmlFile

/**
 * 创建 HTML 应用页面的顶栏操作按钮
 */
class TopBarActions(
    private val canCreate: Boolean,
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
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(rowScope: RowScope) {
        // A new CreateAppClick is made on each recomposition, and it reads the states only when
        // clicked, so it sees their latest values.
        TextButton(
            onClick = CreateAppClick(
                entryFile = entryFile,
                htmlFiles = htmlFiles,
                onCreated = onCreated,
                appIconPathState = appIconPathState,
                appIconState = appIconState,
                enableJavaScriptState = enableJavaScriptState,
                enableLocalStorageState = enableLocalStorageState,
                landscapeModeState = landscapeModeState,
                appNameState = appNameState,
                themeTypeState = themeTypeState
            ),
            enabled = canCreate) { htmlAppCreateButtonLabel() }
    }
}

/**
 * The remember calls keep the click objects across recompositions. The editor action is rebuilt
 * only when onNavigateToEditor changes, while the import one keeps the first showImportDialog it
 * saw.
 */
internal fun TopBarActions(
    onNavigateToEditor: (String) -> Unit,
    showImportDialog: MutableState<Boolean>
): @Composable RowScope.() -> Unit = {
    IconButton(
        onClick = remember { OpenImportDialog(showImportDialog) },
        content = ExtensionModuleScreenPieces.importModuleIcon,
    )
    IconButton(
        onClick = remember(onNavigateToEditor) { NavigateToEditorAction(onNavigateToEditor) },
        content = ExtensionModuleScreenPieces.newModuleIcon,
    )
}
