package com.brimevo.util

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * The icon library: the image files under `filesDir/icon_library`, newest first. Reached as
 * `BrimeVoApplication.instance.iconLibraryManager`; [items] follows every change.
 */
class IconLibraryManager(context: Context) {
    private val dir = File(context.filesDir, "icon_library")
    private val _items = MutableStateFlow(load())
    val items: StateFlow<List<IconLibraryItem>> = _items.asStateFlow()

    private fun load() =
        dir.listFiles().orEmpty().filter { it.isFile }.sortedByDescending { it.lastModified() }.map { IconLibraryItem(it.path) }

    /** Removes the icon's file from the library. */
    suspend fun delete(item: IconLibraryItem) = withContext(Dispatchers.IO) {
        File(item.path).delete()
        _items.value = load()
    }
}
