/*
 * Renders an announcement as a dialog in one of the AnnouncementTemplate styles, and provides the
 * card row used to pick a template. AnnouncementDialog reads the template from the config and
 * picks that template's colors, body and buttons. It hands them to TemplateFrame, which builds the
 * rounded card, title, body, stacked buttons and an optional corner close icon. Every dismissal
 * path, whether the dialog's own dismiss request, a confirm button or a close icon, calls the same
 * onDismiss. AnnouncementTemplateSelector lists every template, and TemplateCard draws one choice.
 */
package com.brimevo.ui.components.announcement

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * 公告弹窗：按公告的模板绘制标题、正文、链接按钮（仅在设置了链接时）和确认/关闭按钮。
 */
@Composable
fun AnnouncementDialog(config: AnnouncementConfig, onDismiss: () -> Unit, onLinkClick: ((String) -> Unit)? = null) {
    val announcement = config.announcement
    // A null linkUrl and a blank one both end up as null here. Each branch shows its link button
    // only when url is non-null, so a linkUrl of "  " shows no link button.
    val url = announcement.linkUrl?.takeIf { it.isNotBlank() }
    // onDismissRequest fires on the Dialog's own dismiss gestures, such as back or a tap outside.
    // This is separate from the buttons below that also call onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        // Each AnnouncementTemplate entry has its own branch, so a new entry needs a branch here,
        // with its own colors and labels.
        when (config.template) {
            AnnouncementTemplate.MINIMAL -> TemplateFrame(announcement.title, Color.White, Color(0xFF1C1B1F), {
                Text(announcement.content, modifier = Modifier.padding(16.dp))
            }, {
                // MinimalLinkClick(onLinkClick, url) is evaluated during composition, and its
                // result becomes the click handler. Buttons are emitted into TemplateFrame's
                // ColumnScope, so the link button sits above the confirm button.
                if (url != null) TextButton(onClick = MinimalLinkClick(onLinkClick, url)) { MinimalLinkLabel(config)(this) }
                Button(onClick = onDismiss, content = PlainConfirmLabel)
            })
            AnnouncementTemplate.XIAOHONGSHU -> TemplateFrame(announcement.title, Color.White, Color(0xFFFF2442), {
                XiaohongshuContentText(config)()
            }, {
                // This click goes straight to onLinkClick with the non-blank url. If onLinkClick
                // is null, the button still shows but a tap does nothing. The label falls back to
                // 查看详情 when linkText is null.
                if (url != null) TextButton(onClick = { onLinkClick?.invoke(url) }) { Text(announcement.linkText ?: "查看详情", color = Color(0xFFFF2442)) }
                // Alongside this confirm button, the branch passes a close icon that TemplateFrame
                // pins to the card's top-end corner. Both the button and the icon call onDismiss.
                Button(onClick = onDismiss, colors = ButtonDefaults.buttonColors(Color(0xFFFF2442)), content = XiaohongshuConfirmLabel)
            }, close = { IconButton(onClick = onDismiss, content = XiaohongshuCloseIcon) })
            AnnouncementTemplate.GRADIENT -> TemplateFrame(announcement.title, Brush.linearGradient(listOf(Color(0xFF7C3AED), Color(0xFFDB2777))), Color.White, {
                Text(announcement.content, color = Color.White, textAlign = TextAlign.Center, modifier = Modifier.padding(16.dp))
            }, {
                if (url != null) OutlinedButton(onClick = GradientLinkClick(onLinkClick, config)) { GradientLinkLabel(config)(this) }
                Button(onClick = onDismiss, colors = ButtonDefaults.buttonColors(Color.White, Color(0xFF7C3AED)), content = GradientConfirmLabel)
            })
            // This branch has no confirm button, so the card closes only through its close icon or
            // the dialog's dismiss request. highlight = true adds TemplateFrame's extra drawBehind
            // layer.
            AnnouncementTemplate.GLASSMORPHISM -> TemplateFrame(announcement.title, Color(0xCCF3F4F6), Color(0xFF111827), {
                GlassmorphismBodyText(config)()
            }, {
                if (url != null) TextButton(onClick = GlassmorphismLinkClick(onLinkClick, config)) { GlassmorphismLinkContent(config)(this) }
            }, close = { IconButton(onClick = onDismiss, content = GlassmorphismCloseIcon) }, highlight = true)
            // NEON and ELEGANT pass a border color, which TemplateFrame draws as a 1dp outline in
            // the card's rounded shape.
            AnnouncementTemplate.NEON -> TemplateFrame(announcement.title, Color(0xFF0A0A1A), Color(0xFF00FFFF), {
                Text(announcement.content, color = Color(0xFFE0E0FF), textAlign = TextAlign.Center, modifier = Modifier.padding(16.dp))
            }, {
                if (url != null) TextButton(onClick = NeonLinkClick(onLinkClick, config)) { NeonLinkLabel(config)(this) }
                OutlinedButton(onClick = onDismiss, border = BorderStroke(1.dp, Color(0xFF00FFFF)), colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFF00FFFF)), content = NeonConfirmLabel)
            }, border = Color(0xFF00FFFF))
            AnnouncementTemplate.CUTE -> TemplateFrame(announcement.title, Color(0xFFFFF0F5), Color(0xFFFF69B4), {
                CuteTemplateBodyText(config)()
            }, {
                // Unlike the branches that pass a prebuilt handler, this one calls
                // CuteTemplateLinkClick and invokes the result inside the click lambda, so both
                // run on each tap rather than at composition.
                if (url != null) TextButton(onClick = { CuteTemplateLinkClick(onLinkClick, config)() }) { with(CuteTemplateLinkText(config)) { invoke() } }
                Button(onClick = onDismiss, colors = ButtonDefaults.buttonColors(Color(0xFFFF69B4)), content = CuteConfirmLabel)
            })
            AnnouncementTemplate.ELEGANT -> TemplateFrame(announcement.title, Color(0xFFFAF7F0), Color(0xFF8B7355), {
                Text(announcement.content, color = Color(0xFF5C4A32), textAlign = TextAlign.Center, modifier = Modifier.padding(16.dp))
            }, {
                if (url != null) TextButton(onClick = { ElegantTemplateLinkClick(onLinkClick, config)() }) { with(ElegantTemplateLinkText(config)) { invoke() } }
                OutlinedButton(onClick = onDismiss, border = BorderStroke(1.dp, Color(0xFFD4AF37)), content = ElegantConfirmLabel)
            }, border = Color(0xFFD4AF37))
            AnnouncementTemplate.FESTIVE -> TemplateFrame(announcement.title, Brush.verticalGradient(listOf(Color(0xFFDC2626), Color(0xFFB91C1C))), Color(0xFFFFD700), {
                FestiveTemplateBodyText(config)()
            }, {
                if (url != null) TextButton(onClick = { FestiveTemplateLinkClick(onLinkClick, config)() }) { with(FestiveTemplateLinkText(config)) { invoke() } }
                Button(onClick = onDismiss, colors = ButtonDefaults.buttonColors(Color(0xFFFFD700), Color(0xFFB91C1C)), content = FestiveConfirmLabel)
            })
            AnnouncementTemplate.DARK -> TemplateFrame(announcement.title, Color(0xFF1F2937), Color.White, {
                Text(announcement.content, color = Color(0xFFD1D5DB), textAlign = TextAlign.Center, modifier = Modifier.padding(16.dp))
            }, {
                if (url != null) TextButton(onClick = { DarkTemplateLinkClick(onLinkClick, config)() }) { with(DarkTemplateLinkText(config)) { invoke() } }
                Button(onClick = onDismiss, colors = ButtonDefaults.buttonColors(Color(0xFF8B5CF6)), content = PlainConfirmLabel)
            })
            AnnouncementTemplate.NATURE -> TemplateFrame(announcement.title, Color(0xFFF0FDF4), Color(0xFF166534), {
                NatureContentText(config)()
            }, {
                if (url != null) TextButton(onClick = NatureLinkClick(onLinkClick, config)) { NatureLinkLabel(config)(this) }
                Button(onClick = onDismiss, colors = ButtonDefaults.buttonColors(Color(0xFF16A34A)), content = NatureConfirmLabel)
            })
        }
    }
}

/**
 * Builds the card shared by all templates. close, border and highlight are optional extras: only
 * XIAOHONGSHU and GLASSMORPHISM pass close, only NEON and ELEGANT pass border, and only
 * GLASSMORPHISM sets highlight.
 */
@Composable
private fun TemplateFrame(
    title: String,
    background: Any,
    titleColor: Color,
    body: @Composable () -> Unit,
    buttons: @Composable ColumnScope.() -> Unit,
    close: (@Composable () -> Unit)? = null,
    border: Color? = null,
    highlight: Boolean = false,
) {
    val shape = RoundedCornerShape(20.dp)
    // The modifier order matters. The 24dp horizontal padding lands outside the card, and clip
    // comes before background so the fill follows the 20dp rounded corners.
    var modifier = Modifier.padding(horizontal = 24.dp).fillMaxWidth().clip(shape)
    // A Brush goes to the Brush overload, and any other value is cast to Color. A value that is
    // neither throws ClassCastException here.
    modifier = if (background is Brush) modifier.background(background) else modifier.background(background as Color)
    // The border is chained after the background, so it draws over the fill. It uses the same
    // shape, so the outline matches the clipped corners.
    if (border != null) modifier = modifier.border(1.dp, border, shape)
    // Whatever GlassmorphismBackground paints sits on top of the fill but under the Box's content.
    if (highlight) modifier = modifier.drawBehind { GlassmorphismBackground(this) }
    // A Box lets the close icon overlay the content at the top-end corner instead of taking a row
    // of its own.
    Box(modifier) {
        Column(Modifier.padding(20.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, color = titleColor, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            body()
            Spacer(Modifier.height(8.dp))
            // Buttons stack vertically and centered, 4dp apart, in the order each branch emits
            // them.
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp), content = buttons)
        }
        // The icon is emitted after the Column, so it draws above the title.
        if (close != null) Box(Modifier.align(Alignment.TopEnd).padding(4.dp)) { close() }
    }
}

/** 模板卡片：色块和名称，选中的带勾。 */
@Composable
internal fun TemplateCard(template: AnnouncementTemplate, isSelected: Boolean, onClick: () -> Unit) {
    // clip comes before clickable so the press ripple stays inside the 12dp rounded shape. The
    // border is 2dp in the template's color when selected, and 1dp neutral otherwise.
    Column(
        modifier = Modifier.padding(4.dp).clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick)
            .border(if (isSelected) 2.dp else 1.dp, if (isSelected) template.color else Color(0xFFCAC4D0), RoundedCornerShape(12.dp))
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(Modifier.size(40.dp).clip(CircleShape).background(template.color), contentAlignment = Alignment.Center) {
            // The check is drawn only on the selected card. Its content description gives screen
            // readers the selected state.
            if (isSelected) Icon(Icons.Default.Check, contentDescription = "已选择", tint = Color.White)
        }
        Spacer(Modifier.height(4.dp))
        Text(template.displayName, style = MaterialTheme.typography.labelMedium)
    }
}

/** 模板列表：横向排列全部模板，点击选择。 */
@Composable
fun AnnouncementTemplateSelector(selected: AnnouncementTemplate, onSelected: (AnnouncementTemplate) -> Unit) {
    // entries keeps declaration order, so the row lists templates in the order the enum declares
    // them.
    val templates = AnnouncementTemplate.entries
    LazyRow {
        // Items are identified only by position. Each item receives the whole list, the current
        // selection and onSelected.
        items(templates.size) { index -> TemplateItemContent(templates, selected, onSelected)(this, index) }
    }
}
