/*
 * A TextView shows percentage progress while a background thread streams the file to disk. Each
 * change is posted back to the UI thread, which also updates the notification. The notification is
 * created before the first progress update and destroyed once the download ends, whether it
 * succeeded or failed.
 */
package wx.game.sdk.plugin.update

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import wx.game.sdk.plugin.SDKConfig
import wx.game.sdk.plugin.utils.AppUtil
import wx.game.sdk.plugin.utils.LogUtil

/**
 * Downloads the game's update from SDKConfig.testUpdateApkUrl into the app's files, with its
 * progress on screen and in the notification.
 */
class GameUpdateActivity : Activity() {

    companion object {
        const val TAG = "GameUpdateActivity"
        const val APK_NAME = "update.apk"
        /**
         * Progress counts in thousandths, so the text moves in steps of 0.1%: 455 shows as 45.5%.
         */
        const val MAX = 1000
    }

    private lateinit var progressText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressText = TextView(this)
        setContentView(progressText)
        GameUpdateNotifyHelper.createNotify(this)
        showProgress(0)
        val url = SDKConfig.testUpdateApkUrl
        // Any earlier update.apk is overwritten, because outputStream truncates the file.
        val file = File(filesDir, APK_NAME)
        Thread { download(url, file) }.start()
    }

    private fun download(url: String, file: File) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            val total = connection.contentLengthLong
            var read = 0L
            var progress = 0
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var n = input.read(buffer)
                    while (n >= 0) {
                        output.write(buffer, 0, n)
                        read += n
                        // With no known length (contentLengthLong is -1), progress stays 0;
                        // otherwise, 2 MB read of 8 MB gives 250.
                        val now = if (total > 0) (read * MAX / total).toInt() else 0
                        // Only changed values are posted, at most MAX + 1 distinct ones, rather
                        // than one for each buffer.
                        if (now != progress) {
                            progress = now
                            runOnUiThread { showProgress(now) }
                        }
                        n = input.read(buffer)
                    }
                }
            }
        } catch (e: IOException) {
            // Errors are only logged; the screen keeps its last progress.
            LogUtil.e(TAG, e)
        } finally {
            runOnUiThread { GameUpdateNotifyHelper.destroy() }
        }
    }

    private fun showProgress(progress: Int) {
        GameUpdateNotifyHelper.uploadProgress(progress)
        progressText.text = AppUtil.createPlan(progress, MAX)
    }
}
