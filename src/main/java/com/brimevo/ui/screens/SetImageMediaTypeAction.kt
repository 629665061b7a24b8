package com.brimevo.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.brimevo.data.model.AppType

/**
 * 媒体类型选择行中"图片"按钮的 onClick 实现。
 * 将 mediaType 设为 IMAGE 并清空已选的 mediaUri。
 */
internal class SetImageMediaTypeAction(
    private val mediaType: MutableState<AppType>,
    private val mediaUri: MutableState<Uri?>,
) : () -> Unit {
    /**
     * The URI is cleared because media picked for the video type must not stay selected as an
     * image.
     */
    override fun invoke() { mediaType.value = AppType.IMAGE; mediaUri.value = null }
}
