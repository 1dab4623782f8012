// Stand-in for the messaging server's Address: a value on a delivery channel, with its role (To, Cc, Bcc).
package oracle.ucs.messaging.ws.types;

public class Address {

    private final DeliveryType deliveryType;
    private final String value;
    private final String type;

    public Address(DeliveryType deliveryType, String value, String type) {
        this.deliveryType = deliveryType;
        this.value = value;
        this.type = type;
    }

    public String toString() {
        return (type == null ? "" : type + ":") + deliveryType + ":" + value;
    }
}
