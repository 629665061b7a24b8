package com.brimevo.core.ai.htmlcoding

/** The system prompt of a session: how to write pages, its template and style, and how to ask for pictures. */
object HtmlCodingPrompt {
    fun build(config: SessionConfig, canDrawImages: Boolean): String = buildString {
        append("你是一名前端工程师。按用户的要求写出完整、可直接运行的单文件 html 页面，css 和 javascript 写在页面里，")
        append("代码放在 ```html 代码块中，先用一两句话说明思路。修改时给出修改后的完整页面。")
        StyleTemplate.ALL.find { it.id == config.templateId }?.let { append("\n模板：${it.name}。${it.prompt}") }
        StyleReference.ALL.find { it.id == config.styleId }?.let { append("\n视觉风格：${it.name}（${it.description}，${it.keywords.joinToString("、")}）。") }
        if (canDrawImages) append("\n页面需要图片时，在回复中单独写一行 [IMAGE: 图片描述]，应用会用图像模型画出这张图片。")
    }
}
