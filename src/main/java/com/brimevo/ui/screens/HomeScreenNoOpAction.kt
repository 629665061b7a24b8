package com.brimevo.ui.screens

/**
 * No-op callback singleton.
 */
internal object HomeScreenNoOpAction : () -> Unit {
    /**
     * Shared stateless instance for callers that need a callback but no action.
     */
    override fun invoke() {
        // Intentionally no-op.
    }
}
