/*
 * Holds the back-arrow icon, labelled 返回, as a composable lambda used as the developer screen's
 * navigation button content.
 */
package com.brimevo.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val aiModuleDeveloperBackIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.ArrowBack, "返回")
}
