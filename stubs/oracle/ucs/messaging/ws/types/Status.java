// Stand-in for the messaging server's Status of a sent message.
package oracle.ucs.messaging.ws.types;

public class Status {

    private final String messageId;
    private final StatusType type;

    public Status(String messageId, StatusType type) {
        this.messageId = messageId;
        this.type = type;
    }

    public StatusType getType() {
        return type;
    }
}
