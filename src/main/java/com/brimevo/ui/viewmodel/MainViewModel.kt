package com.brimevo.ui.viewmodel

import com.brimevo.data.dao.WebAppDao
import com.brimevo.data.model.WebApp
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

/**
 * The home screen's state: the saved web apps, filtered by the search query, and the writes the
 * screens ask for. Its coroutines run on the main thread until [close].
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

    fun close() = scope.cancel()
}
