/*
 * Defines two sets of fixed presets. Page templates carry a prompt string with Chinese
 * instructions for one kind of page. Visual styles carry keywords naming traits of a look. Each
 * class keeps its full set in a companion ALL list, with short ASCII ids and Chinese name and
 * description text.
 */
package com.brimevo.core.ai.htmlcoding

/** A page template the session can follow: what kind of page it is and how to build it. */
data class StyleTemplate(
    val id: String,
    val name: String,
    val description: String,
    val prompt: String,
    val color: Long,
) {
    companion object {
        /**
         * Each color literal has FF in its top byte, which is the opaque alpha in the 0xAARRGGBB
         * layout; a value like 0xFF1E88E5 is too large for an Int, so it is held as a Long.
         */
        val ALL = listOf(
            StyleTemplate("landing", "产品落地页", "大标题、卖点、按钮", "页面是产品落地页：顶部大标题和一句话介绍，三个卖点卡片，醒目的行动按钮。", 0xFF1E88E5),
            StyleTemplate("portfolio", "个人作品集", "头像、简介、作品网格", "页面是个人作品集：头像和简介，作品用网格卡片展示，底部放联系方式。", 0xFF8E24AA),
            StyleTemplate("dashboard", "数据看板", "指标卡片和图表", "页面是数据看板：顶部指标卡片，下方用 canvas 画简单的图表，布局用网格。", 0xFF00897B),
            StyleTemplate("game", "小游戏", "canvas 和键盘操作", "页面是一个小游戏：用 canvas 绘制，支持键盘和触摸操作，显示分数和重新开始按钮。", 0xFFF4511E),
        )
    }
}

/** A visual style the session's pages follow. */
data class StyleReference(
    val id: String,
    val name: String,
    val description: String,
    val keywords: List<String>,
) {
    companion object {
        val ALL = listOf(
            StyleReference("minimal", "极简", "大量留白，黑白灰", listOf("留白", "细线", "无衬线字体")),
            StyleReference("glass", "玻璃拟态", "半透明、模糊、渐变背景", listOf("backdrop-filter", "渐变", "圆角")),
            StyleReference("neon", "霓虹", "深色背景上的发光色彩", listOf("深色", "发光", "高对比")),
            StyleReference("paper", "纸张手绘", "米色纸张和手写感", listOf("米色", "手写字体", "虚线边框")),
        )
    }
}
