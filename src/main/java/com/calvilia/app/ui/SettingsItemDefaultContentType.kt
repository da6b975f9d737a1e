/*
 * Content-type function that returns null for every item it receives.
 */
package com.calvilia.app.ui

private object SettingsItemDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
