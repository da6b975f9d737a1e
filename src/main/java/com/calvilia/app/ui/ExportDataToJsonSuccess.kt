/*
 * Hands the backup to onSuccess as one string, serialized by JSONObject.toString() in compact form
 * without indentation.
 */
package com.calvilia.app.ui

import org.json.JSONObject

internal fun exportDataToJsonSuccess(onSuccess: (String) -> Unit, json: JSONObject) {
    onSuccess(json.toString())
}
