/*
 * Filters edits to the usage-limit text, storing only digit-only values through setUsageLimit.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class AddActivationCodeDialogUsageLimitChangeAction(
    private val usageLimit: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Only digit-only input is accepted.
        if (value.all { it.isDigit() }) {
            // Empty text passes the check, so the field can be cleared.
            setUsageLimit(usageLimit, value)
        }
    }
}
