/*
 * Lets a MutableState<String> serve as a (String) -> Unit callback that replaces the stored link.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

class AnnouncementLinkSetter(
    private val announcementLink: MutableState<String>
) : (String) -> Unit {
    override fun invoke(link: String) {
        announcementLink.value = link
    }
}
