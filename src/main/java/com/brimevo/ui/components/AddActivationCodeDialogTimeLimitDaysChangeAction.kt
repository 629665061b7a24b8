/*
 * Filters edits to the days text, storing only digit-only values through setTimeLimitDays.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState

internal class AddActivationCodeDialogTimeLimitDaysChangeAction(
    private val timeLimitDays: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Only digit-only input is accepted.
        if (value.all { it.isDigit() }) {
            // Empty text passes the all-digits check, so clearing the field is stored.
            setTimeLimitDays(timeLimitDays, value)
        }
    }
}
