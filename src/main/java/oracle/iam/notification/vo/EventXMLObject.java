package oracle.iam.notification.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A notification event as its definition document gives it: its name, description, the class
 * that resolves its data (a NotificationEventResolver) and the data it offers templates.
 */
public class EventXMLObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String resolver;
    /**
     * The list starts empty, so callers may add to it without a null check.
     */
    private List<NotificationAttribute> staticData = new ArrayList<NotificationAttribute>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResolver() {
        return resolver;
    }

    public void setResolver(String resolver) {
        this.resolver = resolver;
    }

    /**
     * This is the list itself: changes to it change this object.
     */
    public List<NotificationAttribute> getStaticData() {
        return staticData;
    }

    public void setStaticData(List<NotificationAttribute> staticData) {
        // The list passed in replaces the current one as given, null included.
        this.staticData = staticData;
    }
}
