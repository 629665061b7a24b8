package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

// 标签切换 Tab1: selectedTab(0)
internal class TemplatesSheetSelectTemplatesTab(
  private val selectedTab: MutableState<Int>,
) : () -> Unit {
  /**
   * Selects the first tab by writing zero to the shared tab state.
   */
  override fun invoke() {
    selectedTab.value = 0
  }
}
