/*
 * Push message service that parses each incoming message body into a UMessage. It reacts only when
 * the message's custom field is "consultingReply" and an extras map is present. In that case it
 * posts a system notification that opens ChatMessageListActivity, passing the extra "url" value as
 * "q_id". It also sends a local CONSULTING_MESSAGE broadcast inside this process. A body that is
 * not valid JSON is caught and its stack trace printed.
 */
package com.solvivel.user.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.solvivel.user.R;
import com.solvivel.user.activity.ChatMessageListActivity;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class UmengPushRecevice extends UmengMessageService {
    private static final String TAG = "UmengPushRecevice";
    /**
     * Action of the local broadcast sent after a consulting reply; receivers must register through
     * LocalBroadcastManager to get it.
     */
    public static final String CONSULTING_MESSAGE = "CONSULTING_MESSAGE";

    @Override
    public void onMessage(Context context, Intent intent) {

        try {

            String message = intent.getStringExtra("body");

            UMessage uMessage = new UMessage(new JSONObject(message));

            Log.d(TAG, "message=" + message);      //消息体
            Log.d(TAG, "custom=" + uMessage.custom); //自定义消息的内容
            Log.d(TAG, "title=" + uMessage.title);  //通知标题
            Log.d(TAG, "text=" + uMessage.text);   //通知内容

            String uTitle = uMessage.title;
            String uText = uMessage.text;

            String custom = uMessage.custom;

            Map<String, String> uMap = uMessage.extra;
            // Messages without an extras map are dropped with no notification or broadcast.
            if (uMap != null) {
                String url = uMap.get("url");
                switch (custom) {
                    case "consultingReply": {

                        StartNotification(getApplicationContext(), uText, uTitle, url);

                        // LocalBroadcastManager delivers only within this app's process, unlike a
                        // system broadcast.
                        Intent intent2 = new Intent(CONSULTING_MESSAGE);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
                        break;
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void StartNotification(Context context, String qText, String qTitle, String qId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(qTitle)
                .setContentText(qText)
                .setTicker("您有新的消息")
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.app_logo);

        //意图
        Intent intent = new Intent(context, ChatMessageListActivity.class);
        // CLEAR_TOP brings an existing ChatMessageListActivity forward by finishing the activities
        // above it instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The push's "url" extra arrives here as qId and reaches the activity under the "q_id"
        // key.
        intent.putExtra("q_id", qId);
        //参数：上下文，请求码，意图，标记
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //设置意图
        builder.setContentIntent(pendingIntent);
        // The fixed id 2 makes each new reply replace the previous notification.
        // FLAG_UPDATE_CURRENT with request code 0 updates the shared PendingIntent's extras to the
        // latest q_id.
        manager.notify(2, builder.build());
    }

}
