/*
 * Tests the activation code dialog's rules by calling its confirm and field-change actions
 * directly with state holders, with no UI. The last test calls ActivationManager's generator and
 * checks the format, the carried fields, and that two calls give different codes.
 */
package com.brimevo.ui.components

import androidx.compose.runtime.mutableStateOf
import com.brimevo.BrimeVoApplication
import com.brimevo.core.activation.ActivationCode
import com.brimevo.core.activation.ActivationCodeType
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddActivationCodeRulesTest {
    /**
     * Four groups of four characters joined by hyphens. The letters are A–Z without I, L and O,
     * and the digits are 2–9.
     */
    private val codeFormat = Regex("[A-HJKMNP-Z2-9]{4}(-[A-HJKMNP-Z2-9]{4}){3}")

    /** What the dialog's confirm gives for these inputs, with 7 days and 3 uses typed. */
    private fun confirm(type: ActivationCodeType, useCustom: Boolean = false, custom: String = "", note: String = ""): ActivationCode {
        var result: ActivationCode? = null
        // Builds the confirm action from state holders and runs it once, and the callback keeps
        // the resulting code.
        AddActivationCodeDialogConfirmAction(
            { result = it }, mutableStateOf(type), mutableStateOf("7"), mutableStateOf("3"),
            mutableStateOf(useCustom), mutableStateOf(custom), mutableStateOf(note),
        )()
        return result!!
    }

    @Test
    fun typeDecidesWhichLimitsApply() {
        val week = TimeUnit.DAYS.toMillis(7)
        // Runs confirm once per type and collects each code's time limit and usage limit.
        val limits = ActivationCodeType.entries.associateWith { confirm(it).let { code -> code.timeLimitMs to code.usageLimit } }
        // 7 days is 604,800,000 ms. Only TIME_LIMITED and COMBINED keep the time limit, and only
        // USAGE_LIMITED and COMBINED keep the 3 uses.
        assertEquals(
            mapOf(
                ActivationCodeType.PERMANENT to (null to null),
                ActivationCodeType.TIME_LIMITED to (week to null),
                ActivationCodeType.USAGE_LIMITED to (null to 3),
                ActivationCodeType.COMBINED to (week to 3),
            ),
            limits,
        )
    }

    @Test
    fun customCodeIsTrimmedABlankOneIsGeneratedAndABlankNoteIsNull() {
        // A custom code keeps its inner text with surrounding spaces removed, and a non-blank note
        // is kept as is.
        assertEquals(ActivationCode("VIP-1", ActivationCodeType.PERMANENT, null, null, "内测"),
            confirm(ActivationCodeType.PERMANENT, useCustom = true, custom = "  VIP-1 ", note = "内测"))
        // A custom code of spaces only falls back to a generated one, and a note of spaces only
        // becomes null.
        val generated = confirm(ActivationCodeType.USAGE_LIMITED, useCustom = true, custom = "   ", note = "  ")
        assertTrue(generated.code.matches(codeFormat))
        assertEquals(ActivationCode(generated.code, ActivationCodeType.USAGE_LIMITED, null, 3, null), generated)
    }

    @Test
    fun numberFieldsTakeOnlyDigits() {
        val days = mutableStateOf("7")
        val uses = mutableStateOf("3")
        // Each input has a minus sign, a dot or a letter, so both fields keep their old values.
        listOf("-1", "1.5", "2x").forEach {
            AddActivationCodeDialogTimeLimitDaysChangeAction(days)(it)
            AddActivationCodeDialogUsageLimitChangeAction(uses)(it)
        }
        assertEquals("7" to "3", days.value to uses.value)
        AddActivationCodeDialogTimeLimitDaysChangeAction(days)("30")
        // An empty input is accepted, which lets a field be cleared.
        AddActivationCodeDialogUsageLimitChangeAction(uses)("")
        assertEquals("30" to "", days.value to uses.value)
    }

    @Test
    fun generatedCodesAreRandomInTheirFormatAndCarryTypeLimitsAndNote() {
        val manager = BrimeVoApplication.instance.activationManager
        val code = manager.generateActivationCode(ActivationCodeType.COMBINED, 1000L, 5, "备注")
        assertTrue(code.code, code.code.matches(codeFormat))
        assertEquals(ActivationCode(code.code, ActivationCodeType.COMBINED, 1000L, 5, "备注"), code)
        // A second generated code differs from the first.
        assertNotEquals(code.code, manager.generateActivationCode(ActivationCodeType.PERMANENT, null, null, null).code)
    }
}
