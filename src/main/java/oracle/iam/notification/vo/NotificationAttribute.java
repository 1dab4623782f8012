package oracle.iam.notification.vo;

import java.io.Serializable;

/**
 * A piece of data that a notification event offers its templates, by the name a template uses
 * ($name).
 */
public class NotificationAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * The name is left null until setName is called.
     */
    public NotificationAttribute() {
    }

    public NotificationAttribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
