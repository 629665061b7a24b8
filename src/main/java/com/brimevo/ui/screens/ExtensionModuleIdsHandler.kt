package com.brimevo.ui.screens

import com.brimevo.ui.viewmodel.MainViewModel

/**
 * Callback that replaces the app's selected extension module ids with the given set.
 */
internal class ExtensionModuleIdsHandler(private val viewModel: MainViewModel) : (Set<String>) -> Unit {
    /**
     * Every call sends the full set; ids missing from it become unselected.
     */
    override fun invoke(value: Set<String>) {
        viewModel.updateEditState(ExtensionModuleIdsUpdate(value))
    }
}
