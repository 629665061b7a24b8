/*
 * A composable shuffle button that launches a coroutine on the shared scope when pressed. The
 * coroutine fetches one random track and writes the outcome into the loading, error and results
 * states that the search actions also use.
 */
package com.brimevo.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brimevo.core.bgm.OnlineMusicApi
import com.brimevo.core.bgm.OnlineMusicData
import com.brimevo.core.bgm.OnlineMusicResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RandomMusicAction(
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val searchResults: MutableState<List<OnlineMusicData>>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        IconButton(
            onClick = {
                // Fetches one random track and shows it as the only result
                scope.launch {
                    isLoading.value = true
                    // Clears any earlier error before fetching, so a stale message does not sit
                    // next to a new result.
                    errorMessage.value = null
                    val result = OnlineMusicApi.getRandomMusic()
                    if (result is OnlineMusicResult.Success) {
                        // Replaces the whole list with this single track, discarding earlier
                        // search results, and leaves search history alone.
                        searchResults.value = listOf(result.data)
                    } else if (result is OnlineMusicResult.Error) {
                        errorMessage.value = result.message
                    }
                    // Runs after either the Success or the Error branch, so the loading flag drops
                    // in both cases.
                    isLoading.value = false
                }
            },
            content = OnlineMusicSelectorIcons.shuffleIcon
        )
    }
}
