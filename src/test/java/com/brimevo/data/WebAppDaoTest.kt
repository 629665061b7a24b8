/*
 * Exercises webAppDao on an AppDatabase built over the plain Robolectric application, closing the
 * database after every test. The tests cover id assignment on insert, update by id, delete and
 * activation limited to one row, and search over name and url that ignores case. They also check
 * that the getAllWebApps flow emits again after a write and that WebViewConfig round-trips through
 * Converters.
 */
package com.brimevo.data

import com.brimevo.data.database.AppDatabase
import com.brimevo.data.model.Announcement
import com.brimevo.data.model.WebApp
import com.brimevo.data.model.WebViewConfig
import com.brimevo.ui.data.converter.Converters
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebAppDaoTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own database, and
     * closeDatabase releases it afterwards.
     */
    private val db = AppDatabase(RuntimeEnvironment.getApplication(), null)
    private val dao = db.webAppDao()

    @After
    fun closeDatabase() = db.close()

    @Test
    fun insertAssignsIdForZeroAndKeepsGivenId() = runBlocking {
        // A default id of 0 lets the database assign an id, so the returned id is non-zero.
        val id = dao.insert(WebApp(name = "A", url = "https://a.test"))
        assertNotEquals(0L, id)
        assertEquals("A", dao.getWebAppById(id)?.name)
        // An explicit id is stored as given and returned from insert, which leaves two rows.
        assertEquals(42L, dao.insert(WebApp(id = 42, name = "B", url = "https://b.test")))
        assertEquals(2, dao.getCount())
    }

    @Test
    fun updateRewritesRowById() = runBlocking {
        val id = dao.insert(WebApp(name = "A", url = "https://a.test"))
        val stored = dao.getWebAppById(id)!!
        dao.update(stored.copy(name = "A2", announcement = Announcement("t", "c")))
        // The whole row, including the nested Announcement, must read back equal to the copy that
        // was written.
        assertEquals(stored.copy(name = "A2", announcement = Announcement("t", "c")), dao.getWebAppById(id))
    }

    @Test
    fun deleteByIdAndActivationTouchOnlyTheirRow() = runBlocking {
        val a = dao.insert(WebApp(name = "A", url = "https://a.test"))
        val b = dao.insert(WebApp(name = "B", url = "https://b.test"))
        // Activation is set by id alone, so row b keeps its default of not activated.
        dao.updateActivationStatus(a, true)
        assertTrue(dao.getWebAppById(a)!!.isActivated)
        assertFalse(dao.getWebAppById(b)!!.isActivated)
        dao.deleteById(a)
        assertNull(dao.getWebAppById(a))
        assertEquals("B", dao.getWebAppById(b)?.name)
    }

    @Test
    fun searchMatchesNameOrUrl() = runBlocking {
        dao.insert(WebApp(name = "新闻", url = "https://news.test"))
        dao.insert(WebApp(name = "Shop", url = "https://store.test"))
        dao.insert(WebApp(name = "Blog", url = "https://blog.test"))
        // "NEWS" matches the row only through its url "news.test", which shows that search ignores
        // case and covers the url column.
        assertEquals(setOf("新闻"), dao.searchWebApps("NEWS").first().map { it.name }.toSet())
        // "o" is found in the names Shop and Blog (and in their urls), but not in 新闻 or news.test,
        // so that row is left out.
        assertEquals(setOf("Shop", "Blog"), dao.searchWebApps("o").first().map { it.name }.toSet())
    }

    @Test
    fun allWebAppsEmitsAgainAfterWrite() = runBlocking {
        // The collector completes firstSeen on its first emission, and the insert waits for it.
        // The empty list and the list after the write then arrive as two separate emissions; if
        // the insert ran first, the first emission could already contain the row.
        val firstSeen = CompletableDeferred<Unit>()
        val emissions = async { dao.getAllWebApps().onEach { firstSeen.complete(Unit) }.take(2).toList() }
        firstSeen.await()
        dao.insert(WebApp(name = "A", url = "https://a.test"))
        // The timeout turns a flow that never emits a second time into a failure instead of a
        // hang.
        val (before, after) = withTimeout(5000) { emissions.await() }
        assertEquals(emptyList<WebApp>(), before)
        assertEquals(listOf("A"), after.map { it.name })
    }

    @Test
    fun configRoundTripsThroughConverters() {
        val converters = Converters()
        val config = WebViewConfig(enableJavaScript = false, forceDarkMode = true)
        // A config with non-default flags serialises and reads back as an equal object.
        assertEquals(config, converters.toWebViewConfig(converters.fromWebViewConfig(config)))
        // A null list column converts to an empty list, not null.
        assertEquals(emptyList<String>(), converters.toStringList(null))
    }
}
