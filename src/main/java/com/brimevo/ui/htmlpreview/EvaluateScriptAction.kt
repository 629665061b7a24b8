/*
 * Runs a script string in the current WebView and appends its result to the shared console list,
 * marked with an arrow prefix.
 */
package com.brimevo.ui.htmlpreview

import android.webkit.WebView
import androidx.compose.runtime.MutableState

/**
 * Evaluate JavaScript lambda.
 */
internal class EvaluateScriptAction(
    private val webView: MutableState<WebView?>,
    private val consoleMessages: MutableState<List<String>>
) : (String) -> Unit {
    override fun invoke(script: String) {
        // Does nothing while no WebView has been created yet.
        webView.value?.evaluateJavascript(script) { result ->
            consoleMessages.value = consoleMessages.value + "=> $result"
        }
    }
}
