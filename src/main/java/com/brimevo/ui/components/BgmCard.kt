package com.brimevo.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brimevo.data.model.BgmConfig
import kotlin.math.roundToInt

/**
 * The background-music setting of a create or modify screen: a switch, and while it is on the chosen
 * music and 选择音乐, which opens the music selector; its 确定 hands the new config to onConfigChange.
 */
@Composable
fun BgmCard(enabled: Boolean, config: BgmConfig?, onEnabledChange: (Boolean) -> Unit, onConfigChange: (BgmConfig) -> Unit) {
    val showSelector = remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            // The whole header row toggles the switch as well as the switch itself.
            Row(Modifier.fillMaxWidth().clickable { onEnabledChange(!enabled) }, verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.MusicNote, null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(8.dp))
                Text("背景音乐", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                Switch(checked = enabled, onCheckedChange = onEnabledChange)
            }
            if (enabled) {
                // A non-empty playlist can only come from a non-null config, which is what the
                // config!! below depends on. Volume 0.8 shows as 音量80%.
                val playlist = config?.playlist.orEmpty()
                Text(
                    if (playlist.isEmpty()) "未选择音乐"
                    else "${playlist.joinToString("、") { it.name }}（${playlist.size}首 · ${config!!.playMode.displayName} · 音量${(config.volume * 100).roundToInt()}%）",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(vertical = 8.dp)
                )
                OutlinedButton(onClick = { showSelector.value = true }) { Text("选择音乐") }
            }
        }
    }
    // The selector gets the config as it is, which may be null; it starts from defaults then.
    if (showSelector.value) {
        BgmSelectorDialog(
            currentConfig = config,
            onConfirm = { onConfigChange(it); showSelector.value = false },
            onDismiss = { showSelector.value = false }
        )
    }
}
