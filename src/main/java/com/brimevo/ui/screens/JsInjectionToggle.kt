/*
 * Boolean callback that copies the value into the view model's edit state as jsInjectionEnabled.
 */
package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.MainViewModel

internal class JsInjectionToggle(private val viewModel: MainViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.updateEditState { it.copy(jsInjectionEnabled = value) }
    }
}
