/*
 * Schedules and removes JPush local notifications, sets or clears the app badge, and handles taps
 * on push notifications. The activity comes from onCreate(Activity) and is held weakly. Every
 * scheduling, removal, badge and tap call fetches it first and returns if it is gone. The three
 * AddLocalPush overloads build the notification with create and pick a broadcast time from an
 * absolute date, a weekday plus time via getNextWeek, or a delay; then they set the badge. Ids
 * come from changeId, so the same identifier string ties AddLocalPush to RemoveLocalPush. onResume
 * and onPause track foreground state, which pushCallback reads.
 */
package com.wx.jpush;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.valtano.ISDKInit;
import com.valtano.jpush.IPushCallback;
import com.valtano.jpush.IPushManger;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

/**
 * Every push call needs onCreate(Activity) first; otherwise activityWeakReference is null and
 * get() throws. Once the activity has been collected, the calls return silently.
 */
public class JpushUtil implements IPushManger, ISDKInit, IPushCallback {

    public static final String TAG = "JpushUtil";
    /**
     * Set by onResume and cleared by onPause. It is false until the first onResume, so a tap
     * before then counts as coming from the background.
     */
    private boolean isRunningForeground;
    private WeakReference<Activity> activityWeakReference;
    /**
     * Cache for getRegistrationId, where an empty string means not fetched. onDestroy resets it,
     * so the next call queries JPush again.
     */
    private String mRegistrationId = "";

    @Override
    public void onCreate(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Application application) {
    }

    @Override
    public void configDeveloperInfo(String aaid) {
    }

    @Override
    public void AddLocalPush(String identifier, String title, String subTitle, String body, boolean isRepeat, int badge, int year, int month, int day, int hour, int minute, int second) {

        Log.d(TAG, "AddLocalPush: " +
                "identifier:" + identifier + "\n" +
                "title:" + title + "\n" +
                "subTitle:" + subTitle + "\n" +
                "body:" + body + "\n" +
                "isRepeat:" + isRepeat + "\n" +
                "badge:" + badge + "\n" +
                "year:" + year + "\n" +
                "day:" + day + "\n" +
                "hour:" + hour + "\n" +
                "minute:" + minute + "\n" +
                "second:" + second
        );

        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }
        JPushLocalNotification jPushLocalNotification = create(identifier, title, subTitle, body);

        // A year, month or day below 1 means today at the given time. checkTime drops the push if
        // that time has passed; otherwise getNextWeek(0, ...) returns today's date at that time.
        // At 09:00, a request for 08:30 is dropped and one for 21:00 fires at 21:00 today.
        if (year < 1 || month < 1 || day < 1) {
            //早于当前时间在设置会失败 所以拿历史未来日期设置
            boolean needContinue = checkTime(hour, minute, second);
            if (!needContinue) {
                Log.d(TAG, "AddLocalPush: 当前时间已经过了发送本地推送的时间");
                return;
            }
            Date nextWeek = getNextWeek(0, hour, minute, second);
            Log.d(TAG, "AddLocalPush: nextWeek=" + nextWeek.toString());
            jPushLocalNotification.setBroadcastTime(nextWeek);
        } else {
            // With a full date, the values go to JPush as given, with no check against the current
            // time.
            jPushLocalNotification.setBroadcastTime(year, month, day, hour, minute, second);
       }

        JPushInterface.addLocalNotification(activity, jPushLocalNotification);
        JPushInterface.setBadgeNumber(activity, badge);
    }

    @Override
    public void AddLocalPush(String identifier, String title, String subTitle, String body, boolean isRepeat, int badge, int week, int hour, int minute, int second) {

        Log.d(TAG, "AddLocalPush: " +
                "identifier:" + identifier + "\n" +
                "title:" + title + "\n" +
                "subTitle:" + subTitle + "\n" +
                "body:" + body + "\n" +
                "isRepeat:" + isRepeat + "\n" +
                "badge:" + badge + "\n" +
                "hour:" + hour + "\n" +
                "weekday:" + week + "\n" +
                "minute:" + minute + "\n" +
                "second:" + second
        );

        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }

        JPushLocalNotification jPushLocalNotification = create(identifier, title, subTitle, body);

        //早于当前时间在设置会失败 所以拿历史未来日期设置
        if (week == 0) {
            boolean needContinue = checkTime(hour, minute, second);
            if (!needContinue) {
                Log.d(TAG, "AddLocalPush: 当前时间已经过了发送本地推送的时间");
                return;
            }
        }

        // week uses Calendar day numbers, from SUNDAY as 1 to SATURDAY as 7, and 0 means today.
        // When week equals today's number, getNextWeek keeps today's date. The check below then
        // drops a time that has already passed instead of moving it a week on.
        Date nextWeek = getNextWeek(week, hour, minute, second);
        Log.d(TAG, "AddLocalPush: nextWeek=" + nextWeek.toString());

        if (System.currentTimeMillis() > nextWeek.getTime()) {

            Log.d(TAG, "AddLocalPush: 当前时间已经过了发送本地推送的时间");
            return;
        }

        jPushLocalNotification.setBroadcastTime(nextWeek);


        JPushInterface.addLocalNotification(activity, jPushLocalNotification);
        JPushInterface.setBadgeNumber(activity, badge);
    }

    @Override
    public void AddLocalPush(String identifier, String title, String subTitle, String body, boolean isRepeat, int badge, int delaySecond) {
        Log.d(TAG, "AddLocalPush: " +
                "identifier:" + identifier + "\n" +
                "title:" + title + "\n" +
                "subTitle:" + subTitle + "\n" +
                "body:" + body + "\n" +
                "isRepeat:" + isRepeat + "\n" +
                "badge:" + badge + "\n" +
                "delaySecond:" + delaySecond
        );

        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }

        JPushLocalNotification jPushLocalNotification = create(identifier, title, subTitle, body);
        // The product is computed in long. In int, 3,000,000 seconds times 1000 would exceed
        // 2,147,483,647 and wrap.
        jPushLocalNotification.setBroadcastTime(System.currentTimeMillis() + delaySecond * 1000L);

        JPushInterface.addLocalNotification(activity, jPushLocalNotification);
        JPushInterface.setBadgeNumber(activity, badge);
    }

    /**
     * 移除本地推送
     *
     * @param identifier 准确来说操作id
     */
    @Override
    public void RemoveLocalPush(String identifier) {
        Log.d(TAG, "RemoveLocalPush: identifier=" + identifier);

        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }

        // Removal works only if the identifier equals the one given to AddLocalPush, since both
        // sides derive the id through changeId.
        JPushInterface.removeLocalNotification(activity, changeId(identifier));
    }

    /**
     * 清理角标
     */
    @Override
    public void ClearBadge() {
        Log.d(TAG, "ClearBadge 清理角标");

        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }

        JPushInterface.setBadgeNumber(activity, 0);
    }

    /**
     * Returns the given hour, minute and second on the nearest day matching dayOfWeek, counting
     * today as a match; milliseconds keep their current value. Each case adds the days to the next
     * such weekday. From Wednesday (4), Monday is 9 - 4 = 5 days ahead and Saturday is 7 - 4 = 3.
     * Values outside 1 to 7, including 0, add nothing and give today.
     */
    public static Date getNextWeek(int dayOfWeek, int hour, int minute, int second) {

        Calendar calendar = Calendar.getInstance();
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);


        // 传入的星期与今天不同时, 换算成距离下一个该星期的天数; 0 或无效值表示当天
        if (dayOfWeek != weekDay) {

            switch (dayOfWeek) {
                case Calendar.SUNDAY: // 周日
                    // weekDay is never SUNDAY here, so 8 - weekDay runs from 6 (Monday) to 1
                    // (Saturday).
                    dayOfWeek = 8 - weekDay;
                    break;
                case Calendar.MONDAY: // 周一
                    // Monday is one day ahead only from Sunday. From any later day, 9 - weekDay
                    // wraps into next week, so Thursday (5) gives 4.
                    dayOfWeek = weekDay == Calendar.SUNDAY ? 1 : 9 - weekDay;
                    break;
                case Calendar.TUESDAY: // 周二
                    dayOfWeek = weekDay < 3 ? 3 - weekDay : 10 - weekDay;
                    break;
                case Calendar.WEDNESDAY: // 周三
                    dayOfWeek = weekDay < 4 ? 4 - weekDay : 11 - weekDay;
                    break;
                case Calendar.THURSDAY: // 周四
                    dayOfWeek = weekDay < 5 ? 5 - weekDay : 12 - weekDay;
                    break;
                case Calendar.FRIDAY: // 周五
                    dayOfWeek = weekDay < 6 ? 6 - weekDay : 13 - weekDay;
                    break;
                case Calendar.SATURDAY: // 周六
                    dayOfWeek = 7 - weekDay;
                    break;
                default:
                    dayOfWeek = 0;
                    break;
            }
            calendar.add(Calendar.DAY_OF_MONTH, dayOfWeek);
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        return calendar.getTime();
    }

    /**
     * Builds today's date at hour:minute:second with the deprecated Date setters in local time.
     * Returns true when that moment is now or later.
     */
    private static boolean checkTime(int hour, int minute, int second) {
        Date now = new Date();

        Date next = new Date();
        next.setHours(hour);
        next.setMinutes(minute);
        next.setSeconds(second);

        return now.getTime() <= next.getTime();
    }

    private JPushLocalNotification create(String identifier, String title, String subTitle, String body) {
        JPushLocalNotification jPushLocalNotification = new JPushLocalNotification();
        jPushLocalNotification.setBuilderId(0);
        // TextUtils.isEmpty treats null as empty, so a null title or body becomes an empty string.
        jPushLocalNotification.setTitle(TextUtils.isEmpty(title) ? "" : title);
        jPushLocalNotification.setContent(TextUtils.isEmpty(body) ? "" : body);
        // 具有唯一性, 可以通过该id, 清除推送.
        jPushLocalNotification.setNotificationId(changeId(identifier));

        return jPushLocalNotification;
    }

    private int changeId(String identifier) {
        // Equal strings give equal hash codes, so the same identifier always maps to the same
        // notification id. A null identifier throws NullPointerException.
        return identifier.hashCode();
    }

    @Override
    public void onPause() {
        isRunningForeground = false;
    }

    @Override
    public void onResume(Activity activity) {
        isRunningForeground = true;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        mRegistrationId="";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void sdkInit(Activity activity) {

        JPushInterface.setDebugMode(true);
        JPushInterface.init(activity);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(activity);
        // getIdentifier searches this package's mipmap resources by name and returns 0 when none
        // matches.
        builder.statusBarDrawable = getDrawable(activity, "app_icon");
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_SHOW_LIGHTS;  //点击后自动消失, 并显示呼吸灯
        builder.notificationDefaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS;  //铃声、震动和呼吸灯

        JPushInterface.setDefaultPushNotificationBuilder(builder);

        // NotificationsUtils.OpenNotificationSetting runs one second later on the main thread,
        // using the activity passed to sdkInit.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationsUtils.OpenNotificationSetting(activity, null);
            }
        },1000);
    }

    public static int getDrawable(Context context, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, "mipmap", context.getPackageName());
    }

    @Override
    public void pushCallback() {
        Log.i(TAG, "pushCallback: ");

        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }

        // A tap is acted on only when onPause ran more recently than onResume. While the app is
        // visible, nothing is started.
        if (isRunningForeground) {
            Log.i(TAG, "onNotifyMessageOpened: 当前应用在前台不响应点击处理");
            return;
        }

        try {
            Intent intent = new Intent(activity, TempActivity.class);
            // SINGLE_TOP reuses a TempActivity already at the top of the task instead of stacking
            // a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getRegistrationId(Context context) {
        // JPush is queried only while the cache is empty, so an empty id returned by JPush is
        // fetched again on the next call.
        if (TextUtils.isEmpty(mRegistrationId)) {
            mRegistrationId = JPushInterface.getRegistrationID(context);
            Log.i(TAG, "getRegistrationId: " + mRegistrationId);
        }
        return mRegistrationId;
    }
}
