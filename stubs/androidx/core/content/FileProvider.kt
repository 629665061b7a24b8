// Stand-in for androidx.core's androidx.core.content.FileProvider (Android-only library): content://
// URIs for the app's files, which an app granted the URI opens read-only. The real one takes its roots
// from the provider's FILE_PROVIDER_PATHS meta-data; this one serves filesDir alone, as `files/...`.
package androidx.core.content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileNotFoundException

open class FileProvider : ContentProvider() {
    override fun onCreate() = true

    override fun getType(uri: Uri): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.path.orEmpty().substringAfterLast('.')) ?: "application/octet-stream"

    /**
     * mode is ignored; the real one honours write modes.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val root = context!!.filesDir.canonicalFile
        val file = File(root, uri.path.orEmpty().removePrefix("/$ROOT/")).canonicalFile
        if (!file.startsWith(root) || !file.isFile) throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Null here; the real one gives name and size.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("No external inserts")
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = throw UnsupportedOperationException("No external updates")
    /**
     * The real one deletes the file.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = throw UnsupportedOperationException("No external deletes")

    companion object {
        private const val ROOT = "files"

        /** The URI of [file], which must lie in filesDir. */
        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri {
            val root = context.filesDir.canonicalFile
            val canonical = file.canonicalFile
            require(canonical.startsWith(root)) { "Failed to find configured root that contains $canonical" }
            return Uri.Builder().scheme("content").authority(authority).appendPath(ROOT)
                .appendEncodedPath(Uri.encode(canonical.toRelativeString(root), "/")).build()
        }
    }
}
