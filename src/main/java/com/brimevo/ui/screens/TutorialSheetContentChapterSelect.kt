/*
 * Handles a click on a tutorial chapter: it makes that chapter the selected one and resets the
 * section index to 0.
 */
package com.brimevo.ui.screens

import androidx.compose.runtime.MutableState

import com.brimevo.core.ai.htmlcoding.HtmlCodingTutorial

internal class TutorialSheetContentChapterSelect(
  private val chapter: HtmlCodingTutorial.TutorialChapter,
  private val selectedChapterId: MutableState<String>,
  private val selectedSectionIndex: MutableState<Int>,
) : () -> Unit {
  override fun invoke() {
    selectedChapterId.value = chapter.id
    selectedSectionIndex.value = 0
  }
}
