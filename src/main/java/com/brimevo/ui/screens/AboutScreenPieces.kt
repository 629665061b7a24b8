/*
 * Holds the About screen's fixed composable contents as object fields, so every recomposition
 * passes the same lambda instances to the buttons and badge. The button-text lambdas take RowScope
 * because TextButton's content slot requires it, while the icon and badge lambdas are plain
 * because IconButton content and Surface take a receiverless composable. Icons share an 18dp size
 * and the label "复制" or "打开".
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.outlined.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Singleton holder for the About screen's composable lambdas.
 * 作为单例持有，避免每次重组重建 Lambda。
 */
object AboutScreenPieces {

    /**
     * Used as the confirm label of the new-version dialog.
     */
    internal val okButtonText: @Composable RowScope.() -> Unit = { Text("好的") }

    internal val laterButtonText: @Composable RowScope.() -> Unit = { Text("稍后更新") }

    /**
     * copyPackageNameIcon and copyVersionIcon are identical; each is a separate instance, so callers get distinct
     * references.
     */
    internal val copyPackageNameIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = "复制",
            modifier = Modifier.size(18.dp)
        )
    }

    internal val copyVersionIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = "复制",
            modifier = Modifier.size(18.dp)
        )
    }

    /**
     * Content for the update-source row's open button.
     */
    internal val openSourceUrlIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.OpenInNew,
            contentDescription = "打开",
            modifier = Modifier.size(18.dp)
        )
    }

    /**
     * Invoked directly inside the green surface, so the text is white for contrast and padded to
     * form a pill.
     */
    internal val latestBadgeText: @Composable () -> Unit = {
        Text(
            text = "最新",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
