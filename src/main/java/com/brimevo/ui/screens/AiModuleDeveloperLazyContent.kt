/*
 * Builds the rows of the AI module developer list as a LazyListScope lambda, so it can be passed
 * directly as LazyColumn content. Each call reads the shared MutableState and State holders, so a
 * change to thoughts, tool results, the generated module or the error rebuilds the rows on the
 * next pass. The rows appear in a fixed order: welcome rows, the agent state, thoughts, tool
 * results, the generated module, an error card, and a spacer at the end. The error card gets a
 * StartModuleDevelopmentAction built from the same state holders and engine.
 */
package com.brimevo.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import com.brimevo.core.extension.ExtensionManager
import com.brimevo.core.extension.ExtensionModule
import com.brimevo.core.extension.ModuleCategory
import com.brimevo.core.extension.agent.AgentSessionState
import com.brimevo.core.extension.agent.AgentThought
import com.brimevo.core.extension.agent.GeneratedModuleData
import com.brimevo.core.extension.agent.ModuleAgentEngine
import com.brimevo.core.extension.agent.ToolCallResult
import kotlinx.coroutines.CoroutineScope

internal class AiModuleDeveloperLazyContent(
    private val isDeveloping: Boolean,
    private val thoughts: MutableState<List<AgentThought>>,
    private val generatedModule: MutableState<GeneratedModuleData?>,
    private val errorMessage: MutableState<String?>,
    private val userInput: MutableState<String>,
    private val agentState: State<AgentSessionState>,
    private val toolResults: MutableState<List<ToolCallResult>>,
    private val scope: CoroutineScope,
    private val extensionManager: ExtensionManager,
    private val context: Context,
    private val onModuleCreated: (ExtensionModule) -> Unit,
    private val focusManager: FocusManager,
    private val agentEngine: ModuleAgentEngine,
    private val selectedCategory: MutableState<ModuleCategory?>,
    private val listState: LazyListState
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The welcome rows appear only before any output exists. For example, with no thoughts, no
        // module and errorMessage "x", the welcome rows are hidden and only the error card and
        // spacer are shown.
        val showWelcome = thoughts.value.isEmpty() && generatedModule.value == null && errorMessage.value == null
        if (showWelcome) {
                lazyColumn.item { WelcomeCard() }
                lazyColumn.item { QuickPrompts(userInput) }
                lazyColumn.item { UserInputItemContent(userInput) }
            }
            // The agent state row depends on the constructor flag, not on a State read, so it only
            // changes when a new instance is built.
            if (isDeveloping) {
                lazyColumn.item { AgentStateItemContent(agentState) }
            }
            // All thoughts are emitted before any tool result, so the two lists are never
            // interleaved by time.
            lazyColumn.items(thoughts.value) { thought ->
                ThoughtCard(thought)
            }
            lazyColumn.items(toolResults.value) { result ->
                ToolResultCard(result)
            }
            if (generatedModule.value != null) {
                lazyColumn.item { GeneratedModuleItemContent(generatedModule, scope, extensionManager, context, onModuleCreated) }
            }
            if (errorMessage.value != null) {
                // The ErrorCard's action reuses the screen's state holders, so that action can
                // reset or update the same rows this list reads.
                lazyColumn.item { ErrorCard(errorMessage.value!!, StartModuleDevelopmentAction(context, focusManager, scope, userInput, thoughts, generatedModule, errorMessage, toolResults, agentEngine, selectedCategory, listState)) }
            }
            // The trailing 8 dp spacer is always emitted, even when the list is otherwise empty.
            lazyColumn.item { Spacer(modifier = Modifier.height(8.dp)) }
    }
}
