package com.brimevo.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

/**
 * The "代码库" label gives the folder icon an accessible name, because this icon stands alone as a
 * button's content.
 */
internal class `ComposableSingletons$HtmlCodingScreenKt$12` : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C353@14491L34:HtmlCodingScreen.kt#biqh50")
        // 参数未变化且允许跳过时，跳过本次重组
        if ((changed and 0b1011) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-128569528, changed, -1, "com.brimevo.ui.screens.ComposableSingletons\$HtmlCodingScreenKt.lambda-2.<anonymous> (HtmlCodingScreen.kt:353)")
        }
        // If the label is removed, screen readers have nothing to announce for this control.
        Icon(Icons.Outlined.Folder, "代码库")
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {
        /**
         * A single static instance avoids allocating this lambda at each use site.
         */
        @JvmField
        val INSTANCE: `ComposableSingletons$HtmlCodingScreenKt$12` = `ComposableSingletons$HtmlCodingScreenKt$12`()
    }
}
