package com.brimevo.core.activation

/**
 * An activation code of a created app, with its optional time and usage limits.
 */
data class ActivationCode(
    val code: String = "",
    val type: ActivationCodeType = ActivationCodeType.PERMANENT,
    val timeLimitMs: Long? = null,
    val usageLimit: Int? = null,
    val note: String? = null,
)
