/*
 * Checks session, checkpoint, message-editing and code-library rules of the application's HTML
 * coding storage. The exchange helper appends one user message and one assistant reply, so each
 * call adds two messages. There are two kinds of checkpoint. Conversation checkpoints are found by
 * id alone, and rolling back to one drops the later checkpoints of its own session. Saved versions
 * are found by session and id, and rolling back keeps every version.
 */
package com.brimevo.core.ai.htmlcoding

import com.brimevo.BrimeVoApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HtmlCodingStorageTest {
    private val storage get() = BrimeVoApplication.instance.htmlCodingStorage

    private suspend fun exchange(sessionId: String, prompt: String) {
        storage.addMessage(sessionId, HtmlCodingMessage(role = MessageRole.USER, content = prompt))
        storage.addMessage(sessionId, HtmlCodingMessage(role = MessageRole.ASSISTANT, content = "回复 $prompt"))
    }

    @Test
    fun rollingBackToAConversationCheckpointDropsTheLaterOnesOfItsSessionOnly() = runBlocking {
        val a = storage.createSession()
        val b = storage.createSession()
        exchange(a.id, "一")
        val first = storage.createConversationCheckpoint(a.id, "对话 #1")!!
        exchange(a.id, "二")
        storage.createConversationCheckpoint(a.id, "对话 #2")
        exchange(b.id, "乙")
        storage.createConversationCheckpoint(b.id, "对话 #1")

        // Rolling back to the first checkpoint of a leaves its two messages and makes a the
        // current session. It removes a's later checkpoint but leaves b's checkpoint in place. An
        // unknown checkpoint id gives null.
        val rolled = storage.rollbackToConversationCheckpoint(first.id)!!
        assertEquals(listOf("一", "回复 一"), rolled.messages.map { it.content })
        assertEquals(a.id, storage.currentSessionFlow.value?.id)
        assertEquals(listOf("对话 #1"), storage.getSessionCheckpoints(a.id).map { it.name })
        assertEquals(1, storage.getSessionCheckpoints(b.id).size)
        assertNull(storage.rollbackToConversationCheckpoint("gone"))
    }

    @Test
    fun rollingBackToASavedVersionKeepsEveryVersion() = runBlocking {
        val s = storage.createSession()
        exchange(s.id, "一")
        val v1 = storage.createCheckpoint(s.id, "手动保存 1")!!
        exchange(s.id, "二")
        val v2 = storage.createCheckpoint(s.id, "手动保存 2")!!
        // v1 was taken at 2 messages and v2 at 4. Rolling back to v1 and then forward to v2 works
        // only because the first rollback kept v2.
        assertEquals(2, storage.rollbackToCheckpoint(s.id, v1.id)!!.messages.size)
        assertEquals(4, storage.rollbackToCheckpoint(s.id, v2.id)!!.messages.size)
        // Deleting v1 removes it from the session's list, so a later rollback to it returns null.
        storage.deleteCheckpoint(s.id, v1.id)
        assertEquals(listOf("手动保存 2"), storage.getSession(s.id)!!.checkpoints.map { it.name })
        assertNull(storage.rollbackToCheckpoint(s.id, v1.id))
    }

    @Test
    fun editingAUserMessageDropsWhatFollowsAndOnlyUserMessagesEdit() = runBlocking {
        val s = storage.createSession()
        exchange(s.id, "一")
        exchange(s.id, "二")
        val (first, reply) = storage.getSession(s.id)!!.messages
        // Only user messages can be edited; passing the assistant reply's id gives null.
        assertNull(storage.editUserMessage(s.id, reply.id, "x", emptyList()))
        // Editing the first user message drops everything after it and replaces its text and
        // images. The session title stays "一", the first prompt's original text.
        val edited = storage.editUserMessage(s.id, first.id, "改", listOf("/a.png"))!!
        assertEquals(listOf("改"), edited.messages.map { it.content })
        assertEquals(listOf("/a.png"), edited.messages.single().images)
        assertEquals("一", edited.title)
    }

    @Test
    fun checkpointsCountTheSessionsCodeLibraryEntries() = runBlocking {
        val s = storage.createSession()
        exchange(s.id, "一")
        storage.addToCodeLibrary(s.id, "m", "一", listOf(CodeBlock("html", "<title>页</title>")), "")
        val checkpoint = storage.createConversationCheckpoint(s.id, "对话 #1")!!
        // The checkpoint counts the two messages from one exchange and records the ids of the
        // code-library entries. The entry's title is taken from the html block's title element.
        assertEquals(2, checkpoint.messageCount)
        assertEquals(storage.codeLibraryFlow.value.map { it.id }, checkpoint.codeLibraryIds)
        assertEquals("页", storage.codeLibraryFlow.value.single().title)
    }
}
