/*
 * Makes the chosen session current in storage, then closes the drawer. Both steps run in one
 * coroutine, so the drawer closes only after the storage call returns.
 */
package com.brimevo.ui.screens

import com.brimevo.core.ai.htmlcoding.HtmlCodingStorage
import kotlinx.coroutines.launch

internal class SessionSelectHandler(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val storage: HtmlCodingStorage,
    private val showDrawer: androidx.compose.runtime.MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(sessionId: String) {
        scope.launch {
            storage.setCurrentSession(sessionId)
            setDrawerOpen(showDrawer, false)
        }
    }
}
