package com.brimevo.core.extension.agent

import com.brimevo.core.ai.AiApiClient
import com.brimevo.core.ai.AiConfigManager
import com.brimevo.core.ai.ChatMessage
import com.brimevo.core.ai.StreamEvent
import com.brimevo.core.extension.ModuleCategory
import com.brimevo.data.model.AiFeature
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Writes an extension module for a request: it asks the model and key set for module development
 * for a json block `{name, description, category, code}`, then runs its tools on the reply (parse
 * the module, check the code's brackets and quotes). Its steps go to `onThought`, the tools'
 * outcomes to `onToolResult`, its state to [sessionState]; it ends in the module or an error.
 */
class ModuleAgentEngine(private val configManager: AiConfigManager, private val apiClient: AiApiClient) {
    private val _sessionState = MutableStateFlow(AgentSessionState.IDLE)
    val sessionState: StateFlow<AgentSessionState> = _sessionState

    /** Develops a module for [request] in [category], or in the category the AI picks when it is null. */
    suspend fun develop(
        request: String,
        category: ModuleCategory?,
        onThought: (AgentThought) -> Unit,
        onToolResult: (ToolCallResult) -> Unit
    ): Result<GeneratedModuleData> {
        // State is set before the lookups, so a failure from fail() moves it to ERROR.
        _sessionState.value = AgentSessionState.ANALYZING
        onThought(AgentThought(ThoughtType.ANALYSIS, "需求：$request\n分类：${category?.let { "${it.icon} ${it.displayName}" } ?: "自动识别"}"))
        val model = configManager.getModelForFeature(AiFeature.MODULE_DEVELOPMENT)
            ?: return fail("没有可用于模块开发的模型，请先在 AI 设置中添加")
        val apiKey = configManager.getApiKey(model.apiKeyId) ?: return fail("找不到模型「${model.model.name}」的 API 密钥")

        _sessionState.value = AgentSessionState.GENERATING
        val thinking = StringBuilder()
        var reply: String? = null
        var error: String? = null
        // Thinking is gathered and emitted as one thought when content starts or the stream ends.
        // It is then cleared, so later Content events add nothing.
        val flushThinking = {
            if (thinking.isNotBlank()) onThought(AgentThought(ThoughtType.REASONING, thinking.toString().trim()))
            thinking.clear()
        }
        // collect suspends until the stream ends.
        apiClient.chatStream(apiKey, model, listOf(ChatMessage("system", systemPrompt(category)), ChatMessage("user", request))).collect { event ->
            when (event) {
                is StreamEvent.Thinking -> thinking.append(event.content)
                is StreamEvent.Content -> flushThinking()
                is StreamEvent.Done -> { flushThinking(); reply = event.fullContent }
                is StreamEvent.Error -> error = event.message
                StreamEvent.Started -> Unit
            }
        }
        // An Error event fails the run even when a Done arrived.
        error?.let { return fail(it) }

        _sessionState.value = AgentSessionState.CHECKING
        // Without a Done event the reply is empty, parseModule finds nothing, and the run fails.
        val module = parseModule(reply.orEmpty(), category)
        onToolResult(ToolCallResult("解析模块", module != null, module?.let {
            "名称：${it.name}\n分类：${it.category.icon} ${it.category.displayName}\n代码：${it.code.lines().size} 行"
        } ?: "回复中没有模块 JSON（需要 name 和 code）"))
        if (module == null) return fail("AI 的回复中没有模块，请换个说法再试")
        // A syntax problem does not fail the run: the module is still returned, and the conclusion
        // warns about it.
        val problem = checkSyntax(module.code)
        onToolResult(ToolCallResult("语法检查", problem == null, problem ?: "括号、引号和注释都已闭合"))

        _sessionState.value = AgentSessionState.COMPLETED
        onThought(AgentThought(ThoughtType.CONCLUSION, "模块「${module.name}」已生成" + if (problem == null) "，可以保存使用" else "，但代码检查未通过，请检查后再保存"))
        return Result.success(module)
    }

    private fun fail(message: String): Result<GeneratedModuleData> {
        _sessionState.value = AgentSessionState.ERROR
        return Result.failure(IllegalStateException(message))
    }

    companion object {
        /**
         * The tag is word characters or hyphens followed by a newline. The lazy body ends at the
         * first closing fence, and DOT_MATCHES_ALL lets it span lines.
         */
        private val FENCED_BLOCK = Regex("```([\\w-]*)[ \\t]*\\n(.*?)```", RegexOption.DOT_MATCHES_ALL)

        /** The instructions: the json fields, and the categories to choose from (only the chosen one when set). */
        fun systemPrompt(category: ModuleCategory?) = buildString {
            // The category is asked for as the enum key, which is what parseModule matches.
            appendLine("你是扩展模块开发助手。请只回复一个 json 代码块（```json），字段：")
            appendLine("name：模块名称，简短；description：一句话说明模块做什么；category：下列分类的键之一；")
            appendLine("code：模块的 JavaScript 代码，页面加载完成后注入运行，不依赖外部库。")
            appendLine(if (category == null) "按需求从下列分类中选最合适的一个：" else "用户已选定分类：")
            (category?.let { listOf(it) } ?: ModuleCategory.entries).forEach { appendLine("- ${it.name}: ${it.displayName}（${it.description}）") }
        }

        /**
         * The module in [reply]: the first json (or untagged) fenced block, else the reply's outermost
         * braces, read as an object with a non-blank `code`. The chosen [category] wins over the
         * reply's; an unknown or missing one is OTHER. Null when the reply holds no module.
         */
        fun parseModule(reply: String, category: ModuleCategory?): GeneratedModuleData? {
            val start = reply.indexOf('{')
            val end = reply.lastIndexOf('}')
            // Both braces must exist, with '{' before '}': "x {a} y" gives "{a}".
            val braces = if (start in 0 until end) reply.substring(start, end + 1) else null
            // Fenced blocks come before the brace span; the sequence is lazy, so the span is
            // parsed only when no block yields a module.
            val candidates = FENCED_BLOCK.findAll(reply).filter { it.groupValues[1].lowercase() in setOf("", "json") }.map { it.groupValues[2] } +
                listOfNotNull(braces)
            // An object without a non-blank `code` is passed over, so an example JSON earlier in
            // the reply doesn't stop the search.
            val json = candidates.firstNotNullOfOrNull { text ->
                runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()?.takeIf { !it.string("code").isNullOrBlank() }
            } ?: return null
            return GeneratedModuleData(
                name = json.string("name")?.trim()?.takeIf { it.isNotEmpty() } ?: "AI 模块",
                description = json.string("description").orEmpty().trim(),
                category = category ?: ModuleCategory.entries.find { it.name == json.string("category")?.trim()?.uppercase() } ?: ModuleCategory.OTHER,
                code = json.string("code")!!.trim()
            )
        }

        /** Null when every bracket, string and block comment of the JavaScript [code] closes in order, else where one does not. */
        fun checkSyntax(code: String): String? {
            val open = ArrayDeque<Pair<Char, Int>>()
            var line = 1
            var i = 0
            while (i < code.length) {
                val c = code[i]
                val next = code.getOrNull(i + 1)
                when {
                    // i is set to the character before the newline, so i++ lands on the newline
                    // and the line count goes on; with no newline the loop ends.
                    c == '/' && next == '/' -> i = code.indexOf('\n', i).let { if (it < 0) code.length else it } - 1
                    c == '/' && next == '*' -> {
                        // An unterminated comment is reported at the line where it starts.
                        val end = code.indexOf("*/", i + 2).takeIf { it >= 0 } ?: return "第 $line 行：注释没有结束"
                        line += code.substring(i, end).count { it == '\n' }
                        i = end + 1
                    }
                    // Quote, apostrophe and backtick strings are skipped whole, so brackets inside
                    // them, `${...}` included, are not counted; only backtick strings may span
                    // lines.
                    c == '"' || c == '\'' || c == '`' -> {
                        var j = i + 1
                        while (j < code.length && code[j] != c) {
                            if (code[j] == '\n' && c != '`') return "第 $line 行：字符串没有结束"
                            // A backslash skips the next character, so \" does not close the
                            // string. A trailing backslash pushes j past the end, which is caught
                            // below.
                            j += if (code[j] == '\\') 2 else 1
                        }
                        if (j >= code.length) return "第 $line 行：字符串没有结束"
                        // Newlines inside backtick strings still advance the line count.
                        line += code.substring(i, j).count { it == '\n' }
                        i = j
                    }
                    c == '\n' -> line++
                    c in "([{" -> open.addLast(c to line)
                    c in ")]}" -> {
                        val last = open.removeLastOrNull()
                        // The pair is matched by position in the two strings, so '(' at 0 pairs
                        // with ')' at 0.
                        if (last == null || "([{".indexOf(last.first) != ")]}".indexOf(c)) return "第 $line 行：$c 没有对应的开括号"
                    }
                }
                i++
            }
            // The innermost unclosed bracket is the one reported.
            return open.lastOrNull()?.let { "第 ${it.second} 行：${it.first} 没有闭合" }
        }

        /**
         * Objects, arrays and JSON null give null, while numbers and booleans come back as
         * strings.
         */
        private fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
    }
}
