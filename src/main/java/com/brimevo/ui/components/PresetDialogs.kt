/*
 * Holds the module-preset dialogs: one for picking a preset and one for saving the current
 * selection as a preset, plus the small actions and content lambdas they use. Both dialogs work
 * through ModulePresetManager. The picker lists its built-in presets and collects its custom
 * presets as state, so changes such as deletions show up when that state updates. The save dialog
 * collects a name, icon and description locally and hands them to savePreset through
 * SavePresetAction. The icons offered come from PRESET_ICONS.
 */
package com.brimevo.ui.components

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.brimevo.core.extension.ModulePreset
import com.brimevo.core.extension.ModulePresetManager

/** 方案可选的图标 */
internal val PRESET_ICONS = listOf("📦", "⭐", "🚀", "📖", "🎬", "🛒", "🧹", "🌙", "⚡", "🎮", "💼", "🔧")

/**
 * 方案选择器：内置方案和我的方案；点击应用并关闭，自定义方案可删除。
 */
@Composable
internal fun PresetSelectorDialog(
    presetManager: ModulePresetManager,
    onPresetSelected: (ModulePreset) -> Unit,
    onDismiss: () -> Unit
) {
    // Collected as Compose state, so a deletion through the manager redraws the list once the flow
    // holds the new list.
    val customPresets by presetManager.customPresets.collectAsState()
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp), modifier = Modifier.fillMaxWidth().heightIn(max = 620.dp)) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("选择方案", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                    IconButton(onClick = onDismiss, content = configDialogCloseIcon)
                }
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    item(content = builtInPresetsHeader)
                    // Built-in presets get no delete handler, which hides the delete button in
                    // PresetItem.
                    items(presetManager.builtInPresets, key = { it.id }) { preset ->
                        PresetItem(preset, onClick = { onPresetSelected(preset); onDismiss() }, onDelete = null)
                    }
                    item(content = customPresetsHeader)
                    // The header is always shown; the hint appears only when there are no custom
                    // presets.
                    if (customPresets.isEmpty()) {
                        item(content = customPresetsHint)
                    }
                    // Custom presets can be deleted by id, and the dialog stays open after a
                    // deletion.
                    items(customPresets, key = { it.id }) { preset ->
                        PresetItem(
                            preset,
                            onClick = { onPresetSelected(preset); onDismiss() },
                            onDelete = { presetManager.deletePreset(preset.id) }
                        )
                    }
                }
            }
        }
    }
}

/** 方案卡片：图标、名称、内置标签、描述和模块数 */
@Composable
private fun PresetItem(preset: ModulePreset, onClick: () -> Unit, onDelete: (() -> Unit)?) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(preset.icon, fontSize = 24.sp)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(preset.name, style = MaterialTheme.typography.titleSmall)
                    // The badge appears only on built-in presets.
                    if (preset.builtIn) {
                        Spacer(Modifier.width(6.dp))
                        Surface(shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.secondaryContainer, content = builtInBadgeContent)
                    }
                }
                // A blank description is left out entirely, so no empty line is drawn.
                if (preset.description.isNotBlank()) {
                    Text(preset.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // The count is the number of module ids stored in the preset.
                Text("${preset.moduleIds.size} 个模块", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
            }
            if (onDelete != null) {
                IconButton(onClick = onDelete, content = deletePresetIcon)
            }
        }
    }
}

/**
 * 存为方案：名称、图标和描述；保存后提示并关闭。
 */
@Composable
internal fun SavePresetDialog(
    presetManager: ModulePresetManager,
    moduleIds: Set<String>,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val name = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    // The first icon in PRESET_ICONS is preselected.
    val selectedIcon = remember { mutableStateOf(PRESET_ICONS.first()) }
    val showIconPicker = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("存为方案") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("将已选择的 ${moduleIds.size} 个模块保存为方案", style = MaterialTheme.typography.bodySmall)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Tapping the icon tile opens or closes the icon picker row below it.
                    Surface(
                        onClick = { showIconPicker.value = !showIconPicker.value },
                        shape = RoundedCornerShape(8.dp),
                        color = MaterialTheme.colorScheme.primaryContainer,
                        content = SavePresetIconContent(selectedIcon.value)
                    )
                    Spacer(Modifier.width(12.dp))
                    OutlinedTextField(
                        value = name.value,
                        onValueChange = { name.value = it },
                        label = { Text("方案名称") },
                        singleLine = true
                    )
                }
                if (showIconPicker.value) {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The picker walks PRESET_ICONS by index, and SavePresetIconItem builds
                        // each cell with the picker state.
                        items(PRESET_ICONS.size) { index ->
                            with(SavePresetIconItem(PRESET_ICONS, selectedIcon, showIconPicker)) { invoke(index) }
                        }
                    }
                }
                OutlinedTextField(
                    value = description.value,
                    onValueChange = { description.value = it },
                    label = { Text("描述（可选）") },
                    singleLine = true
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = SavePresetAction(presetManager, name, description, selectedIcon, moduleIds, context, onDismiss),
                enabled = name.value.isNotBlank(),
                content = saveButtonContent
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelButtonContent) }
    )
}

/**
 * Saves the selection under the typed name and icon, tells so in a toast and closes the dialog.
 */
internal class SavePresetAction(
    private val presetManager: ModulePresetManager,
    private val name: MutableState<String>,
    private val description: MutableState<String>,
    private val icon: MutableState<String>,
    private val moduleIds: Set<String>,
    private val context: Context,
    private val onDismiss: () -> Unit
) : () -> Unit {
    /**
     * Reads the states when clicked, so the latest typed values are saved.
     */
    override fun invoke() {
        // savePreset returns the stored preset, whose name goes into the toast.
        val preset = presetManager.savePreset(name.value, description.value, icon.value, moduleIds)
        Toast.makeText(context, "方案已保存: ${preset.name}", Toast.LENGTH_SHORT).show()
        // Closing comes last, after the toast has been posted.
        onDismiss()
    }
}

/**
 * Picks this icon and closes the picker.
 */
internal class SavePresetIconClick(
    private val icon: String,
    private val selectedIcon: MutableState<String>,
    private val showIconPicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Closing the picker at once means a single tap both chooses an icon and dismisses the
        // row.
        selectedIcon.value = icon
        showIconPicker.value = false
    }
}

/** 图标格子的内容 */
internal fun SavePresetIconContent(icon: String): @Composable () -> Unit = {
    Box(modifier = Modifier.size(44.dp), contentAlignment = Alignment.Center) {
        // The emoji is centred in a 44 dp square at 22 sp. The function returns this as a lambda
        // so it can fill a Surface's content slot.
        Text(icon, fontSize = 22.sp)
    }
}

/**
 * Returns the current value of the given icon state.
 */
internal fun selectedIconValue(state: MutableState<String>) = state.value
