/*
 * Runs a background service that keeps a WebSocket open to the push server and turns incoming
 * messages into system notifications and stored message records. onCreate builds the connection
 * URL from the saved user id and access token. It connects only when a token exists and registers
 * a listener that parses each text frame into a DataMap. Parsed messages pass through
 * handleMessage to dispatchMessage, which uses msgType and the context type to choose the screen a
 * notification opens and the EventBus events to post. showNotification both shows the notification
 * and saves a MessageEntity through MessageReadHelper, and onDestroy disconnects the socket if it
 * is open.
 */
package com.my.freight.message.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.my.freight.R;
import com.my.freight.activity.MainActivity;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.LogUtils;
import com.my.freight.message.activity.MessageArrayActivity;

import shared.freight.core.base.net.json.JsonUtil;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.model.MessageEntity;
import shared.freight.core.base.model.event.MessageEvent;
import app.websocket.WebSocketManager;
import shared.freight.core.base.util.MessageReadHelper;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

public class PushService extends Service{
    public int heartbeatCount= 0;
    public WebSocketManager webSocketClient;
    /**
     * Generic Gson type for DataMap<String, Object>, built once in onCreate so every frame is
     * parsed into the same map type.
     */
    public Type messageType;

    @Override
    public void onCreate() {
        super.onCreate();

        //json解析类型
        messageType = new com.google.gson.reflect.TypeToken<DataMap<String, Object>>() {}.getType();

        LogUtils.e("onCreate: ");
        //初始化WebSocket
        webSocketClient = WebSocketManager.getInstance(PushService.this, getWebSocketUrl());
        //只记录主机，地址中带有token
        LogUtils.i("WebSocket,url=" + webSocketClient.getURI().getHost());
        // Without a saved access token the client is still created and the listener still set, but
        // no connection is started here.
        if (Constant.mPreManager.getAccess_token() != null) {
            LogUtils.i("WebSocket---初始化WebSocket客户端---");
            //连接服务器
            webSocketClient.triggerReconnect();
        }


        if (webSocketClient!=null){
            webSocketClient.setOnSocketReturnListener(new WebSocketManager.OnMessageListener() {
                @Override
                public void onMessageReceived(String message) {
                    // Every text frame from the server arrives here as raw JSON and is parsed with
                    // messageType before the businessTypeCode filter, so filtered frames never
                    // reach dispatchMessage.
                    DataMap<String, Object> dataMap = JsonUtil.fromJson(message, messageType);
                    LogUtils.i("推送onMessage: " + message);
                    //businessTypeCode为0的消息不处理
                    if (dataMap.getAllString("businessTypeCode").equals("0")) {
                        return;
                    }
                    handleMessage(PushService.this, dataMap);
                }
            });
        }
    }


    /**
     * 处理消息
     *
     * @param dataMap 消息
     */
    public static void handleMessage(PushService service, DataMap<String, Object> dataMap) {
        // Static entry point used by the socket listener; it only forwards to the given instance's
        // dispatchMessage.
        service.dispatchMessage(dataMap);
    }

    /**
     * Incremented before each notify call, so the first notification uses id 2 and each later one
     * gets a new id, leaving earlier notifications on screen instead of replacing them.
     */
    public int notificationId = 1;

    /**
     * 消息分发
     *
     * @param dataMap 消息
     */
    public final void dispatchMessage(DataMap<String, Object> dataMap) {
        // Only msgType -999999, which just increments heartbeatCount, and 1 are handled; any other
        // value falls out of the switch with no effect.
        int msgType = dataMap.getInteger("msgType");
        switch (msgType) {
            case -999999:
                heartbeatCount++;
                break;
            case 1://消息推送
                // Every type-1 message first posts MessageEvent 610, before the context is read
                // and whatever its type turns out to be.
                EventBus.getDefault().post(new MessageEvent(610));
                DataMap<String, Object> pushMap = dataMap.getMap("context");
                // Four context types (waybill income and withdrawal, LNG recharge and consume)
                // open MessageArrayActivity, and any other type opens MainActivity. Title and
                // content come from the nested context map, while detail and pushTime come from
                // the outer message.
                if (pushMap.getAllString("type").equals("CARRIER_WAYBILL_INCOME") || pushMap.getAllString("type").equals("CARRIER_WAYBILL_WITHDRAWAL")|| pushMap.getAllString("type").equals("CARRIER_LNG_RECHARGE")|| pushMap.getAllString("type").equals("CARRIER_LNG_CONSUME")) {
                    showNotification(pushMap.getAllString("title"),
                            pushMap.getAllString("content"),
                            dataMap.getAllString("content"),
                            msgType,
                            dataMap.getLong("pushTime"),
                            MessageArrayActivity.class);
                } else {
                    showNotification(pushMap.getAllString("title"),
                            pushMap.getAllString("content"),
                            dataMap.getAllString("content"),
                            msgType,
                            dataMap.getLong("pushTime"),
                            MainActivity.class);
                    // Only the unlisted types also post MessageEvent 2000 carrying the context
                    // map, and only after showNotification has saved the record.
                    EventBus.getDefault().post(new MessageEvent(2000,pushMap));
                }
                break;
        }
    }

    /**
     * Shows one notification that opens activityClass when tapped, then records the same message
     * as unread in local storage.
     */
    @SuppressLint("NewApi")
    public final void showNotification(String title, String content, String detail, int msgType, Long pushtime, Class activityClass) {
        //获取NotificationManager实例
        NotificationManager notifiManager = (NotificationManager) this.getSystemService(Activity.NOTIFICATION_SERVICE);

        //判断API的版本
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a notification needs a channel. Creating the same channel id again
            // on each call does not add a second channel.
            NotificationChannel notificationChannel = new NotificationChannel("channel_id_1", "channel_bdt_1", NotificationManager.IMPORTANCE_HIGH);
            notifiManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(getApplicationContext(), "channel_id_1");
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        //利用PendingIntent来包装我们的intent对象,使其延迟跳转
        Intent intent = new Intent(getApplicationContext(), activityClass);
        // The intent carries no extras, so tapping the notification opens activityClass without
        // any of the message data.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

        // Empty title or content fall back to the app name only in the notification; the saved
        // entity below keeps the original values.
        builder.setSmallIcon(R.mipmap.app_logo)
                .setTicker("通知消息")
                //设置通知是否可以被清除
                .setAutoCancel(true)
                //设置通知的标题
                .setContentTitle(TextUtils.isEmpty(title) ? getResources().getString(R.string.app_name) : title)
                //设置通知的内容
                .setContentText(TextUtils.isEmpty(content) ? getResources().getString(R.string.app_name) : content)
                //通知产生的时间，会在通知信息里显示
                .setWhen(System.currentTimeMillis())
                //向通知添加声音、闪灯和震动效果
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new Notification.BigTextStyle())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent);
        notificationId++;
        //将消息添加到通知当中，然后显示
        notifiManager.notify(notificationId, builder.build());

        //构建消息实体
        MessageEntity messageEntity = new MessageEntity();
        // The record takes the raw title and content, the outer content as detail, and pushtime
        // from the message rather than the display time set on the notification.
        messageEntity.setTitle(title);
        messageEntity.setContent(content);
        messageEntity.setDetail(detail);
        messageEntity.setIsread(false);
        messageEntity.setPushTime(pushtime);
        messageEntity.setUserId(Constant.mPreManager.getUserId() + "");
        messageEntity.setMsgType(msgType);
        // pushType is derived from msgType. dispatchMessage calls this method only with msgType 1,
        // so records saved through it get "1".
        messageEntity.setPushType(getPushType(msgType, messageEntity));
        MessageReadHelper.getInstance(getApplicationContext()).save(messageEntity);
    }

    /**
     * 获取推送类型
     *
     * @param msgType       消息类型
     */
    public String getPushType(int msgType, MessageEntity messageEntity) {
        // Maps msgType 1 to "1" and 9 to "2", marking the entity read for 9; any other value
        // returns null.
        String pushType = null;
        switch (msgType) {
            case 1:
                pushType = "1";
                break;
            case 9:
                MessageReadHelper.getInstance(getApplicationContext()).markRead(messageEntity.getId());
                pushType = "2";
                break;
        }
        return pushType;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface to call.
        return null;
    }

    public String getWebSocketUrl() {
        //获取webSocket连接地址
        StringBuilder sb = new StringBuilder();
        sb.append("wss://ws.push.example/wss?");
        sb.append("userId")
                .append("=")
                .append(Constant.mPreManager.getUserId() + "")
                .append("&roleId=")
                .append("0")
                .append("&groupId=")
                .append("0")
                .append("&groupTypeId=")
                .append("0")
                .append("&clientTypeId=")
                .append("4")
                .append("&systemCode=")
                .append("gxy-lng")
                .append("&token=")
                .append(Constant.mPreManager.getAccess_token());
        // The setting freight.push (ws://host:port) takes the place of the scheme, host and port.
        String url = sb.toString(), push = System.getProperty("freight.push");
        return push == null ? url : push + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the superclass result unchanged; no intent handling happens here, so all setup
        // lives in onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy: ");
        // Only an open connection is closed. A client that never connected, for example because no
        // token was stored, is left as it is.
        if (webSocketClient.isOpen()) {
            webSocketClient.disconnect();
        }
    }
}
