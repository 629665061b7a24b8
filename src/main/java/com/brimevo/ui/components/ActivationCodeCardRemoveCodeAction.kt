package com.brimevo.ui.components

import com.brimevo.core.activation.ActivationCode

/**
 * Removes by position, so an out-of-range index leaves the list unchanged but still reports it
 * through onCodesChange.
 */
internal class ActivationCodeCardRemoveCodeAction(
    private val onCodesChange: (List<ActivationCode>) -> Unit,
    private val activationCodes: List<ActivationCode>,
    private val index: Int,
) : () -> Unit {
    // Passes on the list without the code at the given index.
    override fun invoke() = onCodesChange(activationCodes.filterIndexed { i, _ -> i != index })
}
