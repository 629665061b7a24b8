/*
 * Emits three Material 3 Tab items that all read and write one shared MutableState. Each tab is
 * marked selected when selectedTabValue returns its index. Clicking a tab runs an action that is
 * built around that same state, which keeps the selection in one place.
 */
package com.brimevo.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.brimevo.R

/**
 * Renders three tabs whose indices 0, 1, 2 must agree with SelectThemesTabAction, SelectDarkModeTabAction and SelectAnimationTabAction.
 */
@Composable
fun TabsContent(
    selectedTab: MutableState<Int>
) {
    // remember creates each click action once, so recompositions reuse it instead of building a
    // new object every time.
    Tab(
        selected = (selectedTabValue(selectedTab) == 0),
        onClick = remember { SelectThemesTabAction(selectedTab) },
        text = { RealText(stringResource(R.string.applocklight_text_85c2924c)) },
        icon = { IconImage(imageVector = SmartAssistIc) }
    )
    // Index 1 is selected only when the shared state yields 1. For example, after
    // SelectDarkModeTabAction runs, this tab shows as active.
    Tab(
        selected = (selectedTabValue(selectedTab) == 1),
        onClick = remember { SelectDarkModeTabAction(selectedTab) },
        text = { RealText(stringResource(R.string.applocklight_text_7ca41ad6)) },
        icon = { IconImage(imageVector = ColorLensIc) }
    )
    // This is the last tab, and its index 2 is the highest value the selection is compared
    // against.
    Tab(
        selected = (selectedTabValue(selectedTab) == 2),
        onClick = remember { SelectAnimationTabAction(selectedTab) },
        text = { RealText(stringResource(R.string.applocklight_text_8c878d73)) },
        icon = { IconImage(imageVector = TuneIc) }
    )
}
