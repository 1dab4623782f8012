// Stand-in for the messaging server client's factory of messages and addresses.
package oracle.ucs.messaging.ws;

import oracle.ucs.messaging.ws.types.Address;
import oracle.ucs.messaging.ws.types.DeliveryType;
import oracle.ucs.messaging.ws.types.Message;

public final class MessagingFactory {

    private MessagingFactory() {
    }

    public static Message createMessage() {
        return new Message();
    }

    // uri is "<delivery type>:<value>", for example "EMAIL:someone@example.com".
    public static Address createAddress(String uri) {
        int colon = uri.indexOf(':');
        return new Address(DeliveryType.valueOf(uri.substring(0, colon)), uri.substring(colon + 1), null);
    }

    public static Address buildAddress(String value, DeliveryType deliveryType, String type) {
        return new Address(deliveryType, value, type);
    }
}
