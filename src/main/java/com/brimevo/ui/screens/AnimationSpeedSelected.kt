/*
 * Turns an animation speed choice into a callback value that applies the change inside a
 * coroutine.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.theme.ThemeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Set animation speed.
 */
internal class AnimationSpeedSelected(
    private val scope: CoroutineScope,
    private val themeManager: ThemeManager
) : (ThemeManager.AnimationSpeed) -> Unit {
    override fun invoke(speed: ThemeManager.AnimationSpeed) {
        // Returns at once; the change runs later in the coroutine started on scope.
        scope.launch { applyAnimationSpeed(themeManager, speed) }
    }
}
