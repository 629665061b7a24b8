/*
 * A shared callback that does nothing when invoked, for slots needing an action.
 */
package com.brimevo.ui.components

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
