package oracle.iam.notification.provider;

import com.oracle.oim.gcp.resourceconnection.ResourceConnection;

import oracle.ucs.messaging.ws.MessagingClient;

/**
 * A pooled connection to the messaging server: the messaging client it holds.
 */
public class UMSUCPConnection implements ResourceConnection {

    private final MessagingClient client;

    /**
     * The client is fixed for the life of the connection. Equality is identity, which the in-use
     * map relies on.
     */
    public UMSUCPConnection(MessagingClient client) {
        this.client = client;
    }

    public MessagingClient getClient() {
        return client;
    }
}
