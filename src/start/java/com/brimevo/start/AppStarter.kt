package com.brimevo.start

import com.brimevo.stubs.ai.AiStubServer
import com.brimevo.BrimeVoApplication
import com.brimevo.core.bgm.OnlineMusicApi
import com.brimevo.ui.MainActivity
import android.widget.Toast
import java.io.File
import java.nio.file.Files
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import servers.UpdateServer
import servers.MusicServer

/**
 * The README's start command: launches MainActivity under Robolectric, carries out the steps
 * listed in the file named by -Dstart.steps (one a line), and after each prints the screen's texts
 * and saves target/screens/NN.png. The app's data (database, settings, files) is kept in
 * target/device between starts, as a phone keeps it, and the paths it saved still reach its files.
 * The stand-in servers start first and print their base urls; `{AI_URL}` in a step stands for the
 * AI server's.
 */
@RunWith(RobolectricTestRunner::class)
class AppStarter {
    private var toast: Toast? = null

    @Test
    fun start() {
        val target = File(System.getProperty("start.target", "target"))
        val device = File(target, "device")
        val dataDir = RuntimeEnvironment.getApplication().dataDir
        // Restores the data the last start saved, over the fresh data folder.
        if (device.isDirectory) device.copyRecursively(dataDir, overwrite = true)
        // The app saves absolute paths into its data folder, whose path changes from start to start:
        // each earlier start's folder (listed in device/.paths) is made a link to this one.
        val paths = File(device, ".paths").takeIf { it.isFile }?.readLines().orEmpty().filter { it != dataDir.path }
        // Only a stale link or a missing path is replaced; a real folder at an old path is left
        // alone.
        for (old in paths.map { File(it).toPath() }.filter { Files.isSymbolicLink(it) || Files.notExists(it) }) {
            Files.deleteIfExists(old)
            // The link needs its parent folders to exist.
            Files.createDirectories(old.parent)
            Files.createSymbolicLink(old, dataDir.toPath())
        }
        // A fixed port while it is free, so keys saved with its url in target/device keep working
        val aiServer = AiStubServer.start(System.getProperty("start.aiPort", "18901").toInt())
        println("AI server: ${aiServer.baseUrl}")
        // Blank lines are skipped.
        val steps = System.getProperty("start.steps")?.let { File(it).readLines() }.orEmpty().filter { it.isNotBlank() }
            .map { it.replace("{AI_URL}", aiServer.baseUrl) }
        // Cleared on each start, so images from a longer earlier run do not stay.
        val screens = File(target, "screens").apply { deleteRecursively(); mkdirs() }
        val driver = ScreenDriver()
        // The update source: the shipped version file, or the one UPDATE_VERSION_FILE names.
        val updates = UpdateServer(System.getenv("UPDATE_VERSION_FILE")?.let(::File) ?: UpdateServer.SHIPPED)
        BrimeVoApplication.instance.updateChecker.sourceUrl = updates.url
        println("update source: ${updates.url}")
        // The online music stand-in, and the player's durations for the audio files
        val music = MusicServer()
        OnlineMusicApi.baseUrl = music.url
        // Earlier folders are included, so audio files saved under their paths still get a
        // duration.
        AudioDurations.install(paths.map(::File))
        // Two installed apps for the app modifier's list
        DemoApps.install("com.example.notes", "记事本")
        DemoApps.install("com.example.calculator", "计算器")
        try {
            driver.launch(MainActivity::class.java)
            show(driver, screens, 0, "start")
            steps.forEachIndexed { i, step ->
                driver.step(step)
                show(driver, screens, i + 1, step)
            }
        } finally {
            aiServer.close()
            updates.close()
            music.close()
            // Replaced whole, so files the app deleted do not come back.
            device.deleteRecursively()
            dataDir.copyRecursively(device, overwrite = true)
            // The current path is added, so the next start links it to its own folder.
            File(device, ".paths").writeText((paths + dataDir.path).joinToString("\n"))
        }
    }

    private fun show(driver: ScreenDriver, screens: File, n: Int, step: String) {
        val png = File(screens, "%02d.png".format(n))
        driver.save(png)
        println("== $n $step (${driver.activity.javaClass.simpleName}) -> $png")
        println(driver.texts().joinToString(" | "))
        // A toast shown since the last step, which the saved screen does not draw
        ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("toast: ${ShadowToast.getTextOfLatestToast()}") }
    }
}
