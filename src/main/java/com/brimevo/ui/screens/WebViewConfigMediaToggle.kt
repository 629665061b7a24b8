package com.brimevo.ui.screens

import com.brimevo.data.model.WebViewConfig

/**
 * WebViewConfigCard 开关回调：更新 enableMedia。
 */
internal class WebViewConfigMediaToggle(
    private val onConfigChange: (WebViewConfig) -> Unit,
    private val config: WebViewConfig
) : (Boolean) -> Unit {
    /**
     * Only enableMedia changes; every other field comes from the captured config snapshot.
     */
    override fun invoke(checked: Boolean) = onConfigChange(config.copy(enableMedia = checked))
}
