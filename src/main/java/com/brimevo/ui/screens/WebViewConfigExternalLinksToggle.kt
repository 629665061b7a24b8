package com.brimevo.ui.screens

import com.brimevo.data.model.WebViewConfig

/**
 * WebViewConfigCard 开关回调：更新 allowExternalLinks。
 */
internal class WebViewConfigExternalLinksToggle(
    private val onConfigChange: (WebViewConfig) -> Unit,
    private val config: WebViewConfig
) : (Boolean) -> Unit {
    /**
     * Only allowExternalLinks changes; every other field comes from the captured config snapshot.
     */
    override fun invoke(checked: Boolean) = onConfigChange(config.copy(allowExternalLinks = checked))
}
