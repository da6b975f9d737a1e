/*
 * Turns a per-item content-type lambda into a lookup by list index.
 */
package com.calvilia.app.ui

@Suppress("unused")
private class ItemContentTypeMapper(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
