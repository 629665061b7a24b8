/*
 * Adapts a MutableState<String> into a (String) -> Unit callback that overwrites the stored
 * content on each call.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

class AnnouncementContentSetter(
    private val announcementContent: MutableState<String>
) : (String) -> Unit {
    override fun invoke(content: String) {
        announcementContent.value = content
    }
}
