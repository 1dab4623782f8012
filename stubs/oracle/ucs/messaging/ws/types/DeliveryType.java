// Stand-in for the messaging server's delivery channels.
package oracle.ucs.messaging.ws.types;

public enum DeliveryType {
    EMAIL
}
