/*
 * The three AddLocalPush overloads set the time by a full date, by weekday and time, or by a delay
 * in seconds. The identifier names the notification, so RemoveLocalPush can cancel it.
 */
package com.valtano.jpush;

import android.content.Context;

/**
 * Local notifications that the game schedules.
 */
public interface IPushManger {

    void AddLocalPush(String identifier, String title, String subTitle, String body, boolean isRepeat, int badge, int year, int month, int day, int hour, int minute, int second);

    void AddLocalPush(String identifier, String title, String subTitle, String body, boolean isRepeat, int badge, int week, int hour, int minute, int second);

    void AddLocalPush(String identifier, String title, String subTitle, String body, boolean isRepeat, int badge, int delaySecond);

    void RemoveLocalPush(String identifier);

    void ClearBadge();

    String getRegistrationId(Context context);
}
