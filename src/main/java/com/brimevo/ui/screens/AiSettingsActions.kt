package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState
import com.brimevo.core.ai.AiApiClient
import com.brimevo.core.ai.AiConfigManager
import com.brimevo.data.model.AiModel
import com.brimevo.data.model.AiProvider
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.SavedModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Tests the key's connection and shows 连接成功 or why it failed under the key.
 */
internal class TestConnectionAction(
    private val scope: CoroutineScope,
    private val apiClient: AiApiClient,
    private val apiKey: ApiKeyConfig,
    private val testResults: MutableState<Map<String, String>>,
) : () -> Unit {
    override fun invoke() {
        // Shown at once, before the request. += replaces only this key's entry and keeps the
        // results of other keys.
        testResults.value += apiKey.id to "测试中..."
        scope.launch {
            val result = apiClient.testConnection(apiKey)
            testResults.value += apiKey.id to connectionResultText(result)
        }
    }
}

/**
 * Saves the key dialog's values as a new key or over the edited one; a blank base url means the
 * provider's own.
 */
internal class SaveApiKeyAction(
    private val configManager: AiConfigManager,
    private val editingKey: ApiKeyConfig?,
    private val provider: MutableState<AiProvider>,
    private val keyInput: MutableState<String>,
    private val baseUrlInput: MutableState<String>,
    private val onDone: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // An edit keeps the old key's id and other fields, while a new key starts from
        // ApiKeyConfig()'s defaults. The base url loses every trailing slash ("x/v1//" becomes
        // "x/v1"), and a blank one becomes null.
        val fields = (editingKey ?: ApiKeyConfig()).copy(
            provider = provider.value,
            apiKey = keyInput.value.trim(),
            baseUrl = baseUrlInput.value.trim().trimEnd('/').ifBlank { null },
        )
        configManager.saveApiKey(fields)
        onDone()
    }
}

/**
 * Adds the chosen model of the provider's list to the key, with the capabilities the list gives it.
 */
internal class AddModelAction(
    private val configManager: AiConfigManager,
    private val apiKey: ApiKeyConfig,
    private val model: AiModel,
    private val onDone: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        configManager.saveModel(SavedModel(model = model, apiKeyId = apiKey.id))
        onDone()
    }
}

/**
 * A message already starting with 连接失败 is kept as is; any other gets the prefix, e.g. "timeout"
 * gives "连接失败: timeout". ApiKeyCard picks its colour on the exact text 连接成功.
 */
internal fun connectionResultText(result: Result<Boolean>) = result.fold(
    onSuccess = { "连接成功" },
    onFailure = { e -> e.message.orEmpty().let { if (it.startsWith("连接失败")) it else "连接失败: $it" } },
)

internal fun sortModels(models: List<AiModel>, sortType: ModelSortType) = when (sortType) {
    // Lowercased so capitals don't sort ahead of lowercase names; ties keep the fetched order.
    ModelSortType.NAME -> models.sortedBy { it.name.lowercase() }
    ModelSortType.CONTEXT -> models.sortedByDescending { it.contextLength }
    ModelSortType.PRICE_LOW -> models.sortedBy { it.inputPrice }
    ModelSortType.PRICE_HIGH -> models.sortedByDescending { it.inputPrice }
}

/**
 * Keys of 8 characters or fewer show only ****; the 12-character key "abcdefghijkl" shows
 * "abc****ijkl".
 */
internal fun maskApiKey(key: String) = if (key.length > 8) key.take(3) + "****" + key.takeLast(4) else "****"

/**
 * Integer division truncates: 128000 gives "128K", 1500 gives "1K", and 999 stays "999".
 */
internal fun contextText(length: Int) = if (length >= 1000) "${length / 1000}K" else "$length"
