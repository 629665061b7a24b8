/*
 * Renders a read-only field showing the configured target language, anchored to a dropdown of
 * languageOptions. The shared expanded state drives both the trailing arrow and the menu's
 * visibility, and selecting an item reports a copy of config with that language, then closes the
 * menu.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.brimevo.R
import com.brimevo.data.model.TranslateConfig
import com.brimevo.data.model.TranslateLanguage

import kotlin.Pair

/**
 * 翻译功能卡片的目标语言字段内容 Lambda。
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class TranslateCardFieldContent(
    private val config: TranslateConfig,
    private val expanded: MutableState<Boolean>,
    private val languageOptions: List<Pair<TranslateLanguage, String>>,
    private val onConfigChange: (TranslateConfig) -> Unit
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // menuAnchor and ExposedDropdownMenu are members of the box scope, so the body runs with
        // the passed scope as receiver.
        with(scope) {
                // onValueChange ignores input because the field is readOnly, so its text changes
                // only when a new config is supplied.
                OutlinedTextField(
                    value = config.targetLanguage.displayName,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text(stringResource(R.string.wv_target_language_label)) },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
                    modifier = Modifier.fillMaxWidth().menuAnchor()
                )
                // Dismissing the menu only sets expanded to false and leaves config unchanged.
                ExposedDropdownMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false }
                ) {
                    // With empty languageOptions the menu opens with no items. Example: target A,
                    // options (A,"a"),(B,"b"): clicking "b" sends a config with target B and
                    // closes the menu, while A keeps the check until a new config arrives.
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
                                    // The check is drawn only when the item's language equals the
                                    // configured target, so duplicate entries for that language
                                    // would each get one.
                                    Icon(Icons.Outlined.Check, null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.primary)
                                }
                            }
                        )
                    }
                }
        }
    }
}
