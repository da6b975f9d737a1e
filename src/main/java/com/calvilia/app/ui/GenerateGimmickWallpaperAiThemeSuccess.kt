/*
 * Passes the generated theme to onSuccess as the same JSONObject instance, with no copy or
 * serialization.
 */
package com.calvilia.app.ui

import org.json.JSONObject

internal fun generateGimmickWallpaperAiThemeSuccess(onSuccess: (JSONObject) -> Unit, jsonObject: JSONObject) {
    onSuccess(jsonObject)
}
