/*
 * Turns a Boolean callback into a coroutine launched on the given scope, so non-suspending UI code
 * can toggle animations.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.theme.ThemeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AnimationsHandler(
    private val scope: CoroutineScope,
    private val themeManager: ThemeManager
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // Returns at once, and the setting is stored later, whenever the launched coroutine runs.
        scope.launch {
            themeManager.setEnableAnimations(enabled)
        }
    }
}
