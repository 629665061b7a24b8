package com.brimevo.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

/**
 * Takes (Composer, changed) with no receiver. The caller shares the single INSTANCE defined below.
 */
internal class `ComposableSingletons$HtmlCodingScreenKt$1` : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // The source-location string is only for tooling. It does not affect what is drawn.
        sourceInformation(composer, "C347@14259L35:HtmlCodingScreen.kt#biqh50")
        // 参数未变化且允许跳过时，跳过本次重组
        if ((changed and 0b1011) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Tracing calls are paired. The start only happens when a trace is running, and the end is
        // guarded by the same check, so they stay balanced.
        if (isTraceInProgress()) {
            traceEventStart(2099328249, changed, -1, "com.brimevo.ui.screens.ComposableSingletons\$HtmlCodingScreenKt.lambda-1.<anonymous> (HtmlCodingScreen.kt:347)")
        }
        // The content description is given so accessibility services announce this back icon. It
        // is the only label the icon has.
        Icon(Icons.Default.ArrowBack, "返回")
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {
        /**
         * Exposed as a static field so the singleton holder can read INSTANCE directly without
         * going through the companion.
         */
        @JvmField
        val INSTANCE: `ComposableSingletons$HtmlCodingScreenKt$1` = `ComposableSingletons$HtmlCodingScreenKt$1`()
    }
}
