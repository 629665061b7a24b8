package com.brimevo.core.extension.agent

import com.brimevo.core.extension.ExtensionModule
import com.brimevo.core.extension.ModuleCategory

/** Where a development run stands; [isRunning] while it asks the AI or checks the reply. */
enum class AgentSessionState(val displayName: String, val isRunning: Boolean) {
    /**
     * Only the three middle states count as running; COMPLETED and ERROR both end a run.
     */
    IDLE("等待需求", false),
    ANALYZING("正在分析需求…", true),
    GENERATING("AI 正在编写模块…", true),
    CHECKING("正在检查代码…", true),
    COMPLETED("开发完成", false),
    ERROR("开发失败", false)
}

/** The kinds of step the agent reports. */
enum class ThoughtType(val icon: String, val label: String) {
    ANALYSIS("🔍", "需求分析"),
    REASONING("💭", "AI 思考"),
    CONCLUSION("✅", "结论")
}

/** One step of the agent's work, shown as a card. */
data class AgentThought(val type: ThoughtType, val content: String)

/** The outcome of one tool the agent ran on the AI's reply. */
data class ToolCallResult(val toolName: String, val success: Boolean, val output: String)

/** The module the agent wrote, not yet saved. */
data class GeneratedModuleData(
    val name: String,
    val description: String,
    val category: ModuleCategory,
    val code: String
) {
    /**
     * The id, timestamps and builtIn take ExtensionModule's defaults: a new UUID, the current time
     * and false. The icon follows the category.
     */
    fun toExtensionModule() = ExtensionModule(name = name, description = description, icon = category.icon, category = category, code = code)
}
