// Stand-in for the metadata repository's MDSSession: reads documents of its instance, and keeps the documents it creates, changes or deletes until flushChanges writes them to the stores and tells the registered listeners.
package oracle.mds.core;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.mds.change.ChangeType;
import oracle.mds.change.MOChange;
import oracle.mds.exception.MDSException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.ReferenceException;
import oracle.mds.notifications.MOChangeEvent;
import oracle.mds.notifications.NotificationManager;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.persistence.MetadataStore;

import org.w3c.dom.Document;

public class MDSSession {

    private final MDSInstance instance;
    private final Map<String, MetadataObject> changed = new LinkedHashMap<String, MetadataObject>();
    private final Map<String, ChangeType> changes = new LinkedHashMap<String, ChangeType>();

    MDSSession(MDSInstance instance) {
        this.instance = instance;
    }

    public MOReference getMOReference(String absoluteName) throws ReferenceException {
        if (absoluteName == null || !absoluteName.startsWith("/")) {
            throw new ReferenceException("A metadata object name is an absolute path: " + absoluteName);
        }
        return new MOReference(absoluteName);
    }

    public synchronized MetadataObject getMetadataObject(MOReference ref) throws MetadataNotFoundException {
        String name = ref.getAbsoluteReference();
        if (changes.get(name) == ChangeType.DELETE) {
            throw new MetadataNotFoundException("No metadata object " + name);
        }
        MetadataObject mo = changed.get(name);
        return mo != null ? mo : new MetadataObject(ref, read(name));
    }

    public synchronized MetadataObject getMutableMO(MOReference ref) throws UnsupportedUpdateException, MetadataNotFoundException {
        String name = ref.getAbsoluteReference();
        MetadataObject mo = getMetadataObject(ref);
        if (!changed.containsKey(name)) {
            changed.put(name, mo);
            changes.put(name, ChangeType.UPDATE);
        }
        return mo;
    }

    public synchronized MetadataObject createMetadataObject(String absoluteName, Document document) throws MetadataExistsException, ReferenceException {
        MOReference ref = getMOReference(absoluteName);
        boolean deleted = changes.get(absoluteName) == ChangeType.DELETE;
        if (changed.containsKey(absoluteName) || (!deleted && store(absoluteName).exists(absoluteName))) {
            throw new MetadataExistsException("Metadata object " + absoluteName + " exists already");
        }
        MetadataObject mo = new MetadataObject(ref, document);
        changed.put(absoluteName, mo);
        changes.put(absoluteName, deleted ? ChangeType.UPDATE : ChangeType.CREATE);
        return mo;
    }

    public synchronized void deleteMetadataObject(MOReference ref) throws MetadataNotFoundException, UnsupportedUpdateException {
        getMetadataObject(ref);
        changed.remove(ref.getAbsoluteReference());
        changes.put(ref.getAbsoluteReference(), ChangeType.DELETE);
    }

    public synchronized void flushChanges() throws ValidationException, MDSIOException, ConcurrentMOChangeException {
        for (Map.Entry<String, ChangeType> change : changes.entrySet()) {
            String name = change.getKey();
            Document doc = change.getValue() == ChangeType.DELETE ? null : changed.get(name).getDocument();
            if (doc == null) {
                store(name).delete(name);
            } else {
                store(name).write(name, doc);
            }
            try {
                NotificationManager.get(instance).notifyListeners(new MOChangeEvent(new MOChange(change.getValue(), new MOReference(name))), name, doc);
            } catch (MDSException e) {
                throw new MDSIOException("A listener failed on the change of " + name + ": " + e.getMessage());
            }
        }
        changed.clear();
        changes.clear();
    }

    private MetadataStore store(String name) {
        MetadataStore store = instance.getStore(name);
        if (store == null) {
            throw new IllegalStateException("No metadata store holds " + name);
        }
        return store;
    }

    private Document read(String name) throws MetadataNotFoundException {
        Document doc;
        try {
            doc = store(name).read(name);
        } catch (MDSIOException e) {
            throw new MetadataNotFoundException(e.getMessage());
        }
        if (doc == null) {
            throw new MetadataNotFoundException("No metadata object " + name);
        }
        return doc;
    }
}
