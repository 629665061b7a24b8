package com.brimevo.ui.screens

import com.brimevo.data.model.WebViewConfig

/**
 * WebViewConfigCard 开关回调：更新 enablePullToRefresh。
 */
internal class WebViewConfigPullToRefreshToggle(
    private val onConfigChange: (WebViewConfig) -> Unit,
    private val config: WebViewConfig
) : (Boolean) -> Unit {
    /**
     * Only enablePullToRefresh changes; other fields come from the captured config snapshot.
     */
    override fun invoke(checked: Boolean) = onConfigChange(config.copy(enablePullToRefresh = checked))
}
