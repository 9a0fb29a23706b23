/*
 * Shows a progress notification for a game update download, which opens GameUpdateActivity when
 * tapped. createNotify must run first, because it sets the lateinit manager and builder that
 * uploadProgress and destroy use. Without that, the later calls throw. uploadProgress reposts the
 * same builder under id 100 on a 0 to 1000 scale, and destroy removes the notifications.
 */
package wx.game.sdk.plugin.update

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils

import wx.game.sdk.plugin.R2
import wx.game.sdk.plugin.utils.AppUtil
import wx.game.sdk.plugin.utils.PhoneUtil
import wx.game.sdk.plugin.utils.ResourceUtil

object GameUpdateNotifyHelper {

	private lateinit var manager: NotificationManager
	private lateinit var notificationBuild: Notification.Builder

	@JvmStatic
	fun createNotify(activity: Activity) {
		manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val iconRes = ResourceUtil.getDrawableId(activity, R2.drawable.wx_ic_logo)
		val intent = Intent(activity, GameUpdateActivity::class.java)
		// FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras
		// rather than keeping its old ones.
		val pendingIntent = PendingIntent.getActivity(
			activity,
			0,
			intent,
			PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
		)
		notificationBuild = Notification.Builder(activity)
		// From API 26 a notification must name a channel. The low-importance GAME_UPDATE channel
		// is created here, and the builder is bound to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channel = NotificationChannel("GAME_UPDATE", "update", NotificationManager.IMPORTANCE_LOW)
			channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
			manager.createNotificationChannel(channel)
			notificationBuild.setChannelId("GAME_UPDATE")
		}
		notificationBuild.setContentText("下载通知")
			.setContentTitle(PhoneUtil.appName + ":游戏更新")
			.setSmallIcon(iconRes).setContentIntent(pendingIntent)
			.setAutoCancel(true).setVisibility(Notification.VISIBILITY_PUBLIC)
			.setProgress(1000, 0, false)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuild.setVisibility(Notification.VISIBILITY_PUBLIC)
		}
	}

	@JvmStatic
	fun uploadProgress(progress: Int) {
		// Progress is measured against 1000, so 250 fills a quarter of the bar. The text from
		// createPlan replaces the content text only when it is non-empty, otherwise the previous
		// text stays.
		val plan = AppUtil.createPlan(progress, 1000)
		if (!TextUtils.isEmpty(plan)) {
			notificationBuild.setContentText(plan)
		}
		notificationBuild.setProgress(1000, progress, false)
			.setContentTitle(PhoneUtil.appName + ":游戏更新")
		// Reusing id 100 updates the one notification in place instead of adding a new one on each
		// call.
		manager.notify(100, notificationBuild.build())
	}

	@JvmStatic
	fun destroy() {
		// cancelAll removes every notification this app posted, not only the update notification.
		manager.cancelAll()
	}
}
