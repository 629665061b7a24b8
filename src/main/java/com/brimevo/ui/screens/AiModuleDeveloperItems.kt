/*
 * Supplies the cards and rows listed on the AI module developer screen, plus the click actions
 * behind them. The composables read and write state holders handed in by the screen, so typing, a
 * quick prompt chip and the start action all work on the same userInput.
 * StartModuleDevelopmentAction clears the old thoughts, tool results, module and error, then runs
 * the agent engine. The engine appends thoughts and tool results as they come, and finally the run
 * sets either the generated module or the error message. The module card then offers
 * SaveGeneratedModuleAction, which stores the module off the main thread and reports back through
 * a toast and onModuleCreated.
 */
package com.brimevo.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brimevo.core.extension.ExtensionManager
import com.brimevo.core.extension.ExtensionModule
import com.brimevo.core.extension.ModuleCategory
import com.brimevo.core.extension.agent.AgentSessionState
import com.brimevo.core.extension.agent.AgentThought
import com.brimevo.core.extension.agent.GeneratedModuleData
import com.brimevo.core.extension.agent.ModuleAgentEngine
import com.brimevo.core.extension.agent.ToolCallResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each entry becomes one chip. Tapping it overwrites the whole request with this text instead of
 * appending it to what was typed.
 */
private val QUICK_PROMPTS = listOf("隐藏页面上的广告", "给页面添加深色模式", "添加返回顶部按钮", "视频倍速播放")

/** 欢迎卡片：说明 AI 模块开发做什么。 */
@Composable
internal fun WelcomeCard() {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("🤖 AI 模块开发", style = MaterialTheme.typography.titleMedium)
            Text(
                "描述你想要的功能，AI 会分析需求、编写 JavaScript 代码并检查，生成可直接使用的扩展模块。",
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/** 快捷提示：点一下即填入需求。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun QuickPrompts(userInput: MutableState<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("试试这些：", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One QuickPromptAction is built per chip. Each is bound to the same userInput holder
            // and carries its own prompt text.
            QUICK_PROMPTS.forEach { prompt ->
                SuggestionChip(onClick = QuickPromptAction(userInput, prompt), label = { Text(prompt) })
            }
        }
    }
}

/** 需求输入框。 */
@Composable
internal fun UserInputItemContent(userInput: MutableState<String>) {
    // Every edit goes straight into the shared holder. The screen's start button reads the same
    // holder to decide whether it is enabled.
    OutlinedTextField(
        value = userInput.value,
        onValueChange = { userInput.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("描述你想要的模块") },
        minLines = 3,
    )
}

/** 智能体当前的状态，开发进行时显示。 */
@Composable
internal fun AgentStateItemContent(agentState: State<AgentSessionState>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The spinner has no progress value, so it keeps turning for as long as this row is shown.
        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(10.dp))
        // The State object is passed rather than its value, and .value is read here, so a session
        // change recomposes this row from inside it.
        Text(agentState.value.displayName, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.primary)
    }
}

/** 一步思考。 */
@Composable
internal fun ThoughtCard(thought: AgentThought) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The header joins the thought type's icon and label with a space, and the raw content
            // goes beneath it.
            Text("${thought.type.icon} ${thought.type.label}", style = MaterialTheme.typography.labelLarge)
            Text(thought.content, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** 一次工具调用的结果。 */
@Composable
internal fun ToolResultCard(result: ToolCallResult) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The success flag picks both the word (成功 or 失败) and the colour, primary or error, so
            // failed calls stand out in the list.
            Text(
                "🔧 ${result.toolName} · " + if (result.success) "成功" else "失败",
                style = MaterialTheme.typography.labelLarge,
                color = if (result.success) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
            )
            // There is no maxLines, so the whole output is printed in monospace and long output
            // makes the card as tall as it needs.
            Text(result.output, style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
        }
    }
}

/** 生成的模块：名称、分类、说明和代码，可保存到扩展模块。 */
@Composable
internal fun GeneratedModuleItemContent(
    generatedModule: MutableState<GeneratedModuleData?>,
    scope: CoroutineScope,
    extensionManager: ExtensionManager,
    context: Context,
    onModuleCreated: (ExtensionModule) -> Unit,
) {
    // With no module yet, the composable emits nothing, so callers can place it whatever the
    // current state is.
    val module = generatedModule.value ?: return
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("${module.category.icon} ${module.name}", style = MaterialTheme.typography.titleMedium)
            Text("分类：${module.category.displayName}", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            // A blank description is dropped, so an empty or whitespace-only text leaves no gap.
            if (module.description.isNotBlank()) Text(module.description, style = MaterialTheme.typography.bodyMedium)
            Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surfaceVariant, modifier = Modifier.fillMaxWidth()) {
                // The full code is printed in monospace on a rounded surface with no height limit,
                // so long code lengthens the card.
                Text(module.code, modifier = Modifier.padding(8.dp), fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall)
            }
            // The action captures this composition's module. When generatedModule changes, the
            // next recomposition builds a new action around the new module.
            Button(onClick = SaveGeneratedModuleAction(module, scope, extensionManager, context, onModuleCreated), modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Default.Save, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text("保存模块")
            }
        }
    }
}

/** 出错卡片：错误信息和重试按钮。 */
@Composable
internal fun ErrorCard(message: String, onRetry: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("❌ 开发失败", style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onErrorContainer)
            Text(message, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onErrorContainer)
            // Retry is whatever the caller passes; this card keeps no state of its own.
            Button(onClick = onRetry) {
                Icon(Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text("重试")
            }
        }
    }
}

/** 分类选择里的一项。 */
@Composable
internal fun CategoryItem(emoji: String, label: String, description: String, isSelected: Boolean, onClick: () -> Unit) {
    // Modifier order matters here. clip comes before background, so the selected highlight has
    // rounded corners. clickable comes before padding, so the touch area and ripple also cover the
    // padded space.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
            .background(if (isSelected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
            .clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(emoji, fontSize = 22.sp)
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the text column take the remaining width, which pushes the check mark to
        // the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.typography.titleSmall)
            Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Only the selected row shows the check. Unselected rows keep a transparent background.
        if (isSelected) Icon(Icons.Default.Check, contentDescription = "已选", tint = MaterialTheme.colorScheme.primary)
    }
}

/** Puts a quick prompt into the request field. */
internal class QuickPromptAction(private val userInput: MutableState<String>, private val prompt: String) : () -> Unit {
    /**
     * The prompt replaces the request rather than being appended, so tapping a second chip
     * discards both the first prompt and anything typed.
     */
    override fun invoke() {
        userInput.value = prompt
    }
}

/**
 * Clears the old thoughts, tool results, module and error and runs the development for the typed
 * request in the chosen category (or the one the AI picks); the start button runs it as well as
 * 重试. A blank request is refused with a toast.
 */
internal class StartModuleDevelopmentAction(
    private val context: Context,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val userInput: MutableState<String>,
    private val thoughts: MutableState<List<AgentThought>>,
    private val generatedModule: MutableState<GeneratedModuleData?>,
    private val errorMessage: MutableState<String?>,
    private val toolResults: MutableState<List<ToolCallResult>>,
    private val agentEngine: ModuleAgentEngine,
    private val selectedCategory: MutableState<ModuleCategory?>,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        // Trimming makes a request of only spaces count as empty. The trimmed text is what the
        // engine receives: for example, "  视频倍速播放 " is sent as "视频倍速播放".
        val request = userInput.value.trim()
        if (request.isEmpty()) {
            // The start button is already disabled for blank input (isNotBlank and trim use the
            // same whitespace test). So this toast is reached only by other callers of the action.
            Toast.makeText(context, "请先描述你想要的模块", Toast.LENGTH_SHORT).show()
            return
        }
        // Focus leaves the request field before the run starts, so the field is no longer being
        // edited while results arrive.
        focusManager.clearFocus()
        // All four holders are reset together. With thoughts, module and error empty, the screen's
        // showWelcome becomes true again until the first thought arrives.
        thoughts.value = emptyList()
        toolResults.value = emptyList()
        generatedModule.value = null
        errorMessage.value = null
        // The scroll runs in its own coroutine, so the suspending scrollToItem neither waits on
        // nor delays the development run launched next.
        scope.launch { listState.scrollToItem(0) }
        // Undispatched, so the first thought replaces the old results in the same frame.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // State only notices a new value. Here += on a read-only List builds a copy with the
            // item appended, and that copy is the new value. On success the module is stored. On
            // failure the error text is the exception's message, or its toString when the message
            // is null.
            agentEngine.develop(request, selectedCategory.value, { thoughts.value += it }, { toolResults.value += it })
                .onSuccess { generatedModule.value = it }
                .onFailure { errorMessage.value = it.message ?: it.toString() }
        }
    }
}

/** Adds the generated module to the extension modules, tells so and hands the saved module on. */
internal class SaveGeneratedModuleAction(
    private val module: GeneratedModuleData,
    private val scope: CoroutineScope,
    private val extensionManager: ExtensionManager,
    private val context: Context,
    private val onModuleCreated: (ExtensionModule) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The coroutine runs in the screen's scope, which rememberCoroutineScope ties to the main
        // thread. So after the IO work, the toast and the callback run back on that thread.
        scope.launch {
            // The generated data is converted into an extension module and added on the IO
            // dispatcher. Whatever addModule returns is the module used from here on.
            val saved = withContext(Dispatchers.IO) { extensionManager.addModule(module.toExtensionModule()) }
            // The toast names the module that addModule returned, not the generated data.
            Toast.makeText(context, "模块「${saved.name}」已保存", Toast.LENGTH_SHORT).show()
            // This is called after the toast, and it receives the saved module exactly as
            // addModule returned it.
            onModuleCreated(saved)
        }
    }
}
