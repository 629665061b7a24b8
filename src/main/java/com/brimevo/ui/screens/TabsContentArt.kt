package com.brimevo.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Draws a tab's text as it is given. */
@Composable
internal fun RealText(text: String) {
    Text(text)
}

/** Draws a tab's icon in the vector's own colours. */
@Composable
internal fun IconImage(imageVector: ImageVector) {
    Image(imageVector, contentDescription = null, modifier = Modifier.size(24.dp))
}

/** Placeholder art for TabsContent's icons: one solid shape each, in colours that tell them apart. */
private fun placeholderIcon(name: String, color: Color, shape: PathBuilder.() -> Unit): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).path(fill = SolidColor(color), pathBuilder = shape).build()

internal val SmartAssistIc: ImageVector = placeholderIcon("SmartAssistIc", Color(0xFF1E88E5)) {
    moveTo(12f, 3f); arcTo(9f, 9f, 0f, true, true, 11.99f, 3f); close()
}

internal val ColorLensIc: ImageVector = placeholderIcon("ColorLensIc", Color(0xFFE53935)) {
    moveTo(4f, 4f); lineTo(20f, 4f); lineTo(20f, 20f); lineTo(4f, 20f); close()
}

internal val TuneIc: ImageVector = placeholderIcon("TuneIc", Color(0xFF43A047)) {
    moveTo(12f, 3f); lineTo(21f, 20f); lineTo(3f, 20f); close()
}
