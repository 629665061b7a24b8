package com.brimevo.ui.screens

import com.brimevo.data.model.WebViewConfig

/**
 * WebViewConfigCard 开关回调：更新 enableJavaScript。
 */
internal class WebViewConfigJavaScriptToggle(
    private val onConfigChange: (WebViewConfig) -> Unit,
    private val config: WebViewConfig
) : (Boolean) -> Unit {
    /**
     * Copies the captured config, so other fields keep the values they had when this instance was
     * built.
     */
    override fun invoke(checked: Boolean) = onConfigChange(config.copy(enableJavaScript = checked))
}
