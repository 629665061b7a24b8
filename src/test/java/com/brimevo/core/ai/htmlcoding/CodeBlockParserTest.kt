/*
 * Checks that CodeBlockParser splits a model reply into thinking, plain text, fenced code blocks
 * and image requests, and how toProjectFiles names files for those blocks.
 */
package com.brimevo.core.ai.htmlcoding

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CodeBlockParserTest {
    @Test
    fun splitsThinkingTextCodeBlocksAndImageRequests() {
        val parsed = CodeBlockParser.parseResponse(
            "<think>先想一想</think>这是页面：\n\n[IMAGE: 一只猫]\n\n```html index.html\n<p>猫</p>\n```\n\n```JS\nconsole.log(1)\n```\n说明完毕",
        )
        // The think tag's content becomes the thinking text. The image tag and both fences are cut
        // out of the text around them. "JS" is normalised to javascript, and a file name after the
        // language is kept.
        assertEquals("先想一想", parsed.thinking)
        assertEquals("这是页面：\n\n说明完毕", parsed.textContent)
        assertEquals(listOf(CodeBlock("html", "<p>猫</p>", "index.html"), CodeBlock("javascript", "console.log(1)")), parsed.codeBlocks)
        assertEquals(listOf(ImageRequest("一只猫")), parsed.imageRequests)
    }

    @Test
    fun anUnclosedOrUnnamedFenceStillGivesItsCode() {
        val parsed = CodeBlockParser.parseResponse("开始\n```\n<!DOCTYPE html>\n<html></html>")
        // A fence with no language and no closing marker still yields its code, with html inferred
        // from the content. The text before it is trimmed, and there is no thinking.
        assertEquals(listOf(CodeBlock("html", "<!DOCTYPE html>\n<html></html>")), parsed.codeBlocks)
        assertEquals("开始", parsed.textContent)
        assertNull(parsed.thinking)
    }

    @Test
    fun projectFilesAreNamedByLanguageAndNumberedWhenRepeated() {
        val files = CodeBlockParser.toProjectFiles(
            listOf(CodeBlock("html", "a"), CodeBlock("css", "b"), CodeBlock("html", "c"), CodeBlock("javascript", "d", "app.js")),
        )
        // A repeated language gets a numbered name, so the second html block becomes index_2.html,
        // while a block that names its own file keeps that name.
        assertEquals(listOf("index.html", "style.css", "index_2.html", "app.js"), files.map { it.name })
    }
}
