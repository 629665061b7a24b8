package com.brimevo.core.ai.htmlcoding

/**
 * Reads an AI reply: its thinking (`<think>…</think>`), its fenced code blocks (```lang [file]), its
 * image requests (a line `[IMAGE: prompt]`) and the text that is left.
 */
object CodeBlockParser {
    /** A reply taken apart. */
    data class ParsedResponse(
        val textContent: String,
        val thinking: String?,
        val codeBlocks: List<CodeBlock>,
        val imageRequests: List<ImageRequest>,
    )

    private val THINK = Regex("<think(?:ing)?>(.*?)(?:</think(?:ing)?>|$)", RegexOption.DOT_MATCHES_ALL)
    private val FENCE = Regex("```([^\\n`]*)\\n(.*?)(?:\\n?```|$)", RegexOption.DOT_MATCHES_ALL)
    private val IMAGE = Regex("^[ \\t]*\\[IMAGE:\\s*(.+?)]\\s*$", setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE))
    private val TITLE = Regex("<title>(.*?)</title>", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))

    fun parseResponse(response: String): ParsedResponse {
        val thinking = THINK.findAll(response).map { it.groupValues[1].trim() }.filter { it.isNotEmpty() }
            .joinToString("\n").ifEmpty { null }
        val withoutThinking = THINK.replace(response, "")
        val codeBlocks = FENCE.findAll(withoutThinking).map { match ->
            val info = match.groupValues[1].trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
            val code = match.groupValues[2].trimEnd()
            CodeBlock(language = normalizeLanguage(info.firstOrNull(), code), content = code, filename = info.getOrNull(1))
        }.toList()
        val withoutCode = FENCE.replace(withoutThinking, "")
        val imageRequests = IMAGE.findAll(withoutCode).map { ImageRequest(it.groupValues[1].trim()) }.toList()
        val text = IMAGE.replace(withoutCode, "").replace(Regex("\\n{3,}"), "\n\n").trim()
        return ParsedResponse(text, thinking, codeBlocks, imageRequests)
    }

    /** The fence's language in lower case (js is javascript); an unnamed one is html when the code is a page. */
    private fun normalizeLanguage(language: String?, code: String): String = when (val l = language?.lowercase().orEmpty()) {
        "" -> if (code.trimStart().startsWith("<")) "html" else "text"
        "js" -> "javascript"
        "htm" -> "html"
        else -> l
    }

    /** The project files of [codeBlocks]: the fence's file name, else index.html, style.css, script.js (numbered after the first). */
    fun toProjectFiles(codeBlocks: List<CodeBlock>): List<ProjectFile> {
        val used = HashMap<String, Int>()
        return codeBlocks.map { block ->
            val name = block.filename ?: when (block.language) {
                "html" -> "index.html"
                "css" -> "style.css"
                "javascript" -> "script.js"
                "json" -> "data.json"
                else -> "code.txt"
            }
            val n = used.merge(name, 1, Int::plus)!!
            ProjectFile(if (n == 1) name else name.substringBeforeLast('.') + "_$n." + name.substringAfterLast('.'), block.content)
        }
    }

    /** The page's `<title>`, or null. */
    fun extractTitle(html: String): String? = TITLE.find(html)?.groupValues?.get(1)?.trim()?.takeIf { it.isNotEmpty() }
}
