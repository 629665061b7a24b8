package com.brimevo.ui.viewmodel

import android.content.Context
import android.net.Uri
import com.brimevo.data.dao.WebAppDao
import com.brimevo.data.model.WebApp
import com.brimevo.util.copyToAppStorage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home screen's state: the saved web apps, filtered by the search query, and the writes the
 * screens ask for; and the create/edit screen's [editState]. Its coroutines run on the main
 * thread until [close].
 */
class MainViewModel(private val webAppDao: WebAppDao) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /** Every app, newest first, or the apps whose name or url holds the query. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val webApps: StateFlow<List<WebApp>> = _searchQuery
        .flatMapLatest { query -> if (query.isEmpty()) webAppDao.getAllWebApps() else webAppDao.searchWebApps(query) }
        .stateIn(scope, SharingStarted.Eagerly, emptyList())

    fun search(query: String) {
        _searchQuery.value = query
    }

    fun deleteApp(app: WebApp) {
        scope.launch { webAppDao.deleteById(app.id) }
    }

    private val _editState = MutableStateFlow(EditState())
    val editState: StateFlow<EditState> = _editState.asStateFlow()

    fun updateEditState(update: (EditState) -> EditState) {
        _editState.value = update(_editState.value)
    }

    /** Starts editing a new app, with the defaults. */
    fun createNewApp() {
        _editState.value = EditState()
    }

    /** Starts editing the saved app, with its values. */
    fun editApp(app: WebApp) {
        _editState.value = EditState.from(app)
    }

    /**
     * Copies a newly picked icon (from the gallery or the icon library) and splash file into the
     * app's storage, then inserts a new app or updates the edited one, and runs [onSaved].
     */
    fun saveApp(context: Context, onSaved: () -> Unit) {
        val state = _editState.value
        scope.launch {
            val app = withContext(Dispatchers.IO) {
                val iconPath = when {
                    state.iconUri != null -> copyToAppStorage(context, state.iconUri, "icons")
                    state.iconPath != null && state.iconPath != state.editingApp?.iconPath ->
                        copyToAppStorage(context, Uri.fromFile(File(state.iconPath)), "icons")
                    else -> state.iconPath
                }
                val splashPath = state.splashMediaUri?.let { copyToAppStorage(context, it, "splash") } ?: state.splashConfig.mediaPath
                state.toWebApp(iconPath, splashPath)
            }
            if (state.editingApp == null) webAppDao.insert(app) else webAppDao.update(app)
            onSaved()
        }
    }

    fun close() = scope.cancel()
}
