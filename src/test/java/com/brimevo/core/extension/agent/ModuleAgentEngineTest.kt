/*
 * Checks ModuleAgentEngine from the outside in three ways. parseModule turns a free-text AI reply
 * into GeneratedModuleData. checkSyntax reports the first bracket, string or comment problem in
 * JavaScript together with its line. develop fails with a message and leaves the session state at
 * ERROR. The develop case runs twice against one engine, first with no saved model and then with a
 * stub server and a saved model, and it collects tool results across both calls in one list.
 */
package com.brimevo.core.extension.agent

import com.brimevo.BrimeVoApplication
import com.brimevo.core.extension.ModuleCategory
import com.brimevo.data.model.AiModel
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.ModelCapability
import com.brimevo.data.model.SavedModel
import com.brimevo.stubs.ai.AiStubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModuleAgentEngineTest {
    @Test
    fun aReplyIsParsedIntoAModule() {
        // The reply has a javascript fence before the json one, and the expected code comes from
        // the JSON, so the parser must take the json block. The name " 去广告 " comes back trimmed.
        val reply = "好的：\n\n```javascript\nconsole.log(1);\n```\n\n```json\n" +
            "{\"name\": \" 去广告 \", \"description\": \"隐藏广告\", \"category\": \"content_filter\", \"code\": \"document.querySelectorAll('.ad').forEach(e => e.remove());\"}\n```"
        val module = ModuleAgentEngine.parseModule(reply, null)!!
        assertEquals(GeneratedModuleData("去广告", "隐藏广告", ModuleCategory.CONTENT_FILTER, "document.querySelectorAll('.ad').forEach(e => e.remove());"), module)
        // A non-null category argument replaces the content_filter given in the reply.
        assertEquals(ModuleCategory.THEME, ModuleAgentEngine.parseModule(reply, ModuleCategory.THEME)!!.category)
        // no fence: the outermost braces; an unknown category and a missing name get defaults
        val bare = ModuleAgentEngine.parseModule("这是模块 {\"category\": \"X\", \"code\": \"a()\"} 完", null)!!
        assertEquals(listOf("AI 模块", ModuleCategory.OTHER), listOf(bare.name, bare.category))
        // A code field holding only a space counts as missing, so no module is returned even
        // though the JSON itself parses.
        assertNull(ModuleAgentEngine.parseModule("```json\n{\"name\": \"无代码\", \"code\": \" \"}\n```", null))
        // Here a closing brace comes before the opening one, so there is no outermost brace pair
        // to cut out and the result is null.
        assertNull(ModuleAgentEngine.parseModule("抱歉，我写不出来。}{", null))
    }

    @Test
    fun theSyntaxCheckFindsUnclosedBracketsStringsAndComments() {
        // Brackets inside line comments, block comments, double-quoted strings with an escaped
        // quote, single-quoted strings and a multi-line template literal are all skipped, so this
        // input balances and null means no error.
        assertNull(ModuleAgentEngine.checkSyntax("// ) 注释\nconst s = \"(\\\"\" + '[' + `{\n}`;\n/* ] */ f([1, {a: 2}]);"))
        // An unclosed bracket is reported at the line where it opened (2), not at the last line of
        // input (3).
        assertEquals("第 2 行：{ 没有闭合", ModuleAgentEngine.checkSyntax("f();\nif (a) {\n  g();"))
        assertEquals("第 1 行：] 没有对应的开括号", ModuleAgentEngine.checkSyntax("f(1];"))
        assertEquals("第 3 行：字符串没有结束", ModuleAgentEngine.checkSyntax("a;\n\nb = 'x;\n"))
        assertEquals("第 2 行：注释没有结束", ModuleAgentEngine.checkSyntax("a;\n/* b"))
    }

    @Test
    fun aReplyWithoutAModuleOrAMissingModelEndsInAnError() = runBlocking {
        val app = BrimeVoApplication.instance
        val engine = ModuleAgentEngine(app.aiConfigManager, app.aiApiClient)
        val tools = ArrayList<ToolCallResult>()
        // With no saved model, develop returns a failed Result carrying the message instead of
        // throwing.
        val noModel = engine.develop("去广告", null, {}, { tools += it })
        assertEquals("没有可用于模块开发的模型，请先在 AI 设置中添加", noModel.exceptionOrNull()?.message)
        AiStubServer.start().use { server ->
            app.aiConfigManager.saveApiKey(ApiKeyConfig(id = "k", apiKey = "sk-test", baseUrl = server.baseUrl))
            app.aiConfigManager.saveModel(SavedModel(id = "m", model = AiModel(id = "stub-chat"), apiKeyId = "k", capabilities = listOf(ModelCapability.TEXT)))
            // The bracketed marker in the request is what this case relies on to get a reply that
            // contains no module.
            val result = engine.develop("去广告 [no code]", null, {}, { tools += it })
            assertEquals("AI 的回复中没有模块，请换个说法再试", result.exceptionOrNull()?.message)
        }
        // Across both develop calls exactly one tool result is collected, and it is a failure.
        assertEquals(listOf(false), tools.map { it.success })
        // The engine's session state flow stays at ERROR after the failed run.
        assertEquals(AgentSessionState.ERROR, engine.sessionState.value)
    }
}
