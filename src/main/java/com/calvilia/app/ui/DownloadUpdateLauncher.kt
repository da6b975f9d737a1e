/*
 * Downloads the file at downloadUrl on the IO dispatcher into an updates folder under the cache
 * directory, first deleting whatever that folder held, and streams it to disk in 8 KB chunks.
 * Progress is reported through _updateStatus as Downloading states throttled by time, then
 * Downloaded with the file path and publishedAt, followed by a button haptic. A non-success
 * response, a missing body or any thrown exception ends in an Error state instead.
 */
package com.calvilia.app.ui

import android.content.Context

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

class DownloadUpdateLauncher(private val downloadUrl: String, private val viewModel: WaterViewModel, private val context: Context, private val fileName: String, private val publishedAt: String) {

    suspend fun run() {
        try {
            val client = OkHttpClient()
            val downloadRequest = Request.Builder().url(downloadUrl).build()
            withContext(Dispatchers.IO) {
                client.newCall(downloadRequest).execute().use { dlResp ->
                    if (!dlResp.isSuccessful) {
                        viewModel._updateStatus.value = UpdateStatus.Error("Download failed with response: ${dlResp.code}")
                        return@withContext
                    }
                    val body = dlResp.body
                    if (body == null) {
                        viewModel._updateStatus.value = UpdateStatus.Error("Download response has no body")
                        return@withContext
                    }
                    // contentLength() is -1 when the server sends no length, which drives the
                    // indeterminate progress branch below.
                    val total = body.contentLength() // may be -1 if unknown
                    val outDir = File(context.cacheDir, "updates")
                    if (!outDir.exists()) outDir.mkdirs()
                    // Remove earlier downloads
                    outDir.listFiles()?.forEach { try { it.delete() } catch (_: Exception) {} }
                    val outFile = File(outDir, fileName)

                    body.byteStream().use { input ->
                        FileOutputStream(outFile).use { fos ->
                            val buf = ByteArray(8 * 1024)
                            var read: Int
                            var downloaded: Long = 0
                            var lastUpdate = 0L
                            while (input.read(buf).also { read = it } != -1) {
                                fos.write(buf, 0, read)
                                downloaded += read
                                val now = System.currentTimeMillis()
                                // Throttle UI updates to ~6-7 fps, and ensure a final 100% emit
                                if (now - lastUpdate > 150 || downloaded == total) {
                                    val progress = if (total > 0) (downloaded.toFloat() / total.toFloat()) else -1f
                                    if (total > 0) {
                                        viewModel._updateStatus.value = UpdateStatus.Downloading(progress, downloaded, total)
                                    } else {
                                        // unknown total length: provide indeterminate indicator
                                        viewModel._updateStatus.value = UpdateStatus.Downloading(-1f, downloaded, -1L)
                                    }
                                    lastUpdate = now
                                }
                            }
                        }
                    }

                    // Download finished and saved
                    viewModel._updateStatus.value = UpdateStatus.Downloaded(outFile.absolutePath, publishedAt)
                    viewModel.triggerButtonHaptic()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel._updateStatus.value = UpdateStatus.Error("Download error: ${e.localizedMessage ?: "Unknown error"}")
        }
    }
}
