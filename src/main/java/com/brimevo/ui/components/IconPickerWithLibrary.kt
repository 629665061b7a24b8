package com.brimevo.ui.components

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brimevo.BrimeVoApplication
import com.brimevo.util.IconLibraryItem
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 应用图标选择：当前图标（相册 Uri 或图标库路径）、从相册选择、图标库，以及给出 [onClearIcon] 时清除自定义图标。
 */
@Composable
fun IconPickerWithLibrary(
    selectedIconUri: Uri?,
    selectedIconPath: String?,
    onPickFromGallery: () -> Unit,
    onSelectFromLibrary: (String) -> Unit,
    onClearIcon: (() -> Unit)? = null,
) {
    val showLibrary = remember { mutableStateOf(false) }
    // A picked Uri is shown before a path, as the callers clear the Uri when a path is chosen.
    val icon: Any? = selectedIconUri ?: selectedIconPath
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        Surface(Modifier.size(64.dp), shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.primaryContainer) {
            if (icon != null) {
                AsyncImage(model = icon, contentDescription = "应用图标", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Icon(Icons.Outlined.Image, contentDescription = null, modifier = Modifier.padding(16.dp))
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            OutlinedButton(onClick = onPickFromGallery) { Text("从相册选择") }
            OutlinedButton(onClick = { showLibrary.value = true }) { Text("图标库") }
            if (onClearIcon != null && icon != null) {
                TextButton(onClick = onClearIcon) { Text("清除自定义图标") }
            }
        }
    }
    if (showLibrary.value) {
        IconLibraryDialog(
            onSelectIcon = { item ->
                showLibrary.value = false
                onSelectFromLibrary(item.path)
            },
            onDismiss = { showLibrary.value = false },
        )
    }
}

/**
 * 图标库对话框：点击选用图标，长按从图标库删除。
 */
@Composable
private fun IconLibraryDialog(onSelectIcon: (IconLibraryItem) -> Unit, onDismiss: () -> Unit) {
    val icons = BrimeVoApplication.instance.iconLibraryManager.items.collectAsState().value
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("图标库") },
        text = {
            if (icons.isEmpty()) {
                Text("图标库中还没有图标")
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("点击选用，长按删除", style = MaterialTheme.typography.bodySmall)
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(4),
                        modifier = Modifier.heightIn(max = 320.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        items(icons.size, key = { icons[it].path }) { index ->
                            IconLibraryGridItemContent(icons, onSelectIcon, scope, context).invoke(this, index)
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
    )
}

/**
 * 图标库中的一格：图标图片，点击和长按各有回调。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun IconGridItem(item: IconLibraryItem, onClick: () -> Unit, onLongClick: () -> Unit) {
    AsyncImage(
        model = item.path,
        contentDescription = File(item.path).nameWithoutExtension,
        modifier = Modifier
            .aspectRatio(1f)
            .clip(MaterialTheme.shapes.small)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        contentScale = ContentScale.Crop,
    )
}

/** Deletes the long-pressed icon from the library, then says so in a toast. */
internal fun iconLibraryLongClick(scope: CoroutineScope, context: Context, item: IconLibraryItem) {
    scope.launch {
        BrimeVoApplication.instance.iconLibraryManager.delete(item)
        Toast.makeText(context, "已从图标库删除", Toast.LENGTH_SHORT).show()
    }
}
