/*
 * Sorts File objects newest first by their modification time.
 */
package com.calvilia.app.ui

import java.io.File
import java.util.Comparator

class LastModifiedDescendingComparator<T> : Comparator<Any?> {

    override fun compare(left: Any?, right: Any?): Int {
        // Swapped arguments give descending order; a non-File element throws ClassCastException.
        return compareValues((right as File).lastModified(), (left as File).lastModified())
    }
}
