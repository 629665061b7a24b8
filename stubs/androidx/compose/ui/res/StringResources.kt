// Stand-in for Android's androidx.compose.ui.res.stringResource, which Compose desktop does not have:
// reads the string from the activity's resources.
@file:JvmName("StringResources_androidKt")

package androidx.compose.ui.res

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

@Composable
fun stringResource(@StringRes id: Int): String = LocalContext.current.resources.getString(id)
