/*
 * Renders the body of a card where the user picks extension modules, driven entirely by state
 * passed to the constructor. The current selection comes in as selectedModuleIds and
 * selectedModules and goes out only through onModuleIdsChange; the card never changes the set
 * itself. The caller shares dialog and menu visibility through the four MutableState<Boolean>
 * flags, which are handed to the button actions. Content is declared as an extension on
 * AnimatedVisibilityScope, so it can only be called inside that scope.
 */
package com.brimevo.ui.components

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.core.extension.ExtensionModule
import com.brimevo.core.extension.ModulePresetManager

/**
 * 独立扩展功能插件 Card 的内容区块。
 */
class ExtensionModuleCardContent(
    private val presetManager: ModulePresetManager,
    private val selectedModuleIds: Set<String>,
    private val enabledBuiltInModules: List<ExtensionModule>,
    private val selectedModules: List<ExtensionModule>,
    private val onModuleIdsChange: (Set<String>) -> Unit,
    private val context: Context,
    private val showPresetSelector: MutableState<Boolean>,
    private val showSavePresetDialog: MutableState<Boolean>,
    private val showModuleSelector: MutableState<Boolean>,
    private val showTestDialog: MutableState<Boolean>
) {

    /**
     * Builds one column with 12dp gaps. From top to bottom it holds the description, the preset
     * row, a divider, either the quick chips or an empty hint, an optional selected-modules block,
     * and the action button row.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = "为应用添加自定义功能，如元素屏蔽、深色模式、自动滚动等",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // 预设快捷选择
            PresetQuickSelect(
                presetManager = presetManager,
                selectedModuleIds = selectedModuleIds,
                onPresetSelected = ModulePresetAppliedAction(onModuleIdsChange, context),
                onShowAllPresets = remember { ShowPresetSelectorMenuAction(showPresetSelector) }
            )
            Divider()
            // 可用内置模块 - 显示前6个
            if (enabledBuiltInModules.isNotEmpty()) {
                Text(
                    text = "快速选择",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Only the first six enabled built-in modules become chips. With ten enabled,
                // modules seven to ten never appear here. The toggle action is not remembered, so
                // it is rebuilt on each recomposition with the current selectedModuleIds.
                QuickModuleChips(
                    modules = enabledBuiltInModules.take(6),
                    selectedIds = selectedModuleIds,
                    onToggle = QuickChipAction(onModuleIdsChange, selectedModuleIds)
                )
            } else {
                // Shown instead of the chips when no built-in module is enabled, on a rounded
                // surface tinted with surfaceVariant at half alpha.
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                ) {
                    NoEnabledBuiltInModulesHint()
                }
            }

            // 已选择的模块
            if (selectedModules.isNotEmpty()) {
                // This divider, the header and the list appear only when selectedModules is
                // non-empty. The count in the header comes from selectedModules.size rather than
                // from selectedModuleIds, so the caller has to keep the two consistent.
                Divider()
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "已选择 ${selectedModules.size} 个模块",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Row {
                        // remember with no key keeps the first action instance for this slot. It
                        // captures the MutableState object itself, not its current value.
                        TextButton(
                            onClick = remember { ShowSavePresetDialogAction(showSavePresetDialog) },
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                        ) {
                            SavePresetButtonContent()
                        }
                        // Keyed on onModuleIdsChange, so when the caller supplies a new callback,
                        // a new clear action is built around it.
                        TextButton(
                            onClick = remember(onModuleIdsChange) { ClearSelectionAction(onModuleIdsChange) },
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                        ) {
                            ClearSelectionButtonContent()
                        }
                    }
                }
                
                // Each row gets its own RemoveModuleAction, built fresh on recomposition from that
                // module and the current id set.
                selectedModules.forEach { module ->
                    SelectedModuleItem(
                        module = module,
                        onRemove = RemoveModuleAction(onModuleIdsChange, selectedModuleIds, module)
                    )
                }
            }

            // 操作按钮
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // weight(1f) gives this button whatever width the preset button and the optional
                // test button leave free.
                OutlinedButton(
                    onClick = remember { ShowModuleSelectorAction(showModuleSelector) },
                    modifier = Modifier.weight(1f)
                ) {
                    SelectModulesButtonContent()
                }
                // 预设按钮
                OutlinedButton(
                    onClick = remember { ShowPresetSelectorAction(showPresetSelector) }
                ) {
                    PresetsButtonContent()
                }
                // 测试按钮（仅在有选择时显示）
                if (selectedModuleIds.isNotEmpty()) {
                    // The test button's visibility follows selectedModuleIds, not selectedModules.
                    // It can therefore appear even when the selected-module list above is empty.
                    OutlinedButton(
                        onClick = remember { ShowTestDialogAction(showTestDialog) }
                    ) {
                        TestModulesButtonContent()
                    }
                }
            }
        }
    }
}
