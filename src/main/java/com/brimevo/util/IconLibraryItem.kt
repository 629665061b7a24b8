package com.brimevo.util

/** One icon of the icon library: the image file at [path]. */
data class IconLibraryItem(val path: String)
