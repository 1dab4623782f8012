// Stand-in for the messaging server client. The messaging server is a host: this stand-in keeps the messages it is given in memory, as the server's store, and reports each as accepted.
package oracle.ucs.messaging.ws;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import oracle.ucs.messaging.ws.types.Message;
import oracle.ucs.messaging.ws.types.Status;
import oracle.ucs.messaging.ws.types.StatusType;

public class MessagingClient {

    private static final Logger LOG = Logger.getLogger(MessagingClient.class.getName());
    private static final Map<String, Message> SENT = new ConcurrentHashMap<String, Message>();

    private final Map<String, Object> config;

    public MessagingClient(Map<String, Object> config) {
        this.config = config;
    }

    public String send(Message message, Object accessPoint, Object priority) throws MessagingException {
        if (message.getRecipients().isEmpty()) {
            throw new MessagingException("The message has no recipient");
        }
        String id = UUID.randomUUID().toString();
        SENT.put(id, message);
        LOG.info("Message " + id + " '" + message.getSubject() + "' accepted for " + message.getRecipients());
        return id;
    }

    public List<Status> getStatus(String messageId, Object recipient) throws MessagingException {
        if (messageId == null || !SENT.containsKey(messageId)) {
            throw new MessagingException("Unknown message " + messageId);
        }
        return Collections.singletonList(new Status(messageId, StatusType.ACCEPTED));
    }
}
