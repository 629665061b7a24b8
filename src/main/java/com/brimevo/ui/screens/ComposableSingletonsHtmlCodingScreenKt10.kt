package com.brimevo.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Style
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda

/**
 * Draws an 18dp style icon with no description, so accessibility services treat it as decorative.
 */
internal class `ComposableSingletons$HtmlCodingScreenKt$10` : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C1080@40936L65:HtmlCodingScreen.kt#biqh50")
        // 参数未变化且允许跳过时，跳过本次重组
        if ((changed and 0b1011) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1617084940, changed, -1, "com.brimevo.ui.screens.ComposableSingletons\$HtmlCodingScreenKt.lambda-18.<anonymous> (HtmlCodingScreen.kt:1080)")
        }
        // A null description means screen readers skip this icon. The text next to it has to carry
        // the meaning.
        Icon(Icons.Outlined.Style, null, Modifier.size(18.dp))
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {
        /**
         * One shared instance means the Modifier is built only when the body actually runs, not
         * per caller.
         */
        @JvmField
        val INSTANCE: `ComposableSingletons$HtmlCodingScreenKt$10` = `ComposableSingletons$HtmlCodingScreenKt$10`()
    }
}
