/*
 * Hands a backup JSON string to the model's JSON restore, reporting success with a fixed Google
 * Drive message and passing error text through.
 */
package com.calvilia.app.ui

class RestoreFromGoogleDriveTask(
    private val model: WaterViewModel,
    private val backupJsonStr: String,
    private val onSuccess: (String) -> Unit,
    private val onError: (String) -> Unit
) {
    fun run() {
        model.restoreDataFromJson(backupJsonStr, 
            onSuccess = { onSuccess("Successfully restored from Google Drive!") }, 
            onError = { error -> onError(error) }
        )
    }
}
