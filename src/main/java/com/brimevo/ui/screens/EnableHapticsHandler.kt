package com.brimevo.ui.screens

import com.brimevo.ui.theme.ThemeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Haptics switch handler; the flag is stored in a coroutine launched from scope.
 */
internal class EnableHapticsHandler(
    private val scope: CoroutineScope,
    private val themeManager: ThemeManager
) : (Boolean) -> Unit {
    /**
     * Returns at once; the write finishes later and is dropped if scope is cancelled first.
     */
    override fun invoke(enabled: Boolean) {
        scope.launch { applyEnableHaptics(themeManager, enabled) }
    }
}
