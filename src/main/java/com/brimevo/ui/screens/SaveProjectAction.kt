/*
 * Builds a save request from the current dialog state and hands it to storage along with the
 * project files. When invoked, it reads the selected directory index, project name and
 * create-folder flag from Compose state, then wraps them in a SaveConfig. The directory reported
 * back through onSaved is the one storage returns, which need not be the chosen target directory.
 */
package com.brimevo.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import com.brimevo.core.ai.htmlcoding.ProjectFile
import com.brimevo.core.ai.htmlcoding.SaveConfig
import java.io.File

/**
 * Helper: saves the project files to the chosen directory.
 */
internal class SaveProjectAction(
    private val availableDirs: List<Pair<String, File>>,
    private val storage: HtmlCodingStorage,
    private val files: List<ProjectFile>,
    private val selectedDirIndex: MutableState<Int>,
    private val projectName: MutableState<String>,
    private val createFolder: MutableState<Boolean>,
    private val context: Context,
    private val onSaved: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The index is read at call time and must lie within availableDirs, or indexing throws
        // before anything is saved. Only the File half of each pair is used here.
        val targetDir = availableDirs[readSelectedDirIndex(selectedDirIndex)].second.absolutePath
        // The fourth argument is always true; nothing in the dialog state can change it.
        val config = SaveConfig(
            targetDir,
            readProjectName(projectName),
            readCreateFolder(createFolder),
            true
        )
        // Both outcomes are handled on the returned result, so a failure does not escape invoke.
        val result = storage.saveProject(config, files)
        result.onSuccess { dir -> onSaved(dir.absolutePath) }
        // On failure onSaved is not called, and the cause is shown.
        result.onFailure { e -> Toast.makeText(context, "保存失败: ${e.message}", Toast.LENGTH_SHORT).show() }
    }
}
