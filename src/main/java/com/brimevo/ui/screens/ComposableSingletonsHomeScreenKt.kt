package com.brimevo.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Compose 单例 Lambda 类。
 * 用于在 Composable 函数中缓存重复使用的 Lambda，避免每次重组重新创建。
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$HomeScreenKt` {
    /**
     * Each field is built once when the object is first used, so callers reuse one lambda instance
     * rather than allocating a new one on every recomposition. The first argument is the group key
     * for that lambda, and each field needs its own key. The false flag means the lambda is not
     * tracked for its own recomposition.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1048751513, false, `ComposableSingletons$HomeScreenKt$1`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * Field numbering does not follow the numeric suffix of the wrapped class, so lambda_2 wraps
     * class 12. Do not reorder the fields by the suffix.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(184005563, false, `ComposableSingletons$HomeScreenKt$12`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(327057270, false, `ComposableSingletons$HomeScreenKt$23`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(750069139, false, `ComposableSingletons$HomeScreenKt$31`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(1246320223, false, `ComposableSingletons$HomeScreenKt$32`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(-261166788, false, `ComposableSingletons$HomeScreenKt$33`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(-1287430402, false, `ComposableSingletons$HomeScreenKt$34`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(1500049883, false, `ComposableSingletons$HomeScreenKt$35`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(473786269, false, `ComposableSingletons$HomeScreenKt$36`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_10: Function2<Composer, Int, Unit> = composableLambdaInstance(-1033700742, false, `ComposableSingletons$HomeScreenKt$2`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(-2059964356, false, `ComposableSingletons$HomeScreenKt$3`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_12: Function2<Composer, Int, Unit> = composableLambdaInstance(727515929, false, `ComposableSingletons$HomeScreenKt$4`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_13: Function2<Composer, Int, Unit> = composableLambdaInstance(-298747685, false, `ComposableSingletons$HomeScreenKt$5`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_14: Function2<Composer, Int, Unit> = composableLambdaInstance(-1806234696, false, `ComposableSingletons$HomeScreenKt$6`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_15: Function2<Composer, Int, Unit> = composableLambdaInstance(2055526533, false, `ComposableSingletons$HomeScreenKt$7`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_16: Function2<Composer, Int, Unit> = composableLambdaInstance(-995885778, false, `ComposableSingletons$HomeScreenKt$8`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_17: Function2<Composer, Int, Unit> = composableLambdaInstance(-66725683, false, `ComposableSingletons$HomeScreenKt$9`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * This one runs inside a lazy list item, so it receives a LazyItemScope as its receiver
     * instead of having no receiver.
     */
    internal val lambda_18: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(231914018, false, `ComposableSingletons$HomeScreenKt$10`.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    /**
     * Row content lambdas take RowScope. The invoke of the wrapped class must accept that scope as
     * its first parameter.
     */
    internal val lambda_19: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(769038534, false, `ComposableSingletons$HomeScreenKt$11`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_20: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1545286088, false, `ComposableSingletons$HomeScreenKt$13`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_21: Function2<Composer, Int, Unit> = composableLambdaInstance(-2046141235, false, `ComposableSingletons$HomeScreenKt$14`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_22: Function2<Composer, Int, Unit> = composableLambdaInstance(-988997933, false, `ComposableSingletons$HomeScreenKt$15`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_23: Function2<Composer, Int, Unit> = composableLambdaInstance(856659576, false, `ComposableSingletons$HomeScreenKt$16`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_24: Function2<Composer, Int, Unit> = composableLambdaInstance(-248741893, false, `ComposableSingletons$HomeScreenKt$17`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_25: Function2<Composer, Int, Unit> = composableLambdaInstance(-1085392721, false, `ComposableSingletons$HomeScreenKt$18`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_26: Function2<Composer, Int, Unit> = composableLambdaInstance(1775684978, false, `ComposableSingletons$HomeScreenKt$19`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_27: Function2<Composer, Int, Unit> = composableLambdaInstance(-557152272, false, `ComposableSingletons$HomeScreenKt$20`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_28: Function2<Composer, Int, Unit> = composableLambdaInstance(-1991041869, false, `ComposableSingletons$HomeScreenKt$21`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_29: Function2<Composer, Int, Unit> = composableLambdaInstance(-28911823, false, `ComposableSingletons$HomeScreenKt$22`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_30: Function2<Composer, Int, Unit> = composableLambdaInstance(-1462801420, false, `ComposableSingletons$HomeScreenKt$24`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_31: Function2<Composer, Int, Unit> = composableLambdaInstance(499328626, false, `ComposableSingletons$HomeScreenKt$25`.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_32: Function2<Composer, Int, Unit> = composableLambdaInstance(-934560971, false, `ComposableSingletons$HomeScreenKt$26`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * These three also take RowScope. If the target is changed to a Function2 class, the cast
     * fails when the object is first loaded.
     */
    internal val lambda_33: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(512977488, false, `ComposableSingletons$HomeScreenKt$27`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_34: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2006487896, false, `ComposableSingletons$HomeScreenKt$28`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_35: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1169183495, false, `ComposableSingletons$HomeScreenKt$29`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    /**
     * lambda_36 wraps class 30. The keys are arbitrary, so reusing a key from another field would
     * let two lambdas share one group.
     */
    internal val lambda_36: Function2<Composer, Int, Unit> = composableLambdaInstance(-757739505, false, `ComposableSingletons$HomeScreenKt$30`.INSTANCE) as Function2<Composer, Int, Unit>
}
