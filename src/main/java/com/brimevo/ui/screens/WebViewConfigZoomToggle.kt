package com.brimevo.ui.screens

import com.brimevo.data.model.WebViewConfig

/**
 * WebViewConfigCard 开关回调：更新 enableZoom。
 */
internal class WebViewConfigZoomToggle(
    private val onConfigChange: (WebViewConfig) -> Unit,
    private val config: WebViewConfig
) : (Boolean) -> Unit {
    /**
     * Only enableZoom changes; other fields come from the captured config snapshot.
     */
    override fun invoke(checked: Boolean) = onConfigChange(config.copy(enableZoom = checked))
}
