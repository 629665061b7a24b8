/*
 * Plays a splash video on a surface once that surface exists. surfaceCreated opens the source,
 * configures a MediaPlayer, starts asynchronous preparation and stores the player in shared state.
 * When preparation finishes, the player seeks, starts and flags that it is ready. Completion, or
 * any failure during setup, calls onComplete. surfaceDestroyed releases the player and clears the
 * state, as ShellSplashDisposeEffect does with the same holder.
 */
package com.brimevo.ui.shell

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.ParcelFileDescriptor
import android.view.SurfaceHolder
import java.io.File

import androidx.compose.runtime.MutableState

class ShellSplashSurfaceCallback(
    private val ctx: Context,
    private val assetPath: String,
    private val onComplete: (() -> Unit)?,
    private val enableAudio: Boolean,
    private val videoStartMs: Long,
    private val isPlayerReadyState: MutableState<Boolean>,
    private val mediaPlayerState: MutableState<MediaPlayer?>
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // A path starting with / is a file (the preview's splash), a URI is opened by the resolver (a modified launch's), else an asset of the built app.
            val afd = if (assetPath.startsWith("/")) AssetFileDescriptor(ParcelFileDescriptor.open(File(assetPath), ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH)
                else if ("://" in assetPath) ctx.contentResolver.openAssetFileDescriptor(android.net.Uri.parse(assetPath), "r")!!
                else ctx.assets.openFd(assetPath)
            val mp = MediaPlayer()
            mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            mp.setSurface(holder.surface)
            val volume = if (enableAudio) 1f else 0f
            mp.setVolume(volume, volume)
            mp.isLooping = false
            mp.setOnPreparedListener {
                // The seek happens before start, so playback begins at videoStartMs milliseconds
                // instead of at the beginning.
                it.seekTo(videoStartMs.toInt())
                it.start()
                isPlayerReadyState.value = true
            }
            mp.setOnCompletionListener {
                onComplete?.invoke()
            }
            mp.prepareAsync()
            // The player is stored before preparation completes, so surfaceDestroyed or dispose
            // can still release one that is preparing.
            mediaPlayerState.value = mp
            // setDataSource has already taken the descriptor, so closing it here leaves playback
            // working.
            afd.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // A setup failure ends the splash at once instead of leaving the screen waiting for a
            // player that never becomes ready.
            onComplete?.invoke()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mediaPlayerState.value?.release()
        mediaPlayerState.value = null
    }
}
