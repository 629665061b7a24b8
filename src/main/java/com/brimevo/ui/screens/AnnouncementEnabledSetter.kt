/*
 * Adapts a MutableState<Boolean> into a (Boolean) -> Unit callback; each call replaces the flag.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

class AnnouncementEnabledSetter(
    private val announcementEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        announcementEnabled.value = enabled
    }
}
