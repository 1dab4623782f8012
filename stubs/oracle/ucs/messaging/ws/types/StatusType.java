// Stand-in for the messaging server's status types; the stand-in server reports that it accepted a message.
package oracle.ucs.messaging.ws.types;

public enum StatusType {
    ACCEPTED
}
