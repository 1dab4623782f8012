// Stand-in for the messaging server client's MessagingException (a message could not be sent or looked up).
package oracle.ucs.messaging.ws;

public class MessagingException extends Exception {

    public MessagingException(String message) {
        super(message);
    }
}
