/*
 * Runs page-side JavaScript in a WebView that loads the Google Translate element for one target
 * language and may add a toggle button.
 */
package com.brimevo.ui.shell

import android.webkit.WebView

/**
 * Translates the loaded page into [targetLanguage] (a language code such as `en`) with the Google
 * Translate page element; with [showButton] a floating 译 button switches between the original and
 * the translation. Runs once per document.
 */
internal fun injectTranslateScript(webView: WebView, targetLanguage: String, showButton: Boolean) {
    // targetLanguage is placed inside single quotes, and showButton becomes a literal true or
    // false in the `if`. The window flag makes a second run in the same document return early. The
    // googtrans cookie is set before the loader script is added, and the hidden holder div is
    // where the element mounts. The button flips the widget's select between lang and empty, which
    // means the original, and fires change so the widget reacts.
    val script = """
        (function() {
          if (window.__brimevoTranslate) return;
          window.__brimevoTranslate = true;
          var lang = '$targetLanguage';
          document.cookie = 'googtrans=/auto/' + lang + '; path=/';
          var holder = document.createElement('div');
          holder.id = 'brimevo_translate';
          holder.style.display = 'none';
          document.body.appendChild(holder);
          window.brimevoTranslateInit = function() {
            new google.translate.TranslateElement({pageLanguage: 'auto', includedLanguages: lang, autoDisplay: false}, 'brimevo_translate');
          };
          var s = document.createElement('script');
          s.src = 'https://translate.google.com/translate_a/element.js?cb=brimevoTranslateInit';
          document.head.appendChild(s);
          if ($showButton) {
            var b = document.createElement('div');
            b.textContent = '译';
            b.style.cssText = 'position:fixed;right:16px;bottom:24px;z-index:2147483647;width:40px;height:40px;border-radius:20px;background:#6750A4;color:#fff;font-size:18px;line-height:40px;text-align:center;';
            b.onclick = function() {
              var combo = document.querySelector('.goog-te-combo');
              if (!combo) return;
              combo.value = combo.value === lang ? '' : lang;
              combo.dispatchEvent(new Event('change'));
            };
            document.body.appendChild(b);
          }
        })();
    """.trimIndent()
    // The result callback is null, so nothing comes back to Kotlin; like other WebView calls, this
    // belongs on the WebView's thread.
    webView.evaluateJavascript(script, null)
}
