package com.brimevo.ui.components

import android.media.MediaPlayer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.outlined.RemoveCircleOutline
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.brimevo.core.bgm.BgmFileManager
import com.brimevo.data.model.BgmConfig
import com.brimevo.data.model.BgmItem
import com.brimevo.data.model.BgmPlayMode
import com.brimevo.data.model.LrcLine
import com.brimevo.data.model.LrcTheme
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

internal fun setEditingTagsBgm(state: MutableState<BgmItem?>, bgm: BgmItem?) { state.value = bgm }
internal fun setPreviewLrcBgm(state: MutableState<BgmItem?>, bgm: BgmItem?) { state.value = bgm }
internal fun setShowLrcPreviewDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }
internal fun setManualAlignerBgm(state: MutableState<BgmItem?>, bgm: BgmItem?) { state.value = bgm }
internal fun setShowManualAlignerDialog(state: MutableState<Boolean>, show: Boolean) { state.value = show }

/**
 * 背景音乐选择：播放列表、播放模式、音量、自动播放、显示歌词与歌词主题，以及可选的预设、上传和在线音乐。
 * 确定 hands the new BgmConfig to onConfirm; the close button leaves the old one as it was.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BgmSelectorDialog(currentConfig: BgmConfig?, onConfirm: (BgmConfig) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Every setting is copied into local state, so edits reach the caller only through 确定 at the
    // top bar, and the close button discards them.
    val config = currentConfig ?: BgmConfig()
    val selectedPlaylist = remember { mutableStateOf(config.playlist) }
    val playMode = remember { mutableStateOf(config.playMode) }
    val volume = remember { mutableFloatStateOf(config.volume) }
    val autoPlay = remember { mutableStateOf(config.autoPlay) }
    val showLyrics = remember { mutableStateOf(config.showLyrics) }
    val selectedTheme = remember { mutableStateOf(config.lrcTheme) }
    // Loaded once when the dialog opens. Later uploads and edits update this list in memory as
    // well as saving it.
    val availableBgm = remember { mutableStateOf(BgmFileManager.getAllBgm(context)) }
    val expandedId = remember { mutableStateOf<String?>(null) }
    val previewPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val playingId = remember { mutableStateOf<String?>(null) }
    val showUploadDialog = remember { mutableStateOf(false) }
    val showOnlineDialog = remember { mutableStateOf(false) }
    val previewLrcBgm = remember { mutableStateOf<BgmItem?>(null) }
    val showLrcPreviewDialog = remember { mutableStateOf(false) }
    val manualAlignerBgm = remember { mutableStateOf<BgmItem?>(null) }
    val showManualAlignerDialog = remember { mutableStateOf(false) }
    val lrcEditorBgm = remember { mutableStateOf<BgmItem?>(null) }
    val editingTagsBgm = remember { mutableStateOf<BgmItem?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    // Releases any preview still playing when the dialog leaves composition.
    DisposableEffect(Unit) { onDispose { previewPlayer.value?.release() } }

    // A changed track (lyrics, tags) is saved and replaces its old copy in both lists.
    val updateBgm: (BgmItem) -> Unit = { bgm ->
        BgmFileManager.saveBgm(context, bgm)
        availableBgm.value = availableBgm.value.map { if (it.id == bgm.id) bgm else it }
        selectedPlaylist.value = selectedPlaylist.value.map { if (it.id == bgm.id) bgm else it }
    }
    // The new track is appended and expanded, but not put in the playlist; that still takes 加入列表.
    val addBgm: (BgmItem) -> Unit = { bgm ->
        BgmFileManager.saveBgm(context, bgm)
        availableBgm.value = availableBgm.value + bgm
        expandedId.value = bgm.id
    }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("背景音乐") },
                    navigationIcon = { DismissIconButton(onDismiss)() },
                    actions = { ConfirmTopBarButton(onConfirm, selectedPlaylist, playMode, volume, autoPlay, showLyrics, selectedTheme)(this) }
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) }
        ) { padding ->
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item { Text("播放列表（${selectedPlaylist.value.size}首）", style = MaterialTheme.typography.titleMedium) }
                if (selectedPlaylist.value.isEmpty()) {
                    item { Text("还没有选择音乐，点开下方的音乐加入列表", color = MaterialTheme.colorScheme.onSurfaceVariant) }
                }
                itemsIndexed(selectedPlaylist.value) { index, bgm ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("${index + 1}. ${bgm.name}", modifier = Modifier.weight(1f))
                        // Removal is by id, so every entry with this id leaves the playlist.
                        IconButton(onClick = { selectedPlaylist.value = selectedPlaylist.value.filter { it.id != bgm.id } }) {
                            Icon(Icons.Outlined.RemoveCircleOutline, "移出 ${bgm.name}")
                        }
                    }
                }
                item {
                    Text("播放模式", style = MaterialTheme.typography.titleMedium)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        BgmPlayMode.entries.forEach { mode ->
                            FilterChip(selected = playMode.value == mode, onClick = { playMode.value = mode }, label = { Text(mode.displayName) })
                        }
                    }
                }
                item {
                    Text("音量 ${(volume.floatValue * 100).roundToInt()}%", style = MaterialTheme.typography.titleMedium)
                    // The Slider's default range is 0 to 1, shown as a percentage, e.g. 0.35 →
                    // 35%.
                    Slider(value = volume.floatValue, onValueChange = { volume.floatValue = it })
                }
                item { SwitchRow("自动播放", autoPlay) }
                item { SwitchRow("显示歌词", showLyrics) }
                if (showLyrics.value) {
                    item {
                        Text("歌词主题", style = MaterialTheme.typography.titleMedium)
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            items(LrcTheme.PRESETS.size) { LrcThemeItem(LrcTheme.PRESETS, selectedTheme.value) { selectedTheme.value = it }(this, it) }
                        }
                    }
                }
                item {
                    Text("可选音乐", style = MaterialTheme.typography.titleMedium)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { showUploadDialog.value = true }) { Text("上传音乐") }
                        OutlinedButton(onClick = { showOnlineDialog.value = true }) { Text("在线音乐") }
                    }
                }
                // Ids are the lazy-list keys, so they must be unique within availableBgm; Compose
                // rejects duplicate keys.
                items(availableBgm.value, key = { it.id }) { bgm ->
                    AvailableBgmCard(
                        bgm = bgm,
                        inPlaylist = selectedPlaylist.value.any { it.id == bgm.id },
                        expanded = expandedId.value == bgm.id,
                        isPlaying = playingId.value == bgm.id,
                        onExpand = { expandedId.value = if (expandedId.value == bgm.id) null else bgm.id },
                        onTogglePreview = { togglePreview(bgm, previewPlayer, playingId) },
                        onTogglePlaylist = {
                            selectedPlaylist.value = if (selectedPlaylist.value.any { it.id == bgm.id }) {
                                selectedPlaylist.value.filter { it.id != bgm.id }
                            } else {
                                selectedPlaylist.value + bgm
                            }
                        },
                        onLrcPreview = { stopPreview(previewPlayer, playingId); LrcPreviewAction(bgm, previewLrcBgm, showLrcPreviewDialog)() },
                        onEditLrc = { stopPreview(previewPlayer, playingId); lrcEditorBgm.value = bgm },
                        onManualAlign = { stopPreview(previewPlayer, playingId); ManualAlignerAction(bgm, manualAlignerBgm, showManualAlignerDialog)() },
                        onEditTags = EditTagsAction(bgm, editingTagsBgm)
                    )
                }
            }
        }
    }

    if (showUploadDialog.value) {
        BgmUploadDialog(onDismiss = { showUploadDialog.value = false }, onUploaded = { addBgm(it); showUploadDialog.value = false })
    }
    if (showOnlineDialog.value) {
        OnlineMusicSelectorDialog(onDismiss = { showOnlineDialog.value = false }, onMusicSelected = { addBgm(it); showOnlineDialog.value = false })
    }
    val previewBgm = previewLrcBgm.value
    // Both the flag and the track are needed; the track is cleared on dismiss along with the flag.
    if (showLrcPreviewDialog.value && previewBgm != null) {
        LrcPreviewDialog(bgm = previewBgm, onDismiss = { setShowLrcPreviewDialog(showLrcPreviewDialog, false); setPreviewLrcBgm(previewLrcBgm, null) })
    }
    lrcEditorBgm.value?.let { bgm ->
        LrcEditorDialog(bgm = bgm, onDismiss = { lrcEditorBgm.value = null }, onSave = { lines -> updateBgm(bgm.copy(lyrics = lines)) })
    }
    val alignerBgm = manualAlignerBgm.value
    // Dismissing hides the aligner by its flag only; the track stays set until another one
    // replaces it.
    if (showManualAlignerDialog.value && alignerBgm != null) {
        ManualLrcAlignerDialog(
            bgm = alignerBgm,
            onDismiss = { setShowManualAlignerDialog(showManualAlignerDialog, false) },
            onComplete = { lines: List<LrcLine> ->
                updateBgm(alignerBgm.copy(lyrics = lines))
                setShowManualAlignerDialog(showManualAlignerDialog, false)
                scope.launch { LyricsUpdatedSnackbar(snackbarHostState)() }
            }
        )
    }
    editingTagsBgm.value?.let { bgm ->
        BgmTagsDialog(bgm = bgm, onDismiss = { setEditingTagsBgm(editingTagsBgm, null) }, onSave = { tags -> updateBgm(bgm.copy(tags = tags)); setEditingTagsBgm(editingTagsBgm, null) })
    }
}

/** A track of the available list; tapping it shows its actions. */
@Composable
private fun AvailableBgmCard(
    bgm: BgmItem,
    inPlaylist: Boolean,
    expanded: Boolean,
    isPlaying: Boolean,
    onExpand: () -> Unit,
    onTogglePreview: () -> Unit,
    onTogglePlaylist: () -> Unit,
    onLrcPreview: () -> Unit,
    onEditLrc: () -> Unit,
    onManualAlign: () -> Unit,
    onEditTags: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onExpand).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            if (bgm.coverPath != null) {
                AsyncImage(model = bgm.coverPath, contentDescription = "封面", modifier = Modifier.size(40.dp))
            } else {
                Icon(Icons.Default.MusicNote, null, modifier = Modifier.size(40.dp), tint = MaterialTheme.colorScheme.primary)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(bgm.name, style = MaterialTheme.typography.titleSmall)
                // Shown as e.g. "预设 · 有歌词 · 轻松", with the tags following the two flags. With
                // nothing to list, the line is left out.
                val details = listOfNotNull("预设".takeIf { bgm.isPreset }, "有歌词".takeIf { bgm.lyrics.isNotEmpty() }) + bgm.tags
                if (details.isNotEmpty()) Text(details.joinToString(" · "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (inPlaylist) Icon(Icons.Default.CheckCircle, "已加入", tint = MaterialTheme.colorScheme.primary)
        }
        if (expanded) {
            Row(modifier = Modifier.padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onTogglePreview) { AvailableBgmItemPlayIcon(isPlaying)() }
                TextButton(onClick = onTogglePlaylist) { Text(if (inPlaylist) "移出列表" else "加入列表") }
                TextButton(onClick = onEditTags) { Text("标签") }
            }
            Row(modifier = Modifier.padding(horizontal = 4.dp)) {
                // Preview and editing need existing lyrics. Manual alignment is offered either
                // way.
                TextButton(onClick = onLrcPreview, enabled = bgm.lyrics.isNotEmpty()) { Text("歌词预览") }
                TextButton(onClick = onEditLrc, enabled = bgm.lyrics.isNotEmpty()) { Text("编辑歌词") }
                TextButton(onClick = onManualAlign) { Text("手动对齐") }
            }
        }
    }
}

/** A setting row with a switch; tapping the row flips it too. */
@Composable
private fun SwitchRow(label: String, state: MutableState<Boolean>) {
    Row(modifier = Modifier.fillMaxWidth().clickable { state.value = !state.value }, verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = state.value, onCheckedChange = { state.value = it })
    }
}

/** Plays the track from its start, stopping any other preview; a second tap on it stops it. */
private fun togglePreview(bgm: BgmItem, player: MutableState<MediaPlayer?>, playingId: MutableState<String?>) {
    // Read before stopping, because stopPreview clears playingId. A second tap on the playing
    // track only stops it.
    val wasPlaying = playingId.value == bgm.id
    stopPreview(player, playingId)
    if (wasPlaying) return
    // prepare() runs synchronously on the calling thread. If it fails, the error is printed and
    // nothing is marked as playing.
    try {
        player.value = MediaPlayer().apply {
            setDataSource(bgm.filePath)
            // When playback reaches the end, the player is released and the play icon resets.
            setOnCompletionListener { stopPreview(player, playingId) }
            prepare()
            start()
        }
        playingId.value = bgm.id
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private fun stopPreview(player: MutableState<MediaPlayer?>, playingId: MutableState<String?>) {
    player.value?.release()
    player.value = null
    playingId.value = null
}

/** 编辑标签：the track's tags as one line, separated by commas. */
@Composable
private fun BgmTagsDialog(bgm: BgmItem, onDismiss: () -> Unit, onSave: (List<String>) -> Unit) {
    // Tags are joined with a full-width comma. Saving splits on either comma, trims, drops empty
    // pieces and repeats, so "摇滚, 轻松，摇滚,," → [摇滚, 轻松].
    val text = remember { mutableStateOf(bgm.tags.joinToString("，")) }
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("编辑标签") },
        text = {
            androidx.compose.material3.OutlinedTextField(
                value = text.value,
                onValueChange = { text.value = it },
                label = { Text("标签（用逗号分隔）") },
                singleLine = true
            )
        },
        confirmButton = { TextButton(onClick = { onSave(text.value.split(',', '，').map { it.trim() }.filter { it.isNotEmpty() }.distinct()) }) { Text("保存") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}
