package com.brimevo.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.outlined.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Singleton holder for the About screen's composable lambdas.
 * 通过 Compose 编译器的 ComposableSingleton 机制缓存，避免每次重组重建 Lambda。
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$AboutScreenKt` {

    /**
     * Each key passed to composableLambdaInstance identifies its lambda to the Compose runtime;
     * keys must stay distinct within this object, so copy or renumber them with care.
     */
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(118470817, false, `ComposableSingletons$AboutScreenKt$1`.INSTANCE) as (Composer, Int) -> Unit

    /**
     * Field numbering and the suffix of the referenced class do not match (lambda_2 uses class
     * 10), so go by the class name when tracing a lambda's body.
     */
    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(982287586, false, `ComposableSingletons$AboutScreenKt$10`.INSTANCE) as (Composer, Int) -> Unit

    internal val lambda_3: (Composer, Int) -> Unit = composableLambdaInstance(2065912902, false, `ComposableSingletons$AboutScreenKt$11`.INSTANCE) as (Composer, Int) -> Unit

    /**
     * Lambdas from lambda_4 onward take a ColumnScope receiver, so they can only be passed where a
     * Column-scoped content slot is expected.
     */
    internal val lambda_4: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(-1665229956, false, `ComposableSingletons$AboutScreenKt$12`.INSTANCE) as (ColumnScope, Composer, Int) -> Unit

    internal val lambda_5: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(1646154038, false, `ComposableSingletons$AboutScreenKt$13`.INSTANCE) as (ColumnScope, Composer, Int) -> Unit

    internal val lambda_6: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(-602606803, false, `ComposableSingletons$AboutScreenKt$14`.INSTANCE) as (ColumnScope, Composer, Int) -> Unit

    internal val lambda_7: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(-736310866, false, `ComposableSingletons$AboutScreenKt$15`.INSTANCE) as (ColumnScope, Composer, Int) -> Unit

    internal val lambda_8: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(-870014929, false, `ComposableSingletons$AboutScreenKt$16`.INSTANCE) as (ColumnScope, Composer, Int) -> Unit

    internal val lambda_9: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(-1003718992, false, `ComposableSingletons$AboutScreenKt$17`.INSTANCE) as (ColumnScope, Composer, Int) -> Unit

    internal val lambda_10: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(-1137423055, false, `ComposableSingletons$AboutScreenKt$2`.INSTANCE) as (ColumnScope, Composer, Int) -> Unit

    internal val lambda_11: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(771032116, false, `ComposableSingletons$AboutScreenKt$3`.INSTANCE) as (ColumnScope, Composer, Int) -> Unit

    /**
     * RowScope receiver lets these Text lambdas serve as button content slots.
     */
    internal val lambda_12: @Composable RowScope.() -> Unit = { Text("好的") }

    internal val lambda_13: @Composable RowScope.() -> Unit = { Text("稍后更新") }

    /**
     * lambda_14 and lambda_15 are identical; each is a separate instance, so callers get distinct
     * references.
     */
    internal val lambda_14: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = "复制",
            modifier = Modifier.size(18.dp)
        )
    }

    internal val lambda_15: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = "复制",
            modifier = Modifier.size(18.dp)
        )
    }

    /**
     * The 18.dp size matches the copy icons so the icons line up when shown together.
     */
    internal val lambda_16: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.OpenInNew,
            contentDescription = "打开",
            modifier = Modifier.size(18.dp)
        )
    }

    /**
     * White text assumes a colored badge background supplied by the caller; on a light surface it
     * would be unreadable.
     */
    internal val lambda_17: @Composable () -> Unit = {
        Text(
            text = "最新",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
