package com.calvilia.app.ui

// Default content type for lazy list items: every item maps to null.
internal object NullItemContentType : (Any?) -> Nothing? {
    /**
     * One shared null type lets any item's slot be reused for another.
     */
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
