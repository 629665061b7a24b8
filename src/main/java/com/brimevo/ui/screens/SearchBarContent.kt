/*
 * Composable content that shows either a search field or the title text, depending on the shared
 * search-active flag. The field keeps no text of its own. Each edit goes to viewModel.search, and
 * the shown value is read back from searchQuery. SearchToggleAction flips the same flag, so this
 * content switches on the next recomposition.
 */
package com.brimevo.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.brimevo.ui.viewmodel.MainViewModel

internal class SearchBarContent(
    private val isSearchActive: MutableState<Boolean>,
    private val searchQuery: State<String>,
    private val viewModel: MainViewModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (homeScreenIsSearchActive(isSearchActive)) {
            // The field is controlled. If searchQuery stops reflecting what viewModel.search
            // receives, typed characters will not appear.
            OutlinedTextField(
        value = homeScreenSearchQuery(searchQuery),
        onValueChange = { viewModel.search(it) },
        modifier = Modifier
            .widthIn(max = 200.dp)
            .height(48.dp),
        placeholder = { 
            Text(
                "搜索",
                style = MaterialTheme.typography.bodyMedium
            ) 
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { SearchSubmit(viewModel)(homeScreenSearchQuery(searchQuery)) }),
        textStyle = MaterialTheme.typography.bodyMedium,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = MaterialTheme.colorScheme.primary,
            unfocusedBorderColor = MaterialTheme.colorScheme.outline
        )
    )
        } else {
            // Shown whenever search is inactive.
            Text("BrimeVo", style = MaterialTheme.typography.titleMedium)
        }
    }
}
