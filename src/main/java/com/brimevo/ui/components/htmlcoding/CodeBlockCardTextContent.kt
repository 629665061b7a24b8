/*
 * Renders a code block card's language label as small white text in the theme's labelSmall style,
 * padded 6dp horizontally and 2dp vertically.
 */
package com.brimevo.ui.components.htmlcoding

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brimevo.core.ai.htmlcoding.CodeBlock

internal class CodeBlockCardTextContent(private val codeBlock: CodeBlock) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The language is upper-cased before display, so "kotlin" shows as "KOTLIN".
        Text(
            text = codeBlock.language.uppercase(),
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
