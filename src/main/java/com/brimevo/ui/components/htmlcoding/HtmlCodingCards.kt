/*
 * Draws the pieces of the HTML-coding screen: a session row for the drawer, selectable cards for a
 * StyleTemplate and a StyleReference, and the chat input bar. Each composable is stateless.
 * Selection, text and the image list come from the caller, and every change goes back out through
 * callbacks, so the UI changes only when the caller feeds in updated values. The two style cards
 * share one pattern: a 2dp primary border and a check icon when isSelected.
 */
package com.brimevo.ui.components.htmlcoding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brimevo.core.ai.htmlcoding.HtmlCodingSession
import com.brimevo.core.ai.htmlcoding.StyleReference
import com.brimevo.core.ai.htmlcoding.StyleTemplate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 抽屉里的一个会话：标题、消息数和时间，可删除；当前会话高亮。 */
@Composable
fun SessionListItem(session: HtmlCodingSession, isSelected: Boolean, onClick: () -> Unit, onDelete: () -> Unit) {
    // The whole row is clickable for selection. The delete IconButton inside is a separate click
    // target.
    Surface(
        color = if (isSelected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent,
        shape = RoundedCornerShape(12.dp),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 12.dp, top = 4.dp, bottom = 4.dp)) {
            Column(modifier = Modifier.weight(1f)) {
                // Long titles are cut to one line with an ellipsis.
                Text(session.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Date reads updatedAt as epoch milliseconds, and the format uses the default
                // locale. For example, a session with 5 messages shows 5 条消息, then ·, then its
                // month-day and hour:minute.
                Text(
                    "${session.messages.size} 条消息 · ${SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(session.updatedAt))}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "删除会话") }
        }
    }
}

/** 一个页面模板：色块、名称和说明；选中时加边框。 */
@Composable
fun StyleTemplateCard(template: StyleTemplate, isSelected: Boolean, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        border = if (isSelected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The 36dp strip is filled with Color(template.color), which gives each template its own
        // swatch.
        Box(modifier = Modifier.fillMaxWidth().height(36.dp).background(Color(template.color)), contentAlignment = Alignment.Center) {
            if (isSelected) Icon(Icons.Default.Check, contentDescription = "已选", tint = Color.White)
        }
        Column(modifier = Modifier.padding(8.dp)) {
            Text(template.name, style = MaterialTheme.typography.titleSmall)
            Text(template.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** 一个视觉风格：名称、说明和关键词；选中时加边框。 */
@Composable
fun StyleReferenceCard(reference: StyleReference, isSelected: Boolean, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        border = if (isSelected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(12.dp)) {
            Column(modifier = Modifier.weight(1f)) {
                Text(reference.name, style = MaterialTheme.typography.titleSmall)
                Text(reference.description, style = MaterialTheme.typography.bodySmall)
                // Keywords are joined with " · ", so [a, b] becomes "a · b". An empty list leaves
                // this line blank.
                Text(reference.keywords.joinToString(" · "), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            }
            if (isSelected) Icon(Icons.Default.Check, contentDescription = "已选", tint = MaterialTheme.colorScheme.primary)
        }
    }
}

/**
 * 输入区：已附加图片的缩略图（可移除），添加图片、输入框和发送按钮；图片最多 [maxImages] 张。
 */
@Composable
fun ChatInputArea(
    inputText: String,
    onInputChange: (String) -> Unit,
    images: List<String>,
    onAddImage: () -> Unit,
    onRemoveImage: (Int) -> Unit,
    onSend: () -> Unit,
    isLoading: Boolean,
    maxImages: Int = 3,
) {
    Surface(tonalElevation = 2.dp) {
        Column(modifier = Modifier.padding(8.dp)) {
            // The thumbnail row appears only once at least one image is attached, so no empty 8dp
            // gap shows above the input.
            if (images.isNotEmpty()) LazyRow(modifier = Modifier.padding(bottom = 8.dp), content = ChatInputAreaRowContent(images, onRemoveImage))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Adding is disabled once images.size reaches maxImages. With the default of 3,
                // the third attached image disables it. This enabled flag is the only limit
                // applied here.
                IconButton(onClick = onAddImage, enabled = images.size < maxImages) { ChatInputAreaIconContent(images, maxImages)() }
                OutlinedTextField(
                    value = inputText,
                    onValueChange = onInputChange,
                    placeholder = { Text("描述你想要的页面…") },
                    maxLines = 4,
                    modifier = Modifier.weight(1f),
                )
                // Send needs !isLoading and either non-blank text or at least one image. Text of "
                // " alone keeps it disabled, but "  " with one image enables it. Clearing the text
                // after sending happens only through the caller's inputText.
                FilledIconButton(
                    onClick = onSend,
                    enabled = !isLoading && (inputText.isNotBlank() || images.isNotEmpty()),
                    modifier = Modifier.padding(start = 4.dp),
                ) { ChatInputAreaSendContent(isLoading)() }
            }
        }
    }
}
