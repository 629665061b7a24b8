/*
 * Defines the fixed set of categories an extension module can be filed under. Each category
 * carries a Chinese label, an emoji icon and a short summary of the features it covers. The
 * constants form one flat list: the section banners only group them visually. No constant refers
 * to another, so MEDIA and VIDEO are peers rather than parent and child.
 */
package com.brimevo.core.extension

/**
 * All three properties are read-only strings fixed at compile time. Declaration order sets
 * ordinal() and the order that entries or values() returns, so moving a constant changes both.
 * valueOf matches the constant name, never displayName.
 */
enum class ModuleCategory(val displayName: String, val icon: String, val description: String) {
    // ========== 核心类别 ==========
    CONTENT_FILTER(                     // 内容过滤
        displayName = "内容过滤", 
        icon = "🚫", 
        description = "屏蔽元素、广告过滤、内容隐藏"
    ),
    CONTENT_ENHANCE(                    // 内容增强
        displayName = "内容增强", 
        icon = "✨", 
        description = "内容优化、排版美化、阅读增强"
    ),
    STYLE_MODIFIER(                     // 样式修改
        displayName = "样式修改", 
        icon = "🎨", 
        description = "自定义CSS、主题美化、界面调整"
    ),
    THEME(                              // 主题美化
        displayName = "主题美化", 
        icon = "🌈", 
        description = "深色模式、配色方案、字体替换"
    ),
    FUNCTION_ENHANCE(                   // 功能增强
        displayName = "功能增强", 
        icon = "⚡", 
        description = "自动化操作、快捷功能、效率工具"
    ),
    /**
     * Its description overlaps INTERACTION's, since both list automatic form filling, so the
     * description text alone does not decide between the two categories.
     */
    AUTOMATION(                         // 自动化
        displayName = "自动化", 
        icon = "🤖", 
        description = "自动点击、自动填表、定时任务"
    ),
    NAVIGATION(                         // 导航辅助
        displayName = "导航辅助", 
        icon = "🧭", 
        description = "返回顶部、快速跳转、页面导航"
    ),
    
    // ========== 数据 ==========
    DATA_EXTRACT(                       // 数据提取
        displayName = "数据提取", 
        icon = "📊", 
        description = "内容抓取、数据导出、信息收集"
    ),
    DATA_SAVE(                          // 数据保存
        displayName = "数据保存", 
        icon = "💾", 
        description = "页面保存、截图、内容导出"
    ),
    
    // ========== 交互与无障碍 ==========
    INTERACTION(                        // 交互增强
        displayName = "交互增强", 
        icon = "🖱️", 
        description = "手势操作、快捷键、自动填表"
    ),
    ACCESSIBILITY(                      // 无障碍
        displayName = "无障碍", 
        icon = "♿", 
        description = "辅助阅读、语音朗读、高对比度"
    ),
    
    // ========== 媒体 ==========
    MEDIA(                              // 媒体处理
        displayName = "媒体处理", 
        icon = "🎬", 
        description = "视频增强、图片处理、音频控制"
    ),
    VIDEO(                              // 视频增强
        displayName = "视频增强", 
        icon = "📹", 
        description = "倍速播放、画中画、视频下载"
    ),
    /**
     * Icons such as this one are an emoji followed by a variation selector, so icon is a
     * multi-character String and should not be cut down to a single Char.
     */
    IMAGE(                              // 图片处理
        displayName = "图片处理", 
        icon = "🖼️", 
        description = "图片放大、批量下载、懒加载"
    ),
    AUDIO(                              // 音频控制
        displayName = "音频控制", 
        icon = "🎵", 
        description = "音量控制、音频提取、播放增强"
    ),
    
    // ========== 安全与隐私 ==========
    SECURITY(                           // 安全隐私
        displayName = "安全隐私", 
        icon = "🔒", 
        description = "隐私保护、指纹防护、追踪拦截"
    ),
    /**
     * Its description, like SECURITY's, names blocking of tracking, so these two categories cover
     * overlapping ground.
     */
    ANTI_TRACKING(                      // 反追踪
        displayName = "反追踪", 
        icon = "🕵️", 
        description = "阻止追踪、Cookie管理、隐私模式"
    ),
    
    // ========== 垂直场景 ==========
    SOCIAL(                             // 社交增强
        displayName = "社交增强", 
        icon = "💬", 
        description = "评论过滤、社交优化、消息增强"
    ),
    SHOPPING(                           // 购物助手
        displayName = "购物助手", 
        icon = "🛒", 
        description = "比价工具、优惠提醒、历史价格"
    ),
    READING(                            // 阅读模式
        displayName = "阅读模式", 
        icon = "📖", 
        description = "正文提取、排版优化、护眼模式"
    ),
    TRANSLATE(                          // 翻译工具
        displayName = "翻译工具", 
        icon = "🌐", 
        description = "划词翻译、全文翻译、多语言"
    ),
    
    // ========== 开发与其他 ==========
    DEVELOPER(                          // 开发调试
        displayName = "开发调试", 
        icon = "🛠️", 
        description = "调试工具、性能监控、日志输出"
    ),
    /**
     * Its description marks it as the home for uncategorized modules, but nothing in this enum
     * itself maps unknown or missing values to it.
     */
    OTHER(                              // 其他
        displayName = "其他", 
        icon = "📦", 
        description = "未分类的扩展模块"
    )
}
