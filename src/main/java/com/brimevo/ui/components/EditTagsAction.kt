/*
 * Callback object that, when invoked, hands its captured item and tag-editing state holder to
 * setEditingTagsBgm.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.MutableState
import com.brimevo.data.model.BgmItem

internal class EditTagsAction(
    private val bgm: BgmItem,
    private val editingTagsBgmState: MutableState<BgmItem?>
) : () -> Unit {
    override fun invoke() {
        setEditingTagsBgm(editingTagsBgmState, bgm)
    }
}
