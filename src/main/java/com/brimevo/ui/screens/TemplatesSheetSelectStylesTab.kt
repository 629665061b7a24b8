package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

// 标签切换 Tab2: selectedTab(1)
internal class TemplatesSheetSelectStylesTab(
  private val selectedTab: MutableState<Int>,
) : () -> Unit {
  /**
   * Selects the second tab by writing one to the shared tab state.
   */
  override fun invoke() {
    selectedTab.value = 1
  }
}
