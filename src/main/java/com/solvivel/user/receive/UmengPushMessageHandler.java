/*
 * Handles custom push messages from the Umeng SDK and can post a system notification that opens
 * the chat message list. dealWithCustomMessage lets the base handler run first, then reads the
 * title, text, custom action and extra map, and branches on the action only when extras were sent.
 * StartNotification is not tied to that callback: it builds a vibrating, auto-cancelling
 * notification whose tap starts ChatMessageListActivity with the given url as the "q_id" extra.
 */
package com.solvivel.user.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.solvivel.user.R;
import com.solvivel.user.activity.ChatMessageListActivity;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengPushMessageHandler extends UmengMessageHandler {

    public static final String CONSULTING_MESSAGE = "CONSULTING_MESSAGE";

    /**
     * 处理自定义消息的回调方法
     *
     * @param context 上下文
     * @param msg     消息实体
     */
    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {
        super.dealWithCustomMessage(context, msg);
        String title = msg.title;
        String ticker = msg.text;
        String action = msg.custom;
        Map<String, String> extra = msg.extra;
        // Map.get returns null when the "url" key is missing, and the switch on the action string
        // is reached only when an extra map came with the message.
        if (extra != null) {
            String url = extra.get("url");
            switch (action) {
                case "consultingReply":
                    break;
                default:
                    break;
            }
        }

    }

    public void StartNotification(Context context, String ticker, String title, String url) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title)//设置通知栏标题
                .setContentText(ticker) //设置通知栏显示内容
                .setTicker("\u60a8\u6709\u65b0\u7684\u6d88\u606f") //通知首次出现在通知栏，带上升动画效果的
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.app_logo);//设置通知小ICON
        Intent intent1 = new Intent(context, ChatMessageListActivity.class);
        // A PendingIntent can fire from outside any activity, so the activity it starts needs its
        // own task flag.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("q_id", url);
        // The notification id is used as the request code, so each notification keeps
        // its own PendingIntent and its own "q_id".
        int notifyId = (int) (System.currentTimeMillis() / 1000);
        // FLAG_UPDATE_CURRENT matters when two calls fall in the same second: they share a request
        // code and a notification id, so the second call overwrites the first PendingIntent's
        // "q_id" and replaces the shown notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        //调用系统的通知服务,消息通知栏
        //以当前秒数作为id，每条通知在状态栏单独显示
        manager.notify(notifyId, notification);
    }
}
