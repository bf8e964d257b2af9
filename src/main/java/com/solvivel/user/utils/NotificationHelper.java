/*
 * Posts a single notification that reopens the chat message list, picking the notification API by
 * Android version. show builds a PendingIntent that carries the url as "q_id", registers a
 * notification channel on API 26 and later, builds the notification with the matching builder, and
 * posts it under a fixed id.
 */
package com.solvivel.user.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.solvivel.user.R;
import com.solvivel.user.activity.ChatMessageListActivity;

public class NotificationHelper {
    /**
     * The builder and the registered channel must use this same id, or the notification targets a
     * channel that was never created.
     */
    private static final String CHANNEL_ID = "channel_id";
    /**
     * 通道名称
     */

    public static final String CHANEL_NAME = "chanel_name";

    public static void show(Context context, String ticker, String title, String url) {
        Intent intent = new Intent(context, ChatMessageListActivity.class);
        // CLEAR_TOP reuses an existing ChatMessageListActivity in the task by finishing the
        // activities stacked above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("q_id", url);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its "q_id" with the newest url.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(CHANNEL_ID, CHANEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);            channel.enableLights(true);//开启通知指示灯
            channel.setLightColor(Color.GREEN);//指示灯颜色
            channel.setShowBadge(false); //不在桌面图标上显示此渠道的角标
        }
        Notification notification = null;
        // Notification.Builder with a channel id exists only from API 26. Older versions use the
        // compat builder without a channel, so channel stays null there and is never read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.app_logo)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo))
                    .setTicker("\u60a8\u6709\u65b0\u7684\u6d88\u606f")
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            //8.0以下使用这种方式创建通知
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.app_logo)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo))
                    .setTicker("\u60a8\u6709\u65b0\u7684\u6d88\u606f")
                    .setContentIntent(pendingIntent)
                    .build();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On API 26 and later the channel must exist before notify or nothing is shown.
        // Registering the same id on later calls keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(channel);
        }
        // The fixed id 1 makes each call replace the previous notification, so only the latest
        // message stays visible.
        manager.notify(1, notification);
    }
}
