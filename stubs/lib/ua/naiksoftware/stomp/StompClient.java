// Stand-in for ua.naiksoftware.stomp.StompClient: STOMP 1.2 text frames over OkHttp's WebSocket,
// with RxJava 2 streams.
package ua.naiksoftware.stomp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class StompClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String uri;
    private final FlowableProcessor<StompMessage> messages = PublishProcessor.<StompMessage>create().toSerialized();
    // A late subscriber still sees the latest event (the socket may open before lifecycle() is subscribed).
    private final FlowableProcessor<LifecycleEvent> lifecycle = BehaviorProcessor.<LifecycleEvent>create().toSerialized();
    // Frames sent before the server's CONNECTED frame wait here.
    private final List<String> pending = new ArrayList<>();
    private WebSocket connection; // the socket connect() opened
    private WebSocket socket; // set once the server's CONNECTED frame has come
    private int nextId;

    StompClient(String uri) {
        this.uri = uri;
    }

    public void connect() {
        connection = CLIENT.newWebSocket(new Request.Builder().url(uri).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED, null));
                webSocket.send(frame("CONNECT", "accept-version:1.2\nhost:" + response.request().url().host(), ""));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                receive(webSocket, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED, null));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, e));
            }
        });
    }

    public void disconnect() {
        connection.close(1000, null);
    }

    // Each subscriber gets its own SUBSCRIBE id and the MESSAGE frames that carry it.
    public Flowable<StompMessage> topic(String destination) {
        // Each subscriber here sends its own SUBSCRIBE, and cancelling sends no UNSUBSCRIBE, so
        // the subscription stays open on the socket. A null destination is sent as the text
        // "null". The library instead shares one stream per destination, unsubscribes when that
        // stream ends, and gives an error for a null destination.
        return Flowable.defer(() -> {
            String id = String.valueOf(nextId++);
            // mergeWith subscribes to the messages first, then sends SUBSCRIBE, so no answer is missed.
            return messages.filter(m -> id.equals(m.subscription))
                    .mergeWith(Completable.fromAction(() ->
                            sendFrame(frame("SUBSCRIBE", "id:" + id + "\ndestination:" + destination, ""))));
        });
    }

    public Completable send(String destination, String payload) {
        return Completable.fromAction(() -> sendFrame(frame("SEND", "destination:" + destination, payload)));
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle;
    }

    private static String frame(String command, String headers, String body) {
        return command + "\n" + headers + "\n\n" + body + "\0";
    }

    private synchronized void sendFrame(String frame) {
        if (socket != null) {
            socket.send(frame);
        } else {
            pending.add(frame);
        }
    }

    private void receive(WebSocket webSocket, String text) {
        String frame = text.replaceFirst("^\\s+", ""); // heart-beats are bare newlines
        int split = frame.indexOf("\n\n");
        if (split < 0) {
            return;
        }
        String[] lines = frame.substring(0, split).split("\n");
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        String body = frame.substring(split + 2);
        if (body.indexOf('\0') >= 0) {
            body = body.substring(0, body.indexOf('\0'));
        }
        switch (lines[0]) {
            case "CONNECTED":
                synchronized (this) {
                    socket = webSocket;
                    for (String f : pending) {
                        socket.send(f);
                    }
                    pending.clear();
                }
                break;
            case "MESSAGE":
                messages.onNext(new StompMessage(headers.get("subscription"), body));
                break;
            case "ERROR":
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, new Exception(headers.get("message") + " " + body)));
                break;
            default:
                break;
        }
    }
}
