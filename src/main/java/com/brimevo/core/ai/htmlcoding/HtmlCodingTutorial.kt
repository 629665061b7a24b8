/*
 * Holds fixed help text as plain data: three chapters, each made of an id, a title and an ordered
 * list of titled sections, with no methods and no mutable state.
 */
package com.brimevo.core.ai.htmlcoding

/** The tutorial of HTML Coding: chapters of short sections. */
object HtmlCodingTutorial {
    data class TutorialSection(val title: String, val content: String)

    /**
     * The id is a short ASCII key such as "start", while the title and the section text hold the
     * Chinese display strings.
     */
    data class TutorialChapter(val id: String, val title: String, val sections: List<TutorialSection>)

    /**
     * Built once, on first use of the object; the list gives the chapter order, and each chapter's
     * sections keep their listed order.
     */
    val chapters = listOf(
        TutorialChapter(
            "start", "快速开始",
            listOf(
                TutorialSection("第一个页面", "在输入框里描述你想要的页面，例如「做一个待办清单」，点发送。AI 会边想边写，回复里的代码块可以复制、展开和预览。"),
                TutorialSection("选择模型", "先在 AI 设置里添加密钥和模型，再在会话设置里为这个会话选择文本模型；选了图像模型，AI 需要配图时会自动生成。"),
            ),
        ),
        TutorialChapter(
            "prompt", "写好提示词",
            listOf(
                TutorialSection("说清楚要什么", "写明页面的用途、内容和交互，例如「一个番茄钟，25 分钟倒计时，结束时变色」。"),
                TutorialSection("一步一步改", "先做出大样，再一条条提修改意见；发错了可以编辑自己的消息，会话会从那条消息继续。"),
                TutorialSection("模板与风格", "在模板与风格里选一个页面模板或视觉风格，之后的回复都会按它来写。"),
            ),
        ),
        TutorialChapter(
            "manage", "管理代码",
            listOf(
                TutorialSection("代码库", "每次回复的代码都会进入代码库，可以收藏、预览、导出到项目库，或拿来作为下一次的提示。"),
                TutorialSection("版本与回退", "每次回复后会自动留下对话检查点，也可以手动保存版本；回退后会话回到那个时刻。"),
                TutorialSection("保存项目", "在保存项目里选一个文件夹，可以新建项目文件夹，把页面文件保存下来。"),
            ),
        ),
    )
}
