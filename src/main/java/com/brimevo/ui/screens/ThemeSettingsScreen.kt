package com.brimevo.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.brimevo.ui.theme.AppThemeType
import com.brimevo.ui.theme.LocalDarkTheme
import com.brimevo.ui.theme.ThemeAmbience
import com.brimevo.ui.theme.ThemeManager
import com.brimevo.ui.theme.appColorScheme
import com.brimevo.ui.theme.colors
import com.brimevo.ui.theme.pulseGlow
import com.brimevo.ui.theme.rotatingGlow
import com.brimevo.ui.theme.shimmer
import com.brimevo.ui.theme.themeHaptic
import com.brimevo.ui.theme.themeIcon

/**
 * 主题设置：三个标签页，主题列表（先预览再应用）、深色模式、动画开关与速度。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemeSettingsScreen(themeManager: ThemeManager, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val selectedTab = remember { mutableStateOf(0) }
    val showThemePreview = remember { mutableStateOf<AppThemeType?>(null) }
    val currentTheme by themeManager.themeType.collectAsState()
    val darkMode by themeManager.darkMode.collectAsState()
    val speed by themeManager.animationSpeed.collectAsState()
    val settings by themeManager.animationSettings.collectAsState()
    val context = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("主题设置") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") } },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            PrimaryTabRow(selectedTabIndex = selectedTabValue(selectedTab)) { TabsContent(selectedTab) }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                when (selectedTabValue(selectedTab)) {
                    0 -> items(AppThemeType.entries) { type ->
                        ThemeCard(type, type == currentTheme) {
                            themeHaptic(context, settings)
                            ThemePreviewSelector(showThemePreview)(type)
                        }
                    }
                    1 -> items(ThemeManager.DarkModeSettings.entries) { mode ->
                        OptionRow(mode.displayName, mode == darkMode) { DarkModeHandler(scope, themeManager)(mode) }
                    }
                    else -> {
                        item { SwitchRow("启用动画", settings.enabled, AnimationsHandler(scope, themeManager)) }
                        item { Text("动画速度", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 8.dp)) }
                        items(ThemeManager.AnimationSpeed.entries) { option ->
                            OptionRow(option.displayName, option == speed) { AnimationSpeedSelected(scope, themeManager)(option) }
                        }
                        item { SwitchRow("触感反馈", settings.hapticsEnabled, EnableHapticsHandler(scope, themeManager)) }
                        item { SwitchRow("粒子效果", settings.particlesEnabled, EnableParticlesHandler(scope, themeManager)) }
                    }
                }
            }
        }
    }

    showThemePreview.value?.let { type ->
        MaterialTheme(colorScheme = appColorScheme(type, LocalDarkTheme.current)) {
            AlertDialog(
                onDismissRequest = ThemePreviewDismissAction(showThemePreview),
                title = { Text(type.displayName, modifier = Modifier.shimmer(type.colors())) },
                text = { ThemePreviewContent(type) },
                confirmButton = { TextButton(onClick = ThemePreviewApplyAction(scope, themeManager, type, showThemePreview)) { Text("应用主题") } },
                dismissButton = { TextButton(onClick = ThemePreviewDismissAction(showThemePreview)) { Text("取消") } },
            )
        }
    }
}

/** A theme in the list: its icon (glowing when it is the current theme), name and description. */
@Composable
private fun ThemeCard(type: AppThemeType, current: Boolean, onClick: () -> Unit) {
    val colors = type.colors()
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = if (current) Modifier.size(44.dp).pulseGlow(colors[0], 26.dp) else Modifier.size(44.dp),
                contentAlignment = Alignment.Center,
            ) {
                Box(Modifier.size(40.dp).clip(CircleShape).background(colors[0]), contentAlignment = Alignment.Center) {
                    Icon(themeIcon(type.icon), contentDescription = null, tint = MaterialTheme.colorScheme.surface)
                }
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(type.displayName, style = MaterialTheme.typography.titleMedium)
                Text(type.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (current) Icon(Icons.Filled.CheckCircle, contentDescription = "当前主题", tint = MaterialTheme.colorScheme.primary)
        }
    }
}

/** The preview: the theme's description and a sample of its colours and effects. */
@Composable
private fun ThemePreviewContent(type: AppThemeType) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(type.description)
        Box(
            Modifier.fillMaxWidth().height(150.dp).clip(RoundedCornerShape(16.dp)).background(MaterialTheme.colorScheme.primaryContainer),
            contentAlignment = Alignment.Center,
        ) {
            ThemeAmbience(type, Modifier.fillMaxSize())
            Box(Modifier.size(64.dp).rotatingGlow(type.colors(), 56.dp), contentAlignment = Alignment.Center) {
                Box(Modifier.size(52.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary), contentAlignment = Alignment.Center) {
                    Icon(themeIcon(type.icon), contentDescription = null, tint = MaterialTheme.colorScheme.onPrimary)
                }
            }
        }
    }
}

/** One choice of a group (dark mode, animation speed). */
@Composable
private fun OptionRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().selectable(selected, onClick = onClick, role = Role.RadioButton).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = null)
        Spacer(Modifier.width(12.dp))
        Text(label)
    }
}

/** A setting that is on or off. */
@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().toggleable(checked, onValueChange = onCheckedChange, role = Role.Switch).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = null)
    }
}

internal fun selectedTabValue(state: MutableState<Int>) = state.value

internal fun setSelectedTabValue(state: MutableState<Int>, value: Int) { state.value = value }

internal fun setShowThemePreviewValue(state: MutableState<AppThemeType?>, value: AppThemeType?) { state.value = value }
