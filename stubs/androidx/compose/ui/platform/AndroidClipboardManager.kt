// Stand-in for Android Compose's androidx.compose.ui.platform.AndroidClipboardManager (Compose desktop
// has none): LocalClipboardManager over Android's ClipboardManager; setContent's stand-in provides it.
@file:Suppress("DEPRECATION")

package androidx.compose.ui.platform

import android.content.ClipData
import android.content.Context
import androidx.compose.ui.text.AnnotatedString

class AndroidClipboardManager(context: Context) : ClipboardManager {
    private val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager

    override fun setText(annotatedString: AnnotatedString) {
        // Only the plain text is copied, unlike Compose on Android, which keeps the span styles.
        clipboard.setPrimaryClip(ClipData.newPlainText("plain text", annotatedString.text))
    }

    override fun getText(): AnnotatedString? =
        clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.let { AnnotatedString(it.toString()) }

    override fun hasText(): Boolean = getText() != null
}
