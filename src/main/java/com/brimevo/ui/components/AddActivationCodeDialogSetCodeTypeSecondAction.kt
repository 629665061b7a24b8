/*
 * Passes its constructor-fixed type and the held state to setCodeType, so one instance selects one
 * type.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState
import com.brimevo.core.activation.ActivationCodeType

internal class AddActivationCodeDialogSetCodeTypeSecondAction(
    private val type: ActivationCodeType,
    private val codeType: MutableState<ActivationCodeType>,
) : () -> Unit {
    override fun invoke() = setCodeType(codeType, type)
}
