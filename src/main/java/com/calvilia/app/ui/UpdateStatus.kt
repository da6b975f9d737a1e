/*
 * Five states an update check can report. A when expression over UpdateStatus must handle each
 * subclass, and each subclass carries only the data its state needs, such as download progress or
 * a saved file path.
 */
package com.calvilia.app.ui

/** Where the app's update check and download stand. */
sealed class UpdateStatus {
    data class Error(val message: String) : UpdateStatus()
    data object UpToDate : UpdateStatus()
    data class UpdateAvailable(
        val tagName: String,
        val name: String,
        val body: String,
        val downloadUrl: String,
        val downloadSize: Long,
        val publishedAt: String,
        val isApk: Boolean,
        val zipUrl: String
    ) : UpdateStatus()
    data class Downloading(val progress: Float, val downloaded: Long, val total: Long) : UpdateStatus()
    data class Downloaded(val filePath: String, val publishedAt: String) : UpdateStatus()
}
