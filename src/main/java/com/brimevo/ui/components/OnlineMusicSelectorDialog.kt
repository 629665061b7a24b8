/*
 * Provides a full-screen dialog for finding tracks through OnlineMusicApi and adding them as
 * BgmItem values. All dialog state lives in MutableState holders created in
 * OnlineMusicSelectorDialog and handed to helpers such as performSearch and AddOnlineMusicAction,
 * which update them from coroutines on the dialog's scope. A search first rewrites the history,
 * then sets the loading flag around the API call. Adding a track marks it busy, downloads the file
 * on the IO dispatcher, and then either passes the item to the caller or sets an error message.
 */
package com.brimevo.ui.components

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brimevo.core.bgm.BgmFileManager
import com.brimevo.core.bgm.LrcParser
import com.brimevo.core.bgm.OnlineMusicApi
import com.brimevo.core.bgm.OnlineMusicData
import com.brimevo.core.bgm.OnlineMusicResult
import com.brimevo.data.model.BgmItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Searches the online music API with [query] (kept first in the search history) and shows the
 * results, or the server's message when it fails; loading ends either way.
 */
internal fun performSearch(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    searchResults: MutableState<List<OnlineMusicData>>,
    searchHistory: MutableState<List<String>>,
    query: String
) {
    // The query is trimmed before it is used as both the history entry and the search keyword.
    val keyword = query.trim()
    // Blank input returns at once: no history change, no request, and the current results and
    // error stay as they are.
    if (keyword.isEmpty()) return
    // Moves the keyword to the front without duplicates and keeps at most 10 entries: with history
    // [a, b, c], searching " b " gives [b, a, c].
    searchHistory.value = (listOf(keyword) + searchHistory.value.filter { it != keyword }).take(10)
    // Written back to OnlineMusicApi, so the next time the dialog opens it starts with the same
    // history.
    OnlineMusicApi.searchHistory = searchHistory.value
    // The history is updated before the request starts, so a failed search still enters the
    // history.
    scope.launch {
        isLoading.value = true
        errorMessage.value = null
        // A success replaces the results. An error empties them and shows the server's message, so
        // old results never sit beside a new error.
        when (val result = OnlineMusicApi.searchMusic(keyword)) {
            is OnlineMusicResult.Success -> searchResults.value = result.data
            is OnlineMusicResult.Error -> {
                searchResults.value = emptyList()
                errorMessage.value = result.message
            }
        }
        isLoading.value = false
    }
}

/**
 * Downloads an online track into app storage and hands it on as a BgmItem with its lyrics; a failed
 * download shows 下载失败.
 */
internal class AddOnlineMusicAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val music: OnlineMusicData,
    private val addingId: MutableState<String?>,
    private val errorMessage: MutableState<String?>,
    private val onMusicSelected: (BgmItem) -> Unit
) : () -> Unit {
    /**
     * Builds the display name and marks the track busy, then downloads off the main thread and
     * reports the outcome on the dialog's scope.
     */
    override fun invoke() {
        // The same name is the file name passed to the download and the new item's name: the
        // title, a dash, then the singers joined by "/".
        val name = "${music.title} - ${music.singers.joinToString("/", transform = SingerNameFormatter)}"
        // addingId is set before the coroutine starts, so this row shows its spinner and every
        // other 添加 button is disabled until the download ends.
        addingId.value = music.id
        scope.launch {
            // Any exception from the download becomes null, so a failure ends in the error message
            // instead of escaping the coroutine.
            val path = withContext(Dispatchers.IO) { runCatching { BgmFileManager.downloadBgm(context, music.url, name) }.getOrNull() }
            // Cleared before the result is checked, so the buttons come back after both success
            // and failure.
            addingId.value = null
            if (path == null) {
                errorMessage.value = "下载失败：${music.title}"
            } else {
                // Lyrics come from parsing the track's lrc text; a track without lrc text gets an
                // empty list.
                onMusicSelected(BgmItem(name = name, filePath = path, lyrics = music.lrc?.let(LrcParser::parse).orEmpty()))
            }
        }
    }
}

/**
 * 在线音乐：search by keyword (the history is kept) or ask for a random track; a result can be added
 * to the music list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnlineMusicSelectorDialog(onDismiss: () -> Unit, onMusicSelected: (BgmItem) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val searchQuery = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val searchResults = remember { mutableStateOf<List<OnlineMusicData>>(emptyList()) }
    // Starts from the history kept in OnlineMusicApi, so entries survive closing and reopening the
    // dialog.
    val searchHistory = remember { mutableStateOf(OnlineMusicApi.searchHistory) }
    val addingId = remember { mutableStateOf<String?>(null) }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("在线音乐") },
                    navigationIcon = { DismissIconButtonContent(onDismiss)() },
                    actions = { RandomMusicAction(scope, isLoading, errorMessage, searchResults)(this) }
                )
            }
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = searchQuery.value,
                        onValueChange = { searchQuery.value = it },
                        placeholder = { Text("搜索歌曲或歌手") },
                        singleLine = true,
                        trailingIcon = { ClearSearchAction(searchQuery)() },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = SubmitSearchAction(searchQuery, scope, isLoading, errorMessage, searchResults, searchHistory)),
                        modifier = Modifier.weight(1f)
                    )
                    Button(onClick = PerformSearchAction(searchQuery, scope, isLoading, errorMessage, searchResults, searchHistory)) { Text("搜索") }
                }
                if (searchHistory.value.isNotEmpty()) {
                    Text("搜索历史", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(searchHistory.value) { keyword ->
                            AssistChip(
                                onClick = {
                                    searchQuery.value = keyword
                                    performSearch(scope, isLoading, errorMessage, searchResults, searchHistory, keyword)
                                },
                                label = { Text(keyword) }
                            )
                        }
                    }
                }
                // The spinner and any error sit above the results. Old results stay listed during
                // a new search until it finishes.
                if (isLoading.value) CircularProgressIndicator(modifier = Modifier.size(32.dp).align(Alignment.CenterHorizontally))
                errorMessage.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                LazyColumn(contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Track ids are the list keys, so they must be unique within one result set.
                    items(searchResults.value, key = { it.id }) { music ->
                        Card(modifier = Modifier.fillMaxWidth()) {
                            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(music.title, style = MaterialTheme.typography.titleSmall)
                                    Text(
                                        music.singers.joinToString(" / ", transform = SingerNameFormatter) + if (music.lrc.isNullOrBlank()) "" else " · 有歌词",
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                }
                                // Only the row being downloaded swaps its button for a spinner.
                                if (addingId.value == music.id) {
                                    CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                                } else {
                                    Button(
                                        onClick = AddOnlineMusicAction(context, scope, music, addingId, errorMessage, onMusicSelected),
                                        enabled = addingId.value == null
                                    ) { Text("添加") }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
