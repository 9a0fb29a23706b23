package cn.jpush.android.data;

import java.util.Calendar;
import java.util.Date;

/**
 * Replacement for the JPush client: a local notification and the time it is to be shown at, in
 * milliseconds.
 */
public class JPushLocalNotification {
    private long builderId;
    private long notificationId;
    private String title;
    private String content;
    private long broadcastTime;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public void setBroadcastTime(Date date) {
        broadcastTime = date.getTime();
    }

    /** month runs from 1 to 12. */
    public void setBroadcastTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        broadcastTime = calendar.getTimeInMillis();
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
