// Stand-in for the browser engine of android.webkit.WebView, which Robolectric's WebView does not have:
// a Robolectric shadow (over ShadowWebView, which keeps the loaded urls and the history) that runs a
// page's scripts with Rhino as the page loads: the inline <script>s and local <script src> files of a
// file:// page or of HTML given as data, in order, telling the WebChromeClient the progress.
// console.log/info/warn/error/debug go to its onConsoleMessage with their line, an uncaught error as
// an ERROR message, and evaluateJavascript gives its result as JSON, as a WebView does. There is no
// DOM: a script that needs `document` fails with its error in the console. Nothing is fetched from
// the network; the WebViewClient's page callbacks come from the start's driver, which finishes each
// load. Registered in src/test/resources/robolectric.properties.
package com.brimevo.stubs.webview

import android.os.Handler
import android.os.Looper
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebView
import java.io.File
import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.NativeJSON
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.ScriptRuntime
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import org.mozilla.javascript.Context as Js

@Implements(WebView::class)
class ScriptWebViewShadow : ShadowWebView() {
    private val main = Handler(Looper.getMainLooper())
    private var page: Scriptable? = null
    private var pageUrl = ""

    private val webView get() = realView as WebView

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        val file = url.takeIf { it.startsWith("file://") }?.let { File(it.removePrefix("file://")) }
        open(url, file?.takeIf { it.isFile }?.readText().orEmpty(), file?.parentFile)
    }

    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        // Unlike a WebView, an android_asset base does not read script files from the app's
        // assets; each src reports a load failure.
        val folder = baseUrl?.takeIf { it.startsWith("file://") && !it.startsWith("file:///android_asset") }?.let { File(it.removePrefix("file://")) }
        open(baseUrl ?: "about:blank", data.orEmpty(), folder)
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        main.post {
            val result = run(script, "evaluate") { cx, scope, value ->
                (NativeJSON.stringify(cx, scope, value, null, null) as? String) ?: "null"
            }
            callback?.onReceiveValue(result ?: "null")
        }
    }

    /** Runs the scripts of the page [url], telling the progress. */
    private fun open(url: String, html: String, folder: File?) {
        main.post {
            pageUrl = url
            page = null
            webChromeClient?.onProgressChanged(webView, 10)
            SCRIPT.findAll(html).forEach { match ->
                val src = SRC.find(match.groupValues[1])?.groupValues?.get(1)
                val code = if (src == null) match.groupValues[2] else File(folder ?: File("/"), src).takeIf { folder != null && it.isFile }?.readText()
                if (code == null) report(ConsoleMessage.MessageLevel.ERROR, "Failed to load resource: $src", 0)
                else run(code, src ?: url) { _, _, _ -> "" }
            }
            webChromeClient?.onProgressChanged(webView, 100)
        }
    }

    /** Runs [code] in the page's scope; an uncaught error goes to the console and gives null. */
    private fun run(code: String, source: String, result: (Js, Scriptable, Any?) -> String): String? {
        val cx = Js.enter()
        return try {
            cx.optimizationLevel = -1
            val scope = page ?: cx.initStandardObjects().also { scope ->
                ScriptableObject.putProperty(scope, "window", scope)
                val console = NativeObject()
                LEVELS.forEach { (name, level) -> ScriptableObject.putProperty(console, name, ConsoleFunction(level)) }
                ScriptableObject.putProperty(scope, "console", console)
                page = scope
            }
            val value = cx.evaluateString(scope, code, source, 1, null)
            result(cx, scope, if (value is Undefined) null else value)
        } catch (e: RhinoException) {
            report(ConsoleMessage.MessageLevel.ERROR, "Uncaught ${e.details()}", e.lineNumber())
            null
        } finally {
            Js.exit()
        }
    }

    private fun report(level: ConsoleMessage.MessageLevel, message: String, line: Int) {
        webChromeClient?.onConsoleMessage(ConsoleMessage(message, pageUrl, line, level))
    }

    /** console.log and its kin: the arguments as text, with the caller's line. */
    private inner class ConsoleFunction(private val level: ConsoleMessage.MessageLevel) : BaseFunction() {
        override fun call(cx: Js, scope: Scriptable, thisObj: Scriptable?, args: Array<out Any?>): Any {
            val line = ScriptRuntime.constructError("Error", "").lineNumber()
            report(level, args.joinToString(" ") { Js.toString(it) }, line)
            return Undefined.instance
        }
    }

    private companion object {
        val SCRIPT = Regex("<script([^>]*)>(.*?)</script>", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))
        val SRC = Regex("src\\s*=\\s*[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE)
        val LEVELS = listOf(
            "log" to ConsoleMessage.MessageLevel.LOG,
            "info" to ConsoleMessage.MessageLevel.LOG,
            "debug" to ConsoleMessage.MessageLevel.DEBUG,
            "warn" to ConsoleMessage.MessageLevel.WARNING,
            "error" to ConsoleMessage.MessageLevel.ERROR,
        )
    }
}
