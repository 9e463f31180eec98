package stub.server;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the platform's push server, which the app's PushService reaches over a WebSocket
 * (FreightServer starts and stops it with the HTTP stand-in). Java-WebSocket's own server on a
 * free loopback port: it keeps a connection whose query carries a userId and a token that the
 * HTTP stand-in gave that user at login and closes the others (code 1007, on which the client
 * stops retrying), answers each heartbeat frame (msgType 0) with a msgType -999999 frame and
 * sends the frames of FreightServer.push to the user's connections.
 */
final class PushServer extends WebSocketServer {

    private final Map<String, Long> tokens;
    private final CountDownLatch started = new CountDownLatch(1);

    /** tokens: the HTTP stand-in's logins, token to user id. */
    PushServer(Map<String, Long> tokens) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.tokens = tokens;
    }

    /** Starts serving and returns once the port is bound. */
    void open() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    String url() {
        return "ws://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    /** Sends a frame to the user's open connections; how many it reached. */
    int send(long userId, String frame) {
        int sent = 0;
        for (WebSocket connection : getConnections()) {
            if (Long.valueOf(userId).equals(connection.getAttachment()) && connection.isOpen()) {
                connection.send(frame);
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        String descriptor = handshake.getResourceDescriptor();
        Map<String, List<String>> query = new LinkedHashMap<>();
        FreightServer.addForm(descriptor.contains("?") ? descriptor.substring(descriptor.indexOf('?') + 1) : "", query);
        Long user = tokens.get(String.valueOf(query.getOrDefault("token", List.of("")).get(0)));
        if (user != null && String.valueOf(user).equals(query.getOrDefault("userId", List.of("")).get(0))) {
            connection.setAttachment(user);
        } else {
            connection.close(CloseFrame.NO_UTF8, "登录已失效，请重新登录");
        }
    }

    @Override
    public void onMessage(WebSocket connection, String message) {
        Map<String, Object> frame = Store.map(Store.parse(message));
        if (connection.getAttachment() != null && frame != null && Store.same(frame.get("msgType"), "0")) {
            connection.send("{\"msgType\":-999999}");
        }
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
