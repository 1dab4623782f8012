package oracle.iam.notification.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.notification.vo.NotificationAttribute;

/**
 * Supplies the data of one notification event: the attributes its templates may use, and the
 * values that replace them for the event's parameters.
 */
public interface NotificationEventResolver {

    /**
     * A null result makes the service fall back to the event's own data.
     */
    List<NotificationAttribute> getAvailableData(String eventType, Map<String, Object> params) throws Exception;

    /**
     * Gets an empty map, never null, when there are no parameters.
     */
    HashMap<String, Object> getReplacedData(String eventType, Map<String, Object> params) throws Exception;
}
