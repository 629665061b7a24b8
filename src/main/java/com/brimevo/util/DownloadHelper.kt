package com.brimevo.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import android.widget.Toast

/** Downloads the files a running app's pages offer. */
object DownloadHelper {
    /** How a download is carried out. */
    enum class DownloadMethod {
        /** The system DownloadManager, into the public Download folder, with a notification. */
        DOWNLOAD_MANAGER,
    }

    fun handleDownload(
        context: Context, url: String, userAgent: String, contentDisposition: String, mimeType: String,
        contentLength: Long, method: DownloadMethod
    ) {
        // The name comes from Content-Disposition, or else the url, with the extension taken from
        // the mime type when one is missing.
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimeType)
            .addRequestHeader("User-Agent", userAgent)
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        // Shown when the download is queued. The system notification reports when it completes.
        Toast.makeText(context, "开始下载：$fileName", Toast.LENGTH_SHORT).show()
    }
}
