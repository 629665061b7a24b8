package com.brimevo.core.activation

import java.security.SecureRandom

/**
 * Makes the activation codes of created apps; reached as
 * `BrimeVoApplication.instance.activationManager`.
 */
class ActivationManager {
    private val random = SecureRandom()

    /** A new random code such as `K7QF-2MXA-9TZC-H4PB` with the given type, limits and note. */
    fun generateActivationCode(type: ActivationCodeType, timeLimitMs: Long?, usageLimit: Int?, note: String?) =
        ActivationCode(
            code = (1..4).joinToString("-") { (1..4).map { CODE_CHARS[random.nextInt(CODE_CHARS.length)] }.joinToString("") },
            type = type,
            timeLimitMs = timeLimitMs,
            usageLimit = usageLimit,
            note = note,
        )

    private companion object {
        // Letters and digits that cannot be mistaken for each other (no 0/O, 1/I/L).
        const val CODE_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"
    }
}
