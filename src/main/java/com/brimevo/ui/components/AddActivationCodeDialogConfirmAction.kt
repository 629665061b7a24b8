/*
 * Builds an ActivationCode from the dialog's held state when confirm is invoked, then hands it to
 * onConfirm. The selected code type decides which limits apply. Each limit is parsed from its
 * text, and empty or unparseable text gives null. A trimmed custom code is used only when the
 * custom option is on and the text is not blank. Otherwise the application's activation manager
 * generates the code.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState
import com.brimevo.BrimeVoApplication
import com.brimevo.core.activation.ActivationCode
import com.brimevo.core.activation.ActivationCodeType
import java.util.concurrent.TimeUnit

internal class AddActivationCodeDialogConfirmAction(
    private val onConfirm: (ActivationCode) -> Unit,
    private val codeType: MutableState<ActivationCodeType>,
    private val timeLimitDays: MutableState<String>,
    private val usageLimit: MutableState<String>,
    private val useCustomCode: MutableState<Boolean>,
    private val customCode: MutableState<String>,
    private val note: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val timeLimitMs = when (getCodeType(codeType)) {
            ActivationCodeType.TIME_LIMITED, ActivationCodeType.COMBINED -> {
                // Example: with TIME_LIMITED and "30", this gives 30 days = 2,592,000,000 ms. Any
                // other type gives null.
                getTimeLimitDays(timeLimitDays).toLongOrNull()?.let { TimeUnit.DAYS.toMillis(it) }
            }
            else -> null
        }
        val usageLimitValue = when (getCodeType(codeType)) {
            ActivationCodeType.COMBINED, ActivationCodeType.USAGE_LIMITED -> {
                getUsageLimit(usageLimit).toIntOrNull()
            }
            else -> null
        }

        // A custom code made only of whitespace falls through to generation. A blank note is
        // passed as null.
        val code = if (getUseCustomCode(useCustomCode) && getCustomCode(customCode).isNotBlank()) {
            ActivationCode(
                code = getCustomCode(customCode).trim(),
                type = getCodeType(codeType),
                timeLimitMs = timeLimitMs,
                usageLimit = usageLimitValue,
                note = if (getNote(note).isNotBlank()) getNote(note) else null,
            )
        } else {
            BrimeVoApplication.instance.activationManager.generateActivationCode(
                type = getCodeType(codeType),
                timeLimitMs = timeLimitMs,
                usageLimit = usageLimitValue,
                note = if (getNote(note).isNotBlank()) getNote(note) else null,
            )
        }

        onConfirm(code)
    }
}
