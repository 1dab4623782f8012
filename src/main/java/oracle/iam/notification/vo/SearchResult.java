package oracle.iam.notification.vo;

import java.io.Serializable;

/**
 * Value passed through the notification service API.
 */
public class SearchResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
