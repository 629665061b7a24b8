/*
 * Works as the per-index content of a lazy list of sessions. It holds the list, the current id and
 * both callbacks, and each call looks up one session and passes it to SessionListItem with its own
 * click and delete handlers.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.ui.components.htmlcoding.SessionListItem

// ═══════════════════════════════════════════════════════════
// Item content of the drawer's session list: renders one session card.
// ═══════════════════════════════════════════════════════════

class SessionDrawerContentItem(
    private val items: List<HtmlCodingSession>,
    private val currentSessionId: String?,
    private val onSessionClick: (HtmlCodingSession) -> Unit,
    private val onDeleteSession: (HtmlCodingSession) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws when index is out of range, so the list's item count must match
        // items.size.
        val session = items[index]
        SessionListItem(
            session = session,
            isSelected = session.id == currentSessionId,
            onClick = SessionDrawerContentSessionClick(onSessionClick, session),
            onDelete = SessionDrawerContentSessionDelete(onDeleteSession, session)
        )
    }
}
