/*
 * Draws a web app's icon inside its card, either as an image loaded from the app's icon path or as
 * a fallback outlined Language icon filling the same space.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.brimevo.data.model.WebApp

/**
 * 应用图标显示
 */
@Composable
internal fun AppCardIcon(app: WebApp) {
    // Only a null path selects the fallback; any other value goes to Coil, even one that fails to
    // load.
    if (app.iconPath != null) {
        // The image is cropped to fill the card and clipped to the theme's medium shape, and the
        // app name serves as its description.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(app.iconPath)
                .crossfade(true)
                .build(),
            contentDescription = app.name,
            modifier = Modifier
                .fillMaxSize()
                .clip(MaterialTheme.shapes.medium),
            contentScale = ContentScale.Crop
        )
    } else {
        // The padding keeps the fallback smaller than the card, and it has no description because
        // it is decorative.
        Icon(
            imageVector = Icons.Outlined.Language,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }
}
