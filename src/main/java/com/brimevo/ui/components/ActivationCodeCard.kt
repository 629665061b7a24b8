package com.brimevo.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.brimevo.core.activation.ActivationCode
import com.brimevo.core.activation.ActivationCodeType
import java.util.concurrent.TimeUnit

/**
 * 激活码卡片：启用激活码验证，列出激活码（可删除），并通过对话框添加。
 */
@Composable
fun ActivationCodeCard(
    enabled: Boolean,
    activationCodes: List<ActivationCode>,
    onEnabledChange: (Boolean) -> Unit,
    onCodesChange: (List<ActivationCode>) -> Unit,
) {
    // This lives outside the Card's content, so the dialog below stays open across recompositions
    // of the list.
    val showAddDialog = remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("激活码", style = MaterialTheme.typography.titleMedium)
            SwitchRow("启用激活码验证", enabled, onEnabledChange)
            // While disabled, the list is hidden but kept; onCodesChange is not called, so the
            // codes come back when the switch is turned on again.
            if (enabled) {
                // Deletion goes by position in the list given at composition, so a row's button
                // removes whatever code sits at that index.
                activationCodes.forEachIndexed { index, code ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(code.code, fontFamily = FontFamily.Monospace)
                            Text(activationCodeSummary(code), style = MaterialTheme.typography.bodySmall)
                        }
                        // The index is fixed when this row is composed.
                        IconButton(onClick = ActivationCodeCardRemoveCodeAction(onCodesChange, activationCodes, index)) {
                            Icon(Icons.Outlined.Delete, contentDescription = "删除激活码")
                        }
                    }
                }
                OutlinedButton(onClick = ActivationCodeCardShowAddDialogAction(showAddDialog)) {
                    Icon(Icons.Default.Add, contentDescription = null)
                    Text("添加激活码")
                }
            }
        }
    }
    // The dialog is drawn after the Card. Adding a code appends it to the end, and duplicates are
    // not checked here.
    if (showAddDialog.value) {
        AddActivationCodeDialog(
            onDismiss = { setShowAddDialog(showAddDialog, false) },
            onConfirm = { code ->
                onCodesChange(activationCodes + code)
                setShowAddDialog(showAddDialog, false)
            },
        )
    }
}

/**
 * 添加激活码对话框：类型、按类型的有效天数和使用次数、自定义或自动生成的激活码、备注。
 */
@Composable
internal fun AddActivationCodeDialog(onDismiss: () -> Unit, onConfirm: (ActivationCode) -> Unit) {
    // These states are remembered inside the dialog, so each time it opens, every field starts
    // fresh: PERMANENT, no limits, no custom code, no note.
    val codeType = remember { mutableStateOf(ActivationCodeType.PERMANENT) }
    val timeLimitDays = remember { mutableStateOf("") }
    val usageLimit = remember { mutableStateOf("") }
    val useCustomCode = remember { mutableStateOf(false) }
    val customCode = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    // Read once per composition; the radio rows and the conditional fields below all compare
    // against this one value.
    val type = getCodeType(codeType)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("添加激活码") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                ActivationCodeType.entries.forEach { option ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(selected = type == option, onClick = AddActivationCodeDialogSetCodeTypeFirstAction(option, codeType)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = type == option, onClick = AddActivationCodeDialogSetCodeTypeSecondAction(option, codeType))
                        Text(option.displayName)
                    }
                }
                // COMBINED shows both limit fields. Switching to another type hides a field but
                // keeps its text, and the text still goes to the confirm action.
                if (type == ActivationCodeType.TIME_LIMITED || type == ActivationCodeType.COMBINED) {
                    OutlinedTextField(
                        value = getTimeLimitDays(timeLimitDays),
                        onValueChange = AddActivationCodeDialogTimeLimitDaysChangeAction(timeLimitDays),
                        label = { Text("有效天数") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    )
                }
                if (type == ActivationCodeType.USAGE_LIMITED || type == ActivationCodeType.COMBINED) {
                    OutlinedTextField(
                        value = getUsageLimit(usageLimit),
                        onValueChange = AddActivationCodeDialogUsageLimitChangeAction(usageLimit),
                        label = { Text("使用次数") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    )
                }
                // With the switch on and the field left empty, the code is generated, as the
                // placeholder says.
                SwitchRow("自定义激活码", getUseCustomCode(useCustomCode), AddActivationCodeDialogUseCustomCodeAction(useCustomCode))
                if (getUseCustomCode(useCustomCode)) {
                    OutlinedTextField(
                        value = getCustomCode(customCode),
                        onValueChange = AddActivationCodeDialogCustomCodeChangeAction(customCode),
                        label = { Text("激活码") },
                        placeholder = { Text("留空则自动生成") },
                        singleLine = true,
                    )
                }
                OutlinedTextField(
                    value = getNote(note),
                    onValueChange = AddActivationCodeDialogNoteChangeAction(note),
                    label = { Text("备注") },
                    singleLine = true,
                )
            }
        },
        confirmButton = {
            TextButton(onClick = AddActivationCodeDialogConfirmAction(onConfirm, codeType, timeLimitDays, usageLimit, useCustomCode, customCode, note)) {
                Text("添加")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/** The code's type with its limits and note, e.g. "限时且限次 · 7天 · 3次 · 内测". */
internal fun activationCodeSummary(code: ActivationCode) = listOfNotNull(
    code.type.displayName,
    code.timeLimitMs?.let { "${TimeUnit.MILLISECONDS.toDays(it)}天" },
    code.usageLimit?.let { "${it}次" },
    code.note,
).joinToString(" · ")

/**
 * Plain read and write wrappers around the dialog's MutableState holders, for the action objects
 * built above.
 */
internal fun setShowAddDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun getCodeType(state: MutableState<ActivationCodeType>) = state.value

internal fun setCodeType(state: MutableState<ActivationCodeType>, value: ActivationCodeType) { state.value = value }

internal fun getTimeLimitDays(state: MutableState<String>) = state.value

internal fun setTimeLimitDays(state: MutableState<String>, value: String) { state.value = value }

internal fun getUsageLimit(state: MutableState<String>) = state.value

internal fun setUsageLimit(state: MutableState<String>, value: String) { state.value = value }

internal fun getUseCustomCode(state: MutableState<Boolean>) = state.value

internal fun setUseCustomCode(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun getCustomCode(state: MutableState<String>) = state.value

internal fun setCustomCode(state: MutableState<String>, value: String) { state.value = value }

internal fun getNote(state: MutableState<String>) = state.value

internal fun setNote(state: MutableState<String>, value: String) { state.value = value }
