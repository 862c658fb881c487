// Stand-in for the school's STOMP chat server (StudentChat's .../chat-api/chat-websocket/websocket):
// STOMP 1.2 over a WebSocket on 127.0.0.1; a SEND to /app/hello goes to the /topic/greetings subscribers,
// a SEND to a /topic/... destination to that topic's subscribers.
package lms;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ChatServer extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicInteger messageId = new AtomicInteger();

    /** port 0 = any free port. */
    public ChatServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
    }

    /** Starts and returns once the server listens. */
    @Override
    public void start() {
        super.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The bound port. */
    public int port() {
        return getPort();
    }

    @Override
    public void stop() {
        try {
            super.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) {
        ChatServer s = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        s.start();
        System.out.println("Chat server at ws://127.0.0.1:" + s.port() + "/chat-api/chat-websocket/websocket");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // this connection's subscriptions: id -> destination
        conn.setAttachment(new ConcurrentHashMap<String, String>());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
        if (conn == null) {
            started.countDown(); // could not listen: let start() return
        }
    }

    /** A message holds frames ending with NUL; newlines between them are heartbeats. */
    @Override
    public void onMessage(WebSocket conn, String message) {
        for (String frame : message.split("\0")) {
            frame = frame.replaceFirst("^[\r\n]+", "");
            if (!frame.isEmpty()) {
                onFrame(conn, frame);
            }
        }
    }

    private void onFrame(WebSocket conn, String frame) {
        int end = frame.indexOf("\n\n");
        // Header values are used as written; STOMP 1.2 escapes such as \c are not decoded, and
        // content-length is ignored.
        String[] lines = (end < 0 ? frame : frame.substring(0, end)).split("\r?\n");
        String body = end < 0 ? "" : frame.substring(end + 2);
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        Map<String, String> subscriptions = conn.getAttachment();
        String destination = headers.getOrDefault("destination", "");
        switch (lines[0].trim()) {
            case "CONNECT":
            case "STOMP":
                // STOMP 1.2 lets the client's heart-beat header set the heartbeat rate; here
                // accept-version and heart-beat are never read, and heartbeats are always off.
                conn.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\0");
                break;
            case "SUBSCRIBE":
                subscriptions.put(headers.getOrDefault("id", destination), destination);
                break;
            case "UNSUBSCRIBE":
                subscriptions.remove(headers.getOrDefault("id", ""));
                break;
            case "SEND":
                String topic = destination.equals("/app/hello") ? "/topic/greetings" : destination;
                if (topic.startsWith("/topic/")) {
                    String type = headers.containsKey("content-type") ? "content-type:" + headers.get("content-type") + "\n" : "";
                    for (WebSocket other : getConnections()) {
                        Map<String, String> subs = other.getAttachment(); // null until its onOpen has run
                        for (Map.Entry<String, String> s : subs == null ? Map.<String, String>of().entrySet() : subs.entrySet()) {
                            if (s.getValue().equals(topic)) {
                                other.send("MESSAGE\ndestination:" + topic + "\nsubscription:" + s.getKey()
                                        + "\nmessage-id:" + messageId.incrementAndGet() + "\n" + type + "\n" + body + "\0");
                            }
                        }
                    }
                }
                break;
            // STOMP 1.2 has the server answer any frame carrying a receipt header with a RECEIPT
            // frame; here receipt headers are never read, so even DISCONNECT gets none before the
            // close.
            case "DISCONNECT":
                conn.close();
                break;
            default:
                break;
        }
    }
}
