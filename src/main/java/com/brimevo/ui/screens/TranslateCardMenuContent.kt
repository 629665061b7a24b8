/*
 * Emits one menu item per entry in languageOptions as a column-scoped menu body. Clicking an item
 * passes onConfigChange a copy of config with that language and sets the shared expanded state to
 * false, while the check mark follows the config captured at construction.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brimevo.data.model.TranslateConfig
import com.brimevo.data.model.TranslateLanguage

import kotlin.Pair

/**
 * TranslateCard 中 dropdown 菜单内容 Lambda。
 */
internal class TranslateCardMenuContent(
    private val languageOptions: List<Pair<TranslateLanguage, String>>,
    private val onConfigChange: (TranslateConfig) -> Unit,
    private val config: TranslateConfig,
    private val expanded: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    /**
     * The scope parameter is not used, and the items are emitted into whichever column invokes
     * this.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Item order follows languageOptions, and an empty list emits nothing.
        languageOptions.forEach { (lang, name) ->
            DropdownMenuItem(
                text = { Text(name) },
                onClick = {
                    onConfigChange(config.copy(targetLanguage = lang))
                    expanded.value = false
                },
                leadingIcon = {
                    // 当前选中的目标语言显示勾选标记
                    if (lang == config.targetLanguage) {
                        // The icon has no content description, so only the item text describes the
                        // entry.
                        Icon(Icons.Outlined.Check, null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.primary)
                    }
                }
            )
        }
    }
}
