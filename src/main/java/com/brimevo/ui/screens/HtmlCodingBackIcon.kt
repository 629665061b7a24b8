package com.brimevo.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * The back icon of the HTML Coding top bar.
 */
@Composable
internal fun HtmlCodingBackIcon() {
    // The content description is given so accessibility services announce this back icon. It
    // is the only label the icon has.
    Icon(Icons.Default.ArrowBack, "返回")
}
