/*
 * Turns an (index, item) key function into an index-only key over the list.
 */
package com.brimevo.ui.components.htmlcoding

internal class IndexedItemKey(private val key: (Int, String) -> Any, private val items: List<String>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return this.key(index, items[index])
    }
}
