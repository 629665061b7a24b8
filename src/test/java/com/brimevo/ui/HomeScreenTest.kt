/*
 * Home screen tests that write WebApp rows straight through the DAO before launching MainActivity,
 * and then check what the list shows. They cover ordering by updatedAt, search by name or URL, a
 * search query that survives a visit to another screen, delete confirmation, and menus that close
 * once an item is chosen.
 */
package com.brimevo.ui

import com.brimevo.BrimeVoApplication
import com.brimevo.data.model.WebApp
import com.brimevo.start.ScreenDriver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val dao get() = BrimeVoApplication.instance.database.webAppDao()
    private val driver = ScreenDriver()

    /**
     * updatedAt is passed explicitly so that tests control the order of the list.
     */
    private fun insert(name: String, url: String, updatedAt: Long) =
        runBlocking { dao.insert(WebApp(name = name, url = url, updatedAt = updatedAt)) }

    private fun start() = driver.launch(MainActivity::class.java)

    @Test
    fun listsSavedAppsNewestFirst() {
        insert("旧应用", "https://old.example", 1)
        insert("新应用", "https://new.example", 2)
        start()
        val texts = driver.texts()
        // Passes only when both names are shown and the newer one comes first. If the newer one is
        // missing, indexOf gives -1, which is outside the range. If the older one is missing, the
        // range 0 until -1 is empty.
        assertTrue(texts.indexOf("新应用") in 0 until texts.indexOf("旧应用"))
        // Each list entry also shows its URL.
        assertTrue("https://new.example" in texts)
    }

    @Test
    fun searchFiltersByNameOrUrlAndCloseShowsAll() {
        insert("天气", "https://weather.example", 1)
        insert("新闻", "https://news.example", 2)
        start()
        driver.click("搜索")
        // "weather" appears only in the URL, so this checks matching by URL. The next query checks
        // matching by name.
        driver.type("搜索", "weather")
        assertTrue(driver.has("天气"))
        assertFalse(driver.has("新闻"))
        driver.type("搜索", "新闻")
        assertFalse(driver.has("天气"))
        // Back from another screen the bar still holds the query, so closing it shows all again
        for (step in listOf("click:More", "click:About", "back")) driver.step(step)
        // Tapping the search icon again closes the bar.
        driver.click("搜索")
        assertTrue(driver.has("天气") && driver.has("新闻"))
    }

    @Test
    fun deleteAsksFirstAndDismissKeepsTheApp() {
        insert("待删除", "https://delete.example", 1)
        start()
        driver.click("菜单")
        driver.click("删除")
        // Cancelling the confirmation keeps the row.
        driver.click("取消")
        assertTrue(driver.has("待删除"))
        driver.click("菜单")
        driver.click("删除")
        assertTrue(driver.has("删除应用"))
        // This second "删除" is the confirm button of the dialog titled "删除应用".
        driver.click("删除")
        assertFalse(driver.has("待删除"))
        // The row is gone from the database as well as from the screen.
        assertEquals(0, runBlocking { dao.getCount() })
    }

    @Test
    fun menusCloseThemselvesWhenAnItemIsChosen() {
        start()
        driver.click("More")
        assertTrue(driver.has("Theme Settings"))
        driver.click("About")
        // Choosing About closes the More menu.
        assertFalse(driver.has("Theme Settings"))
        driver.back()
        driver.click("创建应用")
        assertTrue(driver.has("媒体应用"))
        // Choosing an entry closes the create menu, so its other entries disappear.
        driver.click("网页应用")
        assertFalse(driver.has("媒体应用"))
    }
}
