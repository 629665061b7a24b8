package com.brimevo.core.activation

/** The answer to an activation code, with the message the activation dialog shows. */
sealed class ActivationResult(val message: String) {
    object Success : ActivationResult("激活成功")
    object Invalid : ActivationResult("激活码无效")
    object Expired : ActivationResult("激活码已过期")
    object UsedUp : ActivationResult("激活码使用次数已用完")
}
