/*
 * Renders an error banner row made of an error-tinted icon, the message text, and an OK button.
 * The button dismisses the banner by clearing the shared error state through ClearErrorAction. The
 * caller passes both the message to show and the state that holds it.
 */
package com.brimevo.ui.shell

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.ui.screens.Strings

/**
 * 错误显示内容
 */
@Composable
internal fun ErrorContent(
    error: String,
    errorMessage: MutableState<String?>
) {
    Row(
        modifier = Modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Error,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Weight 1f gives the text all the width left after the icon, spacer and button, so a long
        // message wraps instead of pushing the button off the row.
        Text(
            text = error,
            modifier = Modifier.weight(1f)
        )
        TextButton(onClick = ClearErrorAction(errorMessage)) {
            Text(Strings.ok)
        }
    }
}
