/*
 * Fetches a JSON array of releases with the given client and request, picks the one with the
 * latest published_at, and chooses its download link. An .apk asset is preferred over a .zip
 * asset, which is preferred over the release zipball, then a tag archive URL. The outcome is
 * written to the view model's _updateStatus, and a newer release also triggers the fireworks
 * haptic. The silent flag hides error and up-to-date states and, through the
 * last_notified_release_time preference, announces each release only once. Whether a release
 * counts as newer is decided against last_installed_release_time.
 */
package com.calvilia.app.ui

import org.json.JSONArray
import org.json.JSONObject

import okhttp3.OkHttpClient
import okhttp3.Request

class CheckForUpdatesBlock(private val viewModel: WaterViewModel, private val request: Request, private val silent: Boolean, private val client: OkHttpClient) {

    suspend fun run() {
        // execute() blocks the calling thread, and use closes the response on every early return
        // below.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                if (!silent) viewModel._updateStatus.value = UpdateStatus.Error("Failed to fetch release info: ${response.code}")
                return
            }

            val body = response.body?.string()
            if (body.isNullOrBlank()) {
                if (!silent) viewModel._updateStatus.value = UpdateStatus.Error("Empty response from updates API")
                return
            }

            // A body that is not a JSON array makes JSONArray throw, and the exception leaves
            // run() uncaught.
            val arr = JSONArray(body)
            if (arr.length() == 0) {
                if (!silent) viewModel._updateStatus.value = UpdateStatus.UpToDate
                return
            }

            // Build list and pick the newest release by published_at
            val releases = mutableListOf<JSONObject>()
            for (i in 0 until arr.length()) releases.add(arr.getJSONObject(i))
            if (releases.size > 1) {
                releases.sortWith(Comparator { a, b ->
                    val aDate = a.optString("published_at", "")
                    val bDate = b.optString("published_at", "")
                    // Comparing b to a sorts newest first, so index 0 is the latest; fixed-width
                    // timestamps compare correctly as plain strings, and a missing date (empty
                    // string) sorts last.
                    bDate.compareTo(aDate)
                })
            }

            val rel = releases[0]
            val tagName = rel.optString("tag_name", "")
            val name = rel.optString("name", tagName)
            val bodyText = rel.optString("body", "")
            val publishedAt = rel.optString("published_at", "")

            // prefer APK asset if present, else fallback to zip
            var apkUrl = ""
            var apkSize = 0L
            var zipUrl = ""
            var zipSize = 0L

            val assets = rel.optJSONArray("assets")
            if (assets != null) {
                for (j in 0 until assets.length()) {
                    val a = assets.getJSONObject(j)
                    val assetName = a.optString("name", "").lowercase()
                    // If several assets share an extension, the last one in the array overwrites
                    // the earlier ones.
                    if (assetName.endsWith(".apk")) {
                        apkUrl = a.optString("browser_download_url", "")
                        apkSize = a.optLong("size", 0L)
                    } else if (assetName.endsWith(".zip")) {
                        zipUrl = a.optString("browser_download_url", "")
                        zipSize = a.optLong("size", 0L)
                    }
                }
            }

            // Use zipball fallback if no zip asset found
            if (zipUrl.isEmpty()) {
                zipUrl = rel.optString("zipball_url", "")
                if (zipUrl.isEmpty()) {
                    // fallback to archive from tag_name
                    if (tagName.isNotEmpty()) {
                        // Only reached when there is neither a zip asset nor a zipball_url; with
                        // an empty tag the zip URL stays empty.
                        zipUrl = "https://github.com/example-user/example-repo/archive/refs/tags/${tagName}.zip"
                    }
                }
            }

            val downloadUrlFinal = if (apkUrl.isNotEmpty()) apkUrl else zipUrl
            val downloadSize = if (apkUrl.isNotEmpty()) apkSize else zipSize

            val lastInstalled = viewModel.prefs.getString("last_installed_release_time", "") ?: ""
            if (viewModel.isNewerThan(publishedAt, lastInstalled)) {
                val lastNotified = viewModel.prefs.getString("last_notified_release_time", "") ?: ""
                // A manual check always announces, while a silent check announces only a
                // publishedAt it has not recorded yet, then stores it so later silent runs stay
                // quiet.
                if (!silent || lastNotified != publishedAt) {
                    if (silent) viewModel.prefs.edit().putString("last_notified_release_time", publishedAt).apply()
                    viewModel.triggerFireworksHaptic()
                    viewModel._updateStatus.value = UpdateStatus.UpdateAvailable(
                        tagName, name, bodyText, downloadUrlFinal, downloadSize, publishedAt, apkUrl.isNotEmpty(), zipUrl
                    )
                }
            } else {
                if (!silent) viewModel._updateStatus.value = UpdateStatus.UpToDate
            }

        }
    }
}
