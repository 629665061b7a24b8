/*
 * Opens a URL with an ACTION_VIEW intent, letting the system pick the handling app.
 */
package com.brimevo.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the link in the browser.
 */
internal class AboutOpenLinkAction(private val context: Context, private val url: String) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
