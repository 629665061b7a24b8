package com.brimevo.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.brimevo.data.model.AppType

/**
 * 媒体类型选择行中"视频"按钮的 onClick 实现。
 * 将 mediaType 设为 VIDEO 并清空已选的 mediaUri。
 */
internal class SetVideoMediaTypeAction(
    private val mediaType: MutableState<AppType>,
    private val mediaUri: MutableState<Uri?>,
) : () -> Unit {
    /**
     * The URI is cleared because media picked for the image type must not stay selected as a
     * video.
     */
    override fun invoke() { mediaType.value = AppType.VIDEO; mediaUri.value = null }
}
