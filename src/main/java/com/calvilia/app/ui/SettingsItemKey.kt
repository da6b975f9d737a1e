/*
 * Maps a list index to the value that key returns for that item.
 */
package com.calvilia.app.ui

private class SettingsItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
