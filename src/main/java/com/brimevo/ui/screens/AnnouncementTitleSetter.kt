/*
 * Wraps a MutableState<String> as a (String) -> Unit callback; every call overwrites the stored
 * title.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

class AnnouncementTitleSetter(
    private val announcementTitle: MutableState<String>
) : (String) -> Unit {
    override fun invoke(title: String) {
        // Writing to the state lets Compose recompose whatever reads it.
        announcementTitle.value = title
    }
}
