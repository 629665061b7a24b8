/*
 * Callable that shows a fixed short toast through the given context.
 */
package com.brimevo.ui.screens

import android.content.Context
import android.widget.Toast

internal class ShowCopiedToast(
    private val context: Context
) : (String) -> Unit {
    override fun invoke(text: String) {
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
    }
}
