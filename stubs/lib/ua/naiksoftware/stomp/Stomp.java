// Stand-in for ua.naiksoftware.stomp.Stomp (StompProtocolAndroid): makes a STOMP client.
package ua.naiksoftware.stomp;

public class Stomp {

    public enum ConnectionProvider {
        OKHTTP
    }

    public static StompClient over(ConnectionProvider provider, String uri) {
        return new StompClient(uri);
    }
}
