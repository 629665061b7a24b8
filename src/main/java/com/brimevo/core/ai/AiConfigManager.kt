package com.brimevo.core.ai

import android.content.Context
import com.brimevo.data.model.AiFeature
import com.brimevo.data.model.ApiKeyConfig
import com.brimevo.data.model.SavedModel
import com.brimevo.data.model.modelForFeature
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The API keys and saved models of AI settings, kept in SharedPreferences as Gson JSON and read as
 * state. An AI feature finds its model with [getModelForFeature] and that model's key with
 * [getApiKey] (`model.apiKeyId`).
 */
class AiConfigManager(context: Context) {
    private val prefs = context.getSharedPreferences("ai_config", Context.MODE_PRIVATE)
    private val gson = Gson()

    private val _apiKeys = MutableStateFlow(read(KEY_API_KEYS, object : TypeToken<List<ApiKeyConfig>>() {}))
    val apiKeysFlow: StateFlow<List<ApiKeyConfig>> = _apiKeys.asStateFlow()

    private val _savedModels = MutableStateFlow(read(KEY_SAVED_MODELS, object : TypeToken<List<SavedModel>>() {}))
    val savedModelsFlow: StateFlow<List<SavedModel>> = _savedModels.asStateFlow()

    fun getApiKeys(): List<ApiKeyConfig> = _apiKeys.value

    fun getApiKey(id: String): ApiKeyConfig? = _apiKeys.value.find { it.id == id }

    /** Adds the key, or replaces the one with its id. */
    fun saveApiKey(apiKey: ApiKeyConfig) = writeApiKeys(upsert(_apiKeys.value, apiKey) { it.id })

    /** Deletes the key and the models that use it. */
    fun deleteApiKey(id: String) {
        writeApiKeys(_apiKeys.value.filter { it.id != id })
        writeModels(_savedModels.value.filter { it.apiKeyId != id })
    }

    fun getSavedModels(): List<SavedModel> = _savedModels.value

    /** Adds the model, or replaces the one with its id. */
    fun saveModel(model: SavedModel) = writeModels(upsert(_savedModels.value, model) { it.id })

    fun deleteModel(id: String) = writeModels(_savedModels.value.filter { it.id != id })

    /** Makes this model the only default one. */
    fun setDefaultModel(id: String) = writeModels(_savedModels.value.map { it.copy(isDefault = it.id == id) })

    /** The model set for [feature] (the default model if it serves it), or null when none serves it. */
    fun getModelForFeature(feature: AiFeature): SavedModel? = modelForFeature(_savedModels.value, feature)

    private fun writeApiKeys(keys: List<ApiKeyConfig>) {
        prefs.edit().putString(KEY_API_KEYS, gson.toJson(keys)).apply()
        _apiKeys.value = keys
    }

    private fun writeModels(models: List<SavedModel>) {
        prefs.edit().putString(KEY_SAVED_MODELS, gson.toJson(models)).apply()
        _savedModels.value = models
    }

    private fun <T> read(key: String, type: TypeToken<List<T>>): List<T> =
        prefs.getString(key, null)?.let { gson.fromJson(it, type) } ?: emptyList()

    private companion object {
        const val KEY_API_KEYS = "api_keys"
        const val KEY_SAVED_MODELS = "saved_models"

        fun <T> upsert(list: List<T>, item: T, id: (T) -> String) =
            if (list.any { id(it) == id(item) }) list.map { if (id(it) == id(item)) item else it } else list + item
    }
}
