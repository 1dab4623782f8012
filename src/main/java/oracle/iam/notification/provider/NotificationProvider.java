package oracle.iam.notification.provider;

import java.util.HashMap;

import oracle.iam.notification.exception.NotificationProviderException;

/**
 * A channel notifications go out through, configured as a bean in the metadata repository.
 */
public interface NotificationProvider {

    String getName();

    void setSender(String sender);

    void sendNotification(Payload payload);

    /**
     * The provider's settings by name. NotificationProviderBase gives an empty map.
     */
    HashMap<String, Object> getProviderConfigurations() throws NotificationProviderException;
}
