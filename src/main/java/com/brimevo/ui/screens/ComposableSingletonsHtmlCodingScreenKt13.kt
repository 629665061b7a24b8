package com.brimevo.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda

/**
 * Button row content: an icon, a 4dp gap, then text. It takes RowScope because it is placed inside
 * a row.
 */
internal class `ComposableSingletons$HtmlCodingScreenKt$13` : Lambda<Unit>(3), Function3<RowScope, Composer, Int, Unit> {
    override operator fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C1407@54848L62,1408@54931L39,1409@54991L12:HtmlCodingScreen.kt#biqh50")
        // 参数未变化且允许跳过时，跳过本次重组
        if ((changed and 0b1010001) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1944814149, changed, -1, "com.brimevo.ui.screens.ComposableSingletons\$HtmlCodingScreenKt.lambda-20.<anonymous> (HtmlCodingScreen.kt:1407)")
        }
        // The icon is decorative (null description) because the text after it already names the
        // action.
        Icon(Icons.Default.Add, null, Modifier.size(18.dp))
        // The spacer keeps the icon and the text 4dp apart. Without it the two would touch inside
        // the row.
        Spacer(Modifier.width(4.dp))
        Text("保存版本")
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {
        @JvmField
        val INSTANCE: `ComposableSingletons$HtmlCodingScreenKt$13` = `ComposableSingletons$HtmlCodingScreenKt$13`()
    }
}
