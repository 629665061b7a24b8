/*
 * Callback object that, when invoked, passes its captured item to setManualAlignerBgm and then
 * true to setShowManualAlignerDialog, in that order.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.BgmItem

internal class ManualAlignerAction(
    private val bgm: BgmItem,
    private val manualAlignerBgmState: MutableState<BgmItem?>,
    private val showManualAlignerDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setManualAlignerBgm(manualAlignerBgmState, bgm)
        setShowManualAlignerDialog(showManualAlignerDialogState, true)
    }
}
