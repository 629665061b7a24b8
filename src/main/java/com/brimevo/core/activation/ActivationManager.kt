package com.brimevo.core.activation

import android.content.Context
import com.brimevo.BrimeVoApplication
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

    /**
     * Checks [input] against the codes of the app [appKey]: a wrong code is refused, and so is one
     * whose time limit has passed since its first use or whose uses are spent; an accepted use is
     * counted.
     */
    fun verifyActivationCode(appKey: String, input: String, codes: List<ActivationCode>): Boolean {
        val code = codes.firstOrNull { it.code == input.trim() } ?: return false
        val prefs = BrimeVoApplication.instance.getSharedPreferences("activation_uses", Context.MODE_PRIVATE)
        val key = "$appKey/${code.code}"
        val now = System.currentTimeMillis()
        val firstUse = prefs.getLong("$key/first", now)
        val uses = prefs.getInt("$key/uses", 0)
        if (code.timeLimitMs != null && now - firstUse > code.timeLimitMs) return false
        if (code.usageLimit != null && uses >= code.usageLimit) return false
        prefs.edit().putLong("$key/first", firstUse).putInt("$key/uses", uses + 1).apply()
        return true
    }

    private companion object {
        // Letters and digits that cannot be mistaken for each other (no 0/O, 1/I/L).
        const val CODE_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"
    }
}
