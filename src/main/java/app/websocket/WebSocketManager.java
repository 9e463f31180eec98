/*
 * A WebSocket client on the Java-WebSocket library that keeps one shared connection alive through
 * a Handler running two timed loops. After onOpen resets the retry state, a heartbeat repeats
 * every heartbeatInterval ms. Each beat builds a SocketMessage, sends it as JSON when the socket
 * is open and a token exists, and reconnects if it finds the socket closed or closing. onClose
 * (except code 1007) and onError schedule a reconnect message with a delay that doubles each time.
 * The reconnect loop gives up and drops the shared instance once its counter passes 10. Incoming
 * text goes to the one listener set through setOnSocketReturnListener.
 */
package app.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.my.freight.common.util.Constant;
import com.my.freight.common.util.LogUtils;
import com.my.freight.common.util.NetUtil;

import com.google.gson.Gson;

import java.net.Socket;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketManager extends WebSocketClient {
    /**
     * These are the what codes that tell the two handler loops apart. Each is removed before it is
     * posted again, so at most one of each is pending.
     */
    public static int reconnectMessage = 0X65;
    public static int heartbeatMessage = 0XCA;
    /**
     * The heartbeat period in milliseconds, used as the delay for sendEmptyMessageDelayed.
     */
    public static long heartbeatInterval = 19000;
    public Context context = null;
    /**
     * The shared instance that the handler reads through currentInstance(). Both loops do nothing
     * once it is null, and disconnect and the give-up branch both set it to null.
     */
    public static WebSocketManager instance = null;
    public OnMessageListener listener = null;

    public WebSocketManager(Context context, String host) {
        // URI.create throws IllegalArgumentException for a malformed host string.
        super(URI.create(host));
        this.context = context;
        //ws协议(明文 默认端口80)，wss协议(TLS加密 默认端口443)
        if (host.startsWith("wss")) {
            initSslSocket();
        }
    }

    public static WebSocketManager currentInstance() {
        return instance;
    }

    /**
     * Returns the value just stored, so setInstance(null) returns null.
     */
    public static WebSocketManager setInstance(WebSocketManager instance) {
        WebSocketManager.instance = instance;
        return WebSocketManager.currentInstance();
    }

    public static Handler currentHandler(WebSocketManager instance) {
        return instance.handler;
    }

    public static long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public static int getReconnectMessage() {
        return reconnectMessage;
    }

    public static int getHeartbeatMessage() {
        return heartbeatMessage;
    }

    /**
     * The second null check inside the lock covers a thread that waited while another one created
     * the client. Later calls get the existing instance, and their context and host arguments are
     * ignored.
     */
    public static WebSocketManager getInstance(Context context, String host) {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager(context, host);
                }
            }
        }
        return instance;
    }

    /**
     * Implemented method
     */
    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        LogUtils.e("WebSocket...open");
        // A successful open resets the attempt counter and sets the reconnect delay to 500 ms, so
        // backoff after the next failure starts again from the beginning.
        Constant.webSocketConnectNumber = 0;
        Constant.RECONNECT_DELAYED_TIME = 500;
        // Removing before posting keeps a single heartbeat pending even if onOpen fires more than
        // once.
        handler.removeMessages(heartbeatMessage);
        handler.sendEmptyMessageDelayed(heartbeatMessage, heartbeatInterval);
    }

    /**
     * Implemented method
     */
    @Override
    public void onMessage(String message) {
        if (listener != null) {
            listener.onMessageReceived(message);
        }
    }

    /**
     * Implemented method
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtils.e("WebSocket...onClose...code=  " + code + "  reason=" + reason);
        // Close code 1007 ends the connection for good: disconnect closes and clears the shared
        // instance, so no reconnect is scheduled, and any pending loop messages find a null
        // instance and do nothing.
        if (code == 1007) {
            disconnect();
        } else {
            handler.removeMessages(reconnectMessage);
            // The delay is doubled after it is used. Starting from the 500 ms set by onOpen,
            // successive failures wait 500, 1000, 2000, then 4000 ms, until the next onOpen resets
            // it.
            handler.sendEmptyMessageDelayed(reconnectMessage, Constant.RECONNECT_DELAYED_TIME);
            Constant.RECONNECT_DELAYED_TIME = Constant.RECONNECT_DELAYED_TIME * 2;
        }
    }

    /**
     * Implemented method
     */
    @Override
    public void onError(Exception e) {
        LogUtils.e("WebSocket...onError..." + e);
        // Errors use the same backoff as onClose; if one failure is reported through both onError
        // and onClose, the delay doubles twice.
        handler.removeMessages(reconnectMessage);
        handler.sendEmptyMessageDelayed(reconnectMessage, Constant.RECONNECT_DELAYED_TIME);
        Constant.RECONNECT_DELAYED_TIME = Constant.RECONNECT_DELAYED_TIME * 2;


    }

    /**
     * Closes the shared instance, which is not necessarily this object. The finally block clears
     * it even if close throws, and that stops both handler loops.
     */
    public void disconnect() {
        try {
            if (instance != null) {
                instance.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            instance = null;
        }
    }

    /**
     * Interface
     */
    public interface OnMessageListener {
        void onMessageReceived(String message);
    }

    public void setOnSocketReturnListener(OnMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Runs both timed loops on the looper of the thread that creates the manager; each branch acts
     * only while a shared instance exists.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == getHeartbeatMessage() && currentInstance() != null) {
                try {
                    // With no network the beat neither sends nor reconnects, but the finally block
                    // still schedules the next beat, so the checks resume once the network is
                    // back.
                    if (NetUtil.isConnected(Constant.mContext)) {
                        SocketMessage datas = new SocketMessage();
                        datas.setMsgType(0);
                        datas.setContextType(1);
                        datas.setContext("司机app");
                        datas.setBusinessTypeCode("0");
                        datas.setClientTypeId("4");
                        SocketMessage.MessageHead head = new SocketMessage.MessageHead();
                        // Concatenating with "" turns the user id into text whatever type
                        // getUserId returns.
                        head.setUserId(Constant.mPreManager.getUserId() + "");
                        head.setRoleId("0");
                        head.setClientTypeId("4");
                        head.setGroupId("0");
                        head.setToken(Constant.mPreManager.getAccess_token());
                        datas.setHead(head);
                        //发送用户
                        SocketMessage.SendUser sendUser = new SocketMessage.SendUser();
                        sendUser.setRoleId("0");
                        sendUser.setClientTypeId("4");
                        sendUser.setGroupId("0");
                        sendUser.setToken(Constant.mPreManager.getAccess_token());
                        datas.setSendUser(sendUser);

                        // 消息中含有token，日志中不输出消息内容
                        LogUtils.e("send----- msgType=" + datas.getMsgType());
                        WebSocket.READYSTATE state = currentInstance().getReadyState();
                        // Sends only when the socket is open and a token exists; a missing token
                        // skips this beat, but the loop keeps running.
                        if (Constant.mPreManager.getAccess_token() != null && state.equals(WebSocket.READYSTATE.OPEN)) {
                            currentInstance().send(new Gson().toJson(datas));
                        }
                        // A closed or closing socket found here is reconnected at once, without
                        // counting toward the reconnect limit and without backoff.
                        if (state.equals(WebSocket.READYSTATE.CLOSED) || state.equals(WebSocket.READYSTATE.CLOSING)) {
                            currentInstance().reconnect();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after an exception, so exactly one heartbeat stays scheduled while
                    // the instance exists.
                    currentHandler(WebSocketManager.this).removeMessages(getHeartbeatMessage());
                    currentHandler(WebSocketManager.this).sendEmptyMessageDelayed(getHeartbeatMessage(), getHeartbeatInterval());
                }
            } else if (msg.what == getReconnectMessage() && currentInstance() != null) {

                LogUtils.e("WebSocket重新连接webSocketConnectNumber = " + Constant.webSocketConnectNumber);
                // The counter goes up only on the reconnect() path below. Once it has gone from 10
                // to 11, the next reconnect message takes the give-up branch, so each onOpen
                // allows at most 11 counted attempts.
                if (Constant.webSocketConnectNumber <= 10) {
                    if (currentInstance() != null && !currentInstance().isOpen()) {
                        WebSocket.READYSTATE state = currentInstance().getReadyState();

                        // A client that was never started is started with connect(); that path
                        // does not raise the counter, and an IllegalStateException from it is only
                        // printed.
                        if (state.equals(WebSocket.READYSTATE.NOT_YET_CONNECTED)) {
                            try {
                                currentInstance().connect();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        } else if (state.equals(WebSocket.READYSTATE.CLOSED) || state.equals(WebSocket.READYSTATE.CLOSING)) {
                            currentInstance().reconnect();
                            Constant.webSocketConnectNumber++;
                        }
                    }
                } else {
                    // Giving up clears pending reconnects and the shared instance, which also ends
                    // the heartbeat loop; the client object is not closed here.
                    currentHandler(WebSocketManager.this).removeMessages(getReconnectMessage());
                    WebSocketManager.setInstance(null);
                }
            }
        }
    };

    // wss连接使用系统默认的证书校验
    public final void initSslSocket() {
        // Builds a TLS socket for wss hosts. Passing null key and trust managers to init makes the
        // context use the platform defaults, and the unconnected socket is handed to the client
        // through setSocket so the library connects through it.
        javax.net.ssl.SSLContext sslContext = null;
        try {
            sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        try {
            sslContext.init(
                    null, null,
                    new SecureRandom()
            );
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        SSLSocketFactory factory = sslContext.getSocketFactory();
        Socket socket = null;
        try {
            socket = factory.createSocket();
            setSocket(socket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops any delayed reconnect and posts one to run immediately, skipping the current backoff
     * delay; the attempt limit still applies.
     */
    public void triggerReconnect() {
        handler.removeMessages(reconnectMessage);
        handler.sendEmptyMessage(reconnectMessage);

    }

}
