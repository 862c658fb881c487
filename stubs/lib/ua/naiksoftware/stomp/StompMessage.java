// Stand-in for ua.naiksoftware.stomp.StompMessage: a MESSAGE frame received on a subscription.
package ua.naiksoftware.stomp;

public class StompMessage {

    final String subscription;
    private final String payload;

    StompMessage(String subscription, String payload) {
        this.subscription = subscription;
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
