package com.brimevo.core.activation

import android.content.Context
import com.brimevo.data.dao.WebAppDao
import java.security.SecureRandom

/**
 * Makes and checks the activation codes of created apps; reached as
 * `BrimeVoApplication.instance.activationManager`. What each code has been used for is kept in
 * SharedPreferences per app (a saved app's id, or -1 in a built app): the time of its first use,
 * its uses, and the code the app is activated with.
 */
class ActivationManager(context: Context, private val dao: () -> WebAppDao) {
    private val random = SecureRandom()
    private val prefs = context.getSharedPreferences("activation", Context.MODE_PRIVATE)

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
     * Checks [code] (trimmed, any case) against the app's [codes]; a wrong, expired or used-up code
     * is refused. A success counts as a use and activates the app, stored through
     * updateActivationStatus for a saved app.
     */
    suspend fun verifyActivationCode(appId: Long, code: String, codes: List<ActivationCode>): ActivationResult {
        val match = codes.firstOrNull { it.code.equals(code.trim(), ignoreCase = true) } ?: return ActivationResult.Invalid
        val result = use(appId, match)
        if (result == ActivationResult.Success) {
            prefs.edit().putString("$appId", match.code).apply()
            if (appId > 0) dao().updateActivationStatus(appId, true)
        }
        return result
    }

    /**
     * At an app's start: true while it is activated with a code that is still among [codes] and
     * within its limits, counting this start as a use; otherwise the activation is dropped.
     */
    suspend fun checkActivation(appId: Long, codes: List<ActivationCode>): Boolean {
        val saved = prefs.getString("$appId", null)
        val match = codes.firstOrNull { it.code == saved }
        if (match != null && use(appId, match) == ActivationResult.Success) return true
        prefs.edit().remove("$appId").apply()
        if (appId > 0) dao().updateActivationStatus(appId, false)
        return false
    }

    /** Counts one use of [code]: refused once its time since the first use or its uses are spent. */
    private fun use(appId: Long, code: ActivationCode): ActivationResult {
        val key = "$appId/${code.code}"
        val now = System.currentTimeMillis()
        val firstUse = prefs.getLong("$key/first", now)
        val uses = prefs.getInt("$key/uses", 0)
        return when {
            code.timeLimitMs != null && now - firstUse >= code.timeLimitMs -> ActivationResult.Expired
            code.usageLimit != null && uses >= code.usageLimit -> ActivationResult.UsedUp
            else -> ActivationResult.Success.also { prefs.edit().putLong("$key/first", firstUse).putInt("$key/uses", uses + 1).apply() }
        }
    }

    private companion object {
        // Letters and digits that cannot be mistaken for each other (no 0/O, 1/I/L).
        const val CODE_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"
    }
}
