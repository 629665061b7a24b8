/*
 * Holds ready-made JavaScript snippets that the module editor can insert, each tagged with a
 * display category. CodeSnippet is plain data. CodeSnippets.all is the one fixed list, and each
 * code string goes through trimIndent when the list is built, so the stored text has no leading
 * indentation. The snippets use only standard DOM and browser APIs and share no state, so each one
 * works on its own. Several use generic selectors and keys such as '.selector', '.button-selector'
 * and 'my_module_settings'.
 */
package com.brimevo.core.extension

/**
 * 模块编辑器可插入的代码片段。
 */
data class CodeSnippet(
    val id: String,
    val name: String,
    val description: String,
    /** 片段分类，如「DOM 操作」 */
    val category: String,
    val code: String
)

/**
 * 代码片段列表，按分类排列。
 */
object CodeSnippets {
    /**
     * Entries of the same category sit next to each other in this order: 样式, DOM 操作, 界面, 存储, 自动化,
     * 导航. waitFor calls back at once if the element already exists; otherwise it watches the whole
     * subtree and disconnects on the first match, so the callback runs at most once. The toast
     * removes itself after 2000 ms. The storage snippet falls back to '{}' when nothing is saved,
     * so JSON.parse always gets an object, and it sets enabled on top of whatever was saved
     * before. auto_click does nothing when the selector matches no element.
     */
    val all: List<CodeSnippet> = listOf(
        CodeSnippet(
            "inject_css", "注入 CSS", "向页面添加一段样式", "样式",
            """
            var style = document.createElement('style');
            style.textContent = 'body { font-size: 16px; }';
            (document.head || document.documentElement).appendChild(style);
            """.trimIndent()
        ),
        CodeSnippet(
            "hide_elements", "隐藏元素", "按选择器隐藏页面元素", "DOM 操作",
            """
            document.querySelectorAll('.selector').forEach(function (el) {
                el.style.display = 'none';
            });
            """.trimIndent()
        ),
        CodeSnippet(
            "wait_element", "等待元素出现", "元素出现后再执行操作", "DOM 操作",
            """
            function waitFor(selector, callback) {
                var el = document.querySelector(selector);
                if (el) { callback(el); return; }
                var observer = new MutationObserver(function () {
                    var found = document.querySelector(selector);
                    if (found) { observer.disconnect(); callback(found); }
                });
                observer.observe(document.documentElement, { childList: true, subtree: true });
            }
            waitFor('.selector', function (el) { console.log(el); });
            """.trimIndent()
        ),
        CodeSnippet(
            "observe_dom", "监听页面变化", "页面内容变化时重新执行", "DOM 操作",
            """
            new MutationObserver(function () {
                // 页面变化后执行
            }).observe(document.documentElement, { childList: true, subtree: true });
            """.trimIndent()
        ),
        CodeSnippet(
            "floating_button", "悬浮按钮", "在页面右下角添加一个按钮", "界面",
            """
            var button = document.createElement('div');
            button.textContent = '★';
            button.style.cssText = 'position:fixed;right:16px;bottom:80px;width:44px;height:44px;line-height:44px;' +
                'text-align:center;border-radius:22px;background:rgba(0,0,0,0.6);color:#fff;z-index:99999;';
            button.onclick = function () { alert('点击了按钮'); };
            document.body.appendChild(button);
            """.trimIndent()
        ),
        CodeSnippet(
            "toast", "提示消息", "在页面底部显示一条短暂提示", "界面",
            """
            function showToast(text) {
                var toast = document.createElement('div');
                toast.textContent = text;
                toast.style.cssText = 'position:fixed;left:50%;bottom:40px;transform:translateX(-50%);padding:8px 16px;' +
                    'border-radius:16px;background:rgba(0,0,0,0.75);color:#fff;z-index:99999;';
                document.body.appendChild(toast);
                setTimeout(function () { toast.remove(); }, 2000);
            }
            showToast('模块已加载');
            """.trimIndent()
        ),
        CodeSnippet(
            "local_storage", "保存设置", "用 localStorage 读写模块设置", "存储",
            """
            var settings = JSON.parse(localStorage.getItem('my_module_settings') || '{}');
            settings.enabled = true;
            localStorage.setItem('my_module_settings', JSON.stringify(settings));
            """.trimIndent()
        ),
        CodeSnippet(
            "interval", "定时执行", "每隔一段时间执行一次", "自动化",
            """
            setInterval(function () {
                // 每 5 秒执行一次
            }, 5000);
            """.trimIndent()
        ),
        CodeSnippet(
            "auto_click", "自动点击", "找到按钮后自动点击", "自动化",
            """
            var target = document.querySelector('.button-selector');
            if (target) target.click();
            """.trimIndent()
        ),
        CodeSnippet(
            "scroll_to", "滚动到位置", "平滑滚动到页面顶部或某个元素", "导航",
            """
            window.scrollTo({ top: 0, behavior: 'smooth' });
            // document.querySelector('#section').scrollIntoView({ behavior: 'smooth' });
            """.trimIndent()
        )
    )
}
