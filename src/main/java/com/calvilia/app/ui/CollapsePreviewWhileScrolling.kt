/*
 * Forces the preview closed whenever scrolling is in progress, and otherwise leaves it unchanged.
 */
package com.calvilia.app.ui

import androidx.compose.runtime.MutableState

private fun collapsePreviewWhileScrolling(isScrollInProgress: Boolean, isPreviewExpanded: MutableState<Boolean>) {
    if (isScrollInProgress) isPreviewExpanded.value = false
}
