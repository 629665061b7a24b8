package com.brimevo.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda

/**
 * Icon for a guide entry, tinted with the theme's onPrimaryContainer color so it contrasts on a
 * primary-container background.
 */
internal class `ComposableSingletons$HtmlCodingScreenKt$11` : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C1222@46562L11,1218@46308L322:HtmlCodingScreen.kt#biqh50")
        // 参数未变化且允许跳过时，跳过本次重组
        if ((changed and 0b1011) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-2059566603, changed, -1, "com.brimevo.ui.screens.ComposableSingletons\$HtmlCodingScreenKt.lambda-19.<anonymous> (HtmlCodingScreen.kt:1218)")
        }
        // The 8dp padding enlarges the drawn area around the icon, and the explicit tint overrides
        // the default content color.
        Icon(Icons.Outlined.MenuBook, null, Modifier.padding(8.dp), MaterialTheme.colorScheme.onPrimaryContainer)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {
        /**
         * Kept as a static singleton so every reference points at this same object.
         */
        @JvmField
        val INSTANCE: `ComposableSingletons$HtmlCodingScreenKt$11` = `ComposableSingletons$HtmlCodingScreenKt$11`()
    }
}
