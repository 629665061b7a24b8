/*
 * Renders the HTML-coding chat. MessageBubble picks one of two layouts by message role, and
 * StreamingMessageBubble shows a reply that is still arriving; both reuse ThinkingBox,
 * MessageImages and CodeBlockCard. Each thinking box and code card remembers its own expanded
 * flag, so they open independently and keep their state across recompositions. Callbacks such as
 * onEdit, onFeedback and onPreviewCode only report the user's action upward. The copy button on a
 * reply also writes the clipboard itself before reporting.
 */
package com.brimevo.ui.components.htmlcoding

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.ThumbDown
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brimevo.core.ai.htmlcoding.CodeBlock
import com.brimevo.core.ai.htmlcoding.HtmlCodingMessage
import com.brimevo.core.ai.htmlcoding.MessageRole
import java.io.File

/**
 * 一条消息：用户的消息靠右，可编辑；AI 的回复有思考过程、文字、代码块卡片和图片，可复制、反馈。
 */
@Composable
fun MessageBubble(
    message: HtmlCodingMessage,
    onEdit: () -> Unit,
    onCopy: (String) -> Unit,
    onFeedback: (Boolean) -> Unit,
    onPreviewCode: (CodeBlock) -> Unit = {},
) {
    // Composition locals can only be read in composable scope, so the clipboard is fetched here
    // for use inside the non-composable onClick lambda further down.
    val clipboardManager = LocalClipboardManager.current
    // Any role other than USER falls through to the assistant layout.
    if (message.role == MessageRole.USER) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) {
            // The outer Column aligns End, so this bubble hugs the right edge, and widthIn caps it
            // at 260dp however long the text is.
            Surface(
                color = MaterialTheme.colorScheme.primaryContainer,
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier.widthIn(max = 260.dp),
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    MessageImages(message.images)
                    // Empty content is skipped, so an image-only message shows no blank text line
                    // under its pictures.
                    if (message.content.isNotEmpty()) Text(message.content)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The edited marker appears only for edited messages and sits to the left of the
                // edit button.
                if (message.isEdited) Text("已编辑", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
                IconButton(onClick = onEdit, modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Default.Edit, contentDescription = "编辑消息", modifier = Modifier.size(16.dp))
                }
            }
        }
    } else {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // takeIf turns blank thinking into null, so whitespace-only thinking shows no box at
            // all.
            message.thinkingContent?.takeIf { it.isNotBlank() }?.let { ThinkingBox(it) }
            if (message.content.isNotEmpty()) Text(message.content)
            // Each card gets its own lambdas: copy reports that block's text, and preview hands
            // over the whole block.
            message.codeBlocks.forEach { block ->
                CodeBlockCard(block, onCopy = { onCopy(block.content) }, onPreview = { onPreviewCode(block) })
            }
            MessageImages(message.images)
            Row {
                // The clipboard is written first, then onCopy is told the same text, so the parent
                // never has to touch the clipboard for a reply.
                IconButton(onClick = {
                    clipboardManager.setText(AnnotatedString(message.content))
                    onCopy(message.content)
                }, modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Default.ContentCopy, contentDescription = "复制消息", modifier = Modifier.size(16.dp))
                }
                IconButton(onClick = { onFeedback(true) }, modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Outlined.ThumbUp, contentDescription = "有帮助", modifier = Modifier.size(16.dp))
                }
                IconButton(onClick = { onFeedback(false) }, modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Outlined.ThumbDown, contentDescription = "没帮助", modifier = Modifier.size(16.dp))
                }
            }
        }
    }
}

/** 正在生成的回复：思考过程和已收到的文字。 */
@Composable
fun StreamingMessageBubble(thinkingContent: String, currentContent: String) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp)
            Spacer(Modifier.size(6.dp))
            // The label switches from thinking to generating as soon as the first character of
            // answer text arrives.
            Text(if (currentContent.isEmpty()) "思考中…" else "生成中…", style = MaterialTheme.typography.labelMedium)
        }
        // The box starts open only while no answer text exists yet. Because ThinkingBox remembers
        // only its first value, later content does not collapse a box already on screen.
        if (thinkingContent.isNotEmpty()) ThinkingBox(thinkingContent, initiallyExpanded = currentContent.isEmpty())
        if (currentContent.isNotEmpty()) Text(currentContent)
    }
}

/** 思考过程，点标题展开或收起。 */
@Composable
private fun ThinkingBox(thinking: String, initiallyExpanded: Boolean = false) {
    // remember captures initiallyExpanded once, so a later change to that parameter is ignored for
    // this instance.
    val expanded = remember { mutableStateOf(initiallyExpanded) }
    Surface(color = MaterialTheme.colorScheme.surfaceVariant, shape = RoundedCornerShape(8.dp), modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(8.dp)) {
            Text(
                if (expanded.value) "思考过程 ▲" else "思考过程 ▼",
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.clickable(onClick = CodeBlockCardToggleAction(expanded)),
            )
            if (expanded.value) {
                Text(thinking, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

@Composable
private fun MessageImages(images: List<String>) {
    // With no images, nothing is emitted, not even the padded row.
    if (images.isEmpty()) return
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(bottom = 6.dp)) {
        // Paths are loaded as local files. One image shows at 160dp, while two or more shrink to
        // 72dp squares cropped to fill.
        images.forEach { path ->
            AsyncImage(
                model = File(path),
                contentDescription = "图片",
                modifier = Modifier.size(if (images.size == 1) 160.dp else 72.dp).clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * 代码块卡片：语言标签、行数、复制、预览（HTML）和展开；收起时只显示前几行。
 */
@Composable
fun CodeBlockCard(codeBlock: CodeBlock, onCopy: () -> Unit, onPreview: () -> Unit) {
    val clipboardManager = LocalClipboardManager.current
    val expanded = remember { mutableStateOf(false) }
    // lines() splits on any line break, and a trailing newline adds an empty last line, so
    // "a\nb\n" counts as 3 lines.
    val lines = codeBlock.content.lines()
    Card(
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1E1E)),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 8.dp)) {
            Box(modifier = Modifier.clip(RoundedCornerShape(4.dp))) {
                // The composable returned by CodeBlockCardTextContent is invoked at once inside
                // the dark label surface.
                Surface(color = Color(0xFF3C3C3C)) { CodeBlockCardTextContent(codeBlock)() }
            }
            Text(
                "${codeBlock.filename ?: ""} ${lines.size} 行".trim(),
                color = Color(0xFFBBBBBB),
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(start = 8.dp).weight(1f),
            )
            IconButton(onClick = CodeBlockCardCopyAction(clipboardManager, codeBlock, onCopy)) {
                Icon(Icons.Default.ContentCopy, contentDescription = "复制代码", tint = Color.White)
            }
            // The match is exact and case-sensitive, so only a language of "html" gets the preview
            // button.
            if (codeBlock.language == "html") {
                IconButton(onClick = onPreview) { Icon(Icons.Default.PlayArrow, contentDescription = "预览", tint = Color.White) }
            }
            IconButton(onClick = CodeBlockCardToggleAction(expanded)) {
                Icon(
                    if (expanded.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                    contentDescription = if (expanded.value) "收起" else "展开",
                    tint = Color.White,
                )
            }
        }
        // A block of more than six lines shows its first six plus a "…" line until expanded; for
        // example, 10 lines show 6 + "…". A block of six or fewer always shows in full, so the
        // toggle changes nothing visible then.
        Text(
            if (expanded.value || lines.size <= 6) codeBlock.content else lines.take(6).joinToString("\n") + "\n…",
            color = Color(0xFFD4D4D4),
            fontFamily = FontFamily.Monospace,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(8.dp).horizontalScroll(rememberScrollState()),
        )
    }
}
