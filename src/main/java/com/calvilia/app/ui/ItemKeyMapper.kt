/*
 * Turns a per-item key lambda into a lookup by list index.
 */
package com.calvilia.app.ui

@Suppress("unused")
private class ItemKeyMapper(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
