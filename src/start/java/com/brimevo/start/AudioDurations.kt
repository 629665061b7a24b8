package com.brimevo.start

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Gives Robolectric's MediaPlayer shadow, the phone's player here, the duration of each audio file
 * in the app's storage: a WAV file's from its header and size, any other file's as three minutes.
 * A source that is no such file is refused, as a player refuses what it can't open.
 */
object AudioDurations {
    /** A file is also found under the paths of [earlierDataDirs], earlier starts' data folders that link to this one (AppStarter). */
    fun install(earlierDataDirs: List<File> = emptyList()) {
        // A null result, for a source matching no file, refuses it.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val app = RuntimeEnvironment.getApplication()
            (listOf(app.dataDir) + earlierDataDirs).flatMap { File(it, app.filesDir.name).walk() }
                .firstOrNull { it.isFile && DataSource.toDataSource(it.absolutePath) == source }
                ?.let { ShadowMediaPlayer.MediaInfo(durationOf(it), 0) }
        }
    }

    /** Milliseconds of sound in [file]. */
    fun durationOf(file: File): Int {
        val header = file.inputStream().use { it.readNBytes(44) }
        // Less than a full 44-byte header, or no "RIFF": 180,000 ms.
        if (header.size < 44 || String(header, 0, 4) != "RIFF") return 180_000
        // The byte rate: little-endian, at byte 28 of the header.
        val byteRate = ByteBuffer.wrap(header, 28, 4).order(ByteOrder.LITTLE_ENDIAN).int
        // Data is taken as everything after the header. Example: 1,764,044 bytes at 176,400
        // bytes/s gives 1,764,000 × 1000 / 176,400 = 10,000 ms.
        return ((file.length() - 44) * 1000 / byteRate).toInt()
    }
}
