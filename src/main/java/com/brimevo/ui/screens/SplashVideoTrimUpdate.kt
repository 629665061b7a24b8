package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.EditState

/**
 * Writes trim start, end and total duration together in one copy, so they never land in separate
 * state updates.
 */
internal class SplashVideoTrimUpdate(
    private val startMs: Long,
    private val endMs: Long,
    private val totalDurationMs: Long,
) : (EditState) -> EditState {
    override fun invoke(state: EditState): EditState {
        return state.copy(
            splashConfig = state.splashConfig.copy(
                videoStartMs = startMs,
                videoEndMs = endMs,
                videoDurationMs = totalDurationMs,
            ),
        )
    }
}
