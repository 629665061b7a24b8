/*
 * Defines the fixed set of built-in extension modules, each a JavaScript script that restyles a
 * page or adds controls to it. Every entry goes through builtIn, which trims the script's
 * indentation and marks the module as built-in with a fixed author and zero timestamps, so the
 * list is identical on every run. ExtensionManager uses this list as its built-in modules.
 * ModulePresetManager's built-in presets refer to these ids by string, and getModulesByIds skips
 * ids it can't find, so a renamed id silently drops out of those presets.
 */
package com.brimevo.core.extension

/**
 * 内置扩展模块。Their ids are fixed, since presets and saved apps refer to them.
 */
object BuiltInModules {
    /**
     * trimIndent strips the raw string's common leading whitespace and its blank first and last
     * lines, so stored code starts at column zero; ExtensionManager later indents it again inside
     * its injection wrapper. createdAt and updatedAt are 0 instead of the current time the data
     * class would default to, and version keeps its default.
     */
    private fun builtIn(id: String, name: String, description: String, icon: String, category: ModuleCategory, code: String) =
        ExtensionModule(id, name, description, icon, category, code.trimIndent(), author = "BrimeVo", builtIn = true, createdAt = 0, updatedAt = 0)

    /**
     * Some scripts keep reacting as the page changes. The ad filter and the video speed rerun
     * whenever child nodes anywhere in the document are added or removed, so ads and videos that
     * load later are caught too. The video speed starts at index 2 (1.5x), and each tap cycles 1.5
     * → 2 → 1 → 1.25 → 1.5 through the modulo. Auto scroll moves 2 px every 30 ms, about 67 px per
     * second. Back to top shows its button only beyond 300 px of scroll. Dark mode inverts the
     * page at 0.9, and media get a second full inversion and hue rotation on top of that.
     */
    val all: List<ExtensionModule> = listOf(
        builtIn(
            "builtin_dark_mode", "深色模式", "反转页面配色，图片和视频保持原色", "🌙", ModuleCategory.THEME,
            """
            var style = document.createElement('style');
            style.textContent = 'html { filter: invert(0.9) hue-rotate(180deg); background: #111; }' +
                ' img, video, picture, canvas, iframe { filter: invert(1) hue-rotate(180deg); }';
            (document.head || document.documentElement).appendChild(style);
            """
        ),
        builtIn(
            "builtin_ad_filter", "广告过滤", "隐藏常见的广告位和广告框架", "🚫", ModuleCategory.CONTENT_FILTER,
            """
            var selectors = ['.ad', '.ads', '.advert', '.advertisement', '[id^="ad-"]', '[class*="ad-banner"]',
                'iframe[src*="ads"]', 'ins.adsbygoogle'];
            function hideAds() {
                document.querySelectorAll(selectors.join(',')).forEach(function (el) { el.style.display = 'none'; });
            }
            hideAds();
            new MutationObserver(hideAds).observe(document.documentElement, { childList: true, subtree: true });
            """
        ),
        builtIn(
            "builtin_element_blocker", "元素屏蔽", "屏蔽弹窗、Cookie 提示和悬浮遮罩", "🧹", ModuleCategory.CONTENT_FILTER,
            """
            var style = document.createElement('style');
            style.textContent = '[class*="cookie"], [id*="cookie"], [class*="popup"], .modal-backdrop, [class*="overlay"]' +
                ' { display: none !important; } body { overflow: auto !important; }';
            (document.head || document.documentElement).appendChild(style);
            """
        ),
        builtIn(
            "builtin_auto_scroll", "自动滚动", "点击悬浮按钮开始或停止自动向下滚动", "📜", ModuleCategory.AUTOMATION,
            """
            var timer = null;
            var button = document.createElement('div');
            button.textContent = '▶';
            button.style.cssText = 'position:fixed;right:16px;bottom:140px;width:44px;height:44px;line-height:44px;' +
                'text-align:center;border-radius:22px;background:rgba(0,0,0,0.6);color:#fff;z-index:99999;';
            button.onclick = function () {
                if (timer) { clearInterval(timer); timer = null; button.textContent = '▶'; }
                else { timer = setInterval(function () { window.scrollBy(0, 2); }, 30); button.textContent = '⏸'; }
            };
            document.body.appendChild(button);
            """
        ),
        builtIn(
            "builtin_back_to_top", "返回顶部", "向下滚动后显示返回顶部按钮", "⬆️", ModuleCategory.NAVIGATION,
            """
            var button = document.createElement('div');
            button.textContent = '↑';
            button.style.cssText = 'position:fixed;right:16px;bottom:80px;width:44px;height:44px;line-height:44px;' +
                'text-align:center;border-radius:22px;background:rgba(0,0,0,0.6);color:#fff;z-index:99999;display:none;';
            button.onclick = function () { window.scrollTo({ top: 0, behavior: 'smooth' }); };
            window.addEventListener('scroll', function () {
                button.style.display = window.scrollY > 300 ? 'block' : 'none';
            });
            document.body.appendChild(button);
            """
        ),
        builtIn(
            "builtin_reading_mode", "阅读模式", "放大字号、加大行距并限制正文宽度", "📖", ModuleCategory.READING,
            """
            var style = document.createElement('style');
            style.textContent = 'body { font-size: 18px !important; line-height: 1.8 !important; max-width: 720px;' +
                ' margin: 0 auto !important; padding: 0 16px !important; } p { margin: 0.8em 0 !important; }';
            (document.head || document.documentElement).appendChild(style);
            """
        ),
        builtIn(
            "builtin_video_speed", "视频倍速", "视频默认 1.5 倍速播放，点击按钮切换速度", "⏩", ModuleCategory.VIDEO,
            """
            var speeds = [1, 1.25, 1.5, 2];
            var index = 2;
            function apply() {
                document.querySelectorAll('video').forEach(function (v) { v.playbackRate = speeds[index]; });
            }
            var button = document.createElement('div');
            button.style.cssText = 'position:fixed;left:16px;bottom:80px;padding:8px 12px;border-radius:16px;' +
                'background:rgba(0,0,0,0.6);color:#fff;z-index:99999;';
            button.textContent = speeds[index] + 'x';
            button.onclick = function () { index = (index + 1) % speeds.length; button.textContent = speeds[index] + 'x'; apply(); };
            document.body.appendChild(button);
            apply();
            new MutationObserver(apply).observe(document.documentElement, { childList: true, subtree: true });
            """
        ),
        builtIn(
            "builtin_unlock_copy", "解除复制限制", "恢复文字选择、复制和长按菜单", "📋", ModuleCategory.INTERACTION,
            """
            var style = document.createElement('style');
            style.textContent = '* { user-select: text !important; -webkit-user-select: text !important; }';
            (document.head || document.documentElement).appendChild(style);
            ['copy', 'cut', 'contextmenu', 'selectstart'].forEach(function (type) {
                document.addEventListener(type, function (e) { e.stopPropagation(); }, true);
            });
            """
        )
    )
}
