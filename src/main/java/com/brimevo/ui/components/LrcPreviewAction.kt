/*
 * Callback object that, when invoked, hands its captured item to setPreviewLrcBgm and then passes
 * true to setShowLrcPreviewDialog, in that order.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.BgmItem

internal class LrcPreviewAction(
    private val bgm: BgmItem,
    private val previewLrcBgmState: MutableState<BgmItem?>,
    private val showLrcPreviewDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setPreviewLrcBgm(previewLrcBgmState, bgm)
        setShowLrcPreviewDialog(showLrcPreviewDialogState, true)
    }
}
