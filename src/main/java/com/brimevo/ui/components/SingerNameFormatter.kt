/*
 * Maps each singer to its name as text for display.
 */
package com.brimevo.ui.components

import com.brimevo.core.bgm.OnlineSinger

internal object SingerNameFormatter : (OnlineSinger) -> CharSequence {
    override fun invoke(singer: OnlineSinger): CharSequence = singer.name
}
