// Stand-in for the metadata repository's NotificationManager: tells listeners registered for a path (and root element) about changes flushed in an instance.
package oracle.mds.notifications;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.mds.core.MDSInstance;
import oracle.mds.exception.MDSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NotificationManager {

    private static final Map<MDSInstance, NotificationManager> MANAGERS = new ConcurrentHashMap<MDSInstance, NotificationManager>();

    private final MDSInstance instance;
    private final List<Object[]> registrations = new CopyOnWriteArrayList<Object[]>();

    private NotificationManager(MDSInstance instance) {
        this.instance = instance;
    }

    public static NotificationManager get(MDSInstance instance) {
        return MANAGERS.computeIfAbsent(instance, NotificationManager::new);
    }

    public void registerListener(String path, String namespaceURI, String rootElement, MOChangeListener listener) {
        registrations.add(new Object[] {path, namespaceURI, rootElement, listener});
    }

    // A change reaches the listeners registered for a path above the document whose root element
    // it has (a deleted document, null here, is matched by its path only).
    public void notifyListeners(MOChangeEvent event, String documentName, Document document) throws MDSException {
        Element root = document == null ? null : document.getDocumentElement();
        for (Object[] r : registrations) {
            if (documentName.startsWith((String) r[0]) && (root == null
                || (Objects.equals(r[1], root.getNamespaceURI()) && Objects.equals(r[2], root.getLocalName())))) {
                ((MOChangeListener) r[3]).metadataObjectChanged(event, instance);
            }
        }
    }
}
