package com.brimevo.core.activation

/** Which limits an activation code carries, with its name in the add dialog. */
enum class ActivationCodeType(val displayName: String) {
    PERMANENT("永久有效"),
    TIME_LIMITED("限时"),
    USAGE_LIMITED("限次"),
    COMBINED("限时且限次"),
}
