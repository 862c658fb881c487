// Stand-in for ua.naiksoftware.stomp.LifecycleEvent: the WebSocket opened, failed or closed.
package ua.naiksoftware.stomp;

public class LifecycleEvent {

    /**
     * The library also has FAILED_SERVER_HEARTBEAT, absent here.
     */
    public enum Type {
        OPENED, ERROR, CLOSED
    }

    private final Type type;
    private final Exception exception;

    LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }
}
