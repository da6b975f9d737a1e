package com.calvilia.app.ui

// Default content type for list items: every item gets none.
@Suppress("unused")
private object DefaultItemContentType : (Any?) -> Any? {
    /**
     * The item is never read, so any value, null included, is accepted.
     */
    override fun invoke(item: Any?): Any? = null
}
