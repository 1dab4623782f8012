// Stand-in for the metadata repository's MDSTransfer: copies (or deletes) the documents of a unit list between its instance and another instance or store;
// the listeners registered with a transfer between instances are called around it.
package oracle.mds.transfer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.exception.MDSException;
import oracle.mds.internal.transfer.InternalTUnitResult;
import oracle.mds.naming.DocumentName;
import oracle.mds.persistence.MetadataStore;

public class MDSTransfer {

    private final MDSInstance instance;
    private final Map<TransferListener, List<String>> listeners = new LinkedHashMap<TransferListener, List<String>>();

    private MDSTransfer(MDSInstance instance) {
        this.instance = instance;
    }

    public static MDSTransfer getInstance(MDSInstance instance) {
        return new MDSTransfer(instance);
    }

    // The listener is told of the transfers of the documents of the given names or patterns.
    public void addTransferListener(TransferListener listener, String... documents) {
        listeners.put(listener, Arrays.asList(documents));
    }

    // From this transfer's instance to the target instance; DELETE deletes the documents from the target. Each registered
    // listener is told of the units of its documents first (and may leave out or add units), then after the documents
    // moved and after the transfer ended, or on a failure.
    public List<TransferUnitResult> transfer(MDSInstance target, TransferUnitList units, TransferType type, boolean overwrite) throws MDSException {
        List<TransferUnitResult> results = new ArrayList<TransferUnitResult>();
        MDSInstance source = type == TransferType.DELETE ? target : instance;
        TransferContext context = context(source.createSession(null, null), target.createSession(null, null), type);
        List<String> documents = source.getDocumentNames();
        List<String> names = units.resolve(documents);
        Map<TransferListener, TransferUnitList> unitsOf = new LinkedHashMap<TransferListener, TransferUnitList>();
        for (Map.Entry<TransferListener, List<String>> registered : listeners.entrySet()) {
            unitsOf.put(registered.getKey(), new TransferUnitList(source, new TransferUnitList(source, registered.getValue()).resolve(names)));
        }
        for (TransferListener listener : unitsOf.keySet()) {
            listener.initOperation(context, unitsOf.get(listener));
            names.removeAll(listener.getTransferUnitsNotToProcess().resolve(documents));
            for (String added : listener.getAdditionalTransferUnitsToProcess().resolve(documents)) {
                if (!names.contains(added)) {
                    names.add(added);
                }
            }
        }
        try {
            for (String name : names) {
                TransferUnitResult result = new TransferUnitResult();
                if (type == TransferType.DELETE) {
                    if (target.getStore(name).delete(name)) {
                        result.getSucceededList().add(new DocumentName(name));
                    }
                } else {
                    copy(name, source.getStore(name), target.getStore(name), overwrite, result);
                }
                results.add(result);
            }
            for (TransferListener listener : unitsOf.keySet()) {
                listener.postOperation(context, unitsOf.get(listener), results);
            }
        } catch (MDSException | RuntimeException e) {
            for (TransferListener listener : unitsOf.keySet()) {
                listener.rollback(context, unitsOf.get(listener), results);
            }
            throw e;
        }
        for (TransferListener listener : unitsOf.keySet()) {
            listener.postCommit(context, unitsOf.get(listener), results);
        }
        return results;
    }

    private static TransferContext context(final MDSSession sourceSession, final MDSSession targetSession, final TransferType type) {
        return new TransferContext() {
            public MDSSession getSourceMDSSession() {
                return sourceSession;
            }

            public MDSSession getTargetMDSSession() {
                return targetSession;
            }

            public TransferType getTransferType() {
                return type;
            }
        };
    }

    // From this transfer's instance to the store.
    public List<InternalTUnitResult> transferToStore(MetadataStore target, TransferUnitList units, TransferType type, boolean overwrite) throws MDSException {
        List<InternalTUnitResult> results = new ArrayList<InternalTUnitResult>();
        for (String name : units.resolve(instance.getDocumentNames())) {
            InternalTUnitResult result = new InternalTUnitResult();
            copy(name, instance.getStore(name), target, overwrite, result);
            results.add(result);
        }
        return results;
    }

    // From the store to this transfer's instance.
    public List<InternalTUnitResult> transferFromStore(MetadataStore source, TransferUnitList units, TransferType type, boolean overwrite) throws MDSException {
        List<InternalTUnitResult> results = new ArrayList<InternalTUnitResult>();
        for (String name : units.resolve(source.names())) {
            InternalTUnitResult result = new InternalTUnitResult();
            copy(name, source, instance.getStore(name), overwrite, result);
            results.add(result);
        }
        return results;
    }

    private static void copy(String name, MetadataStore from, MetadataStore to, boolean overwrite, TransferUnitResult result) throws MDSException {
        if (!overwrite && to.exists(name)) {
            result.getExcludedList().add(new DocumentName(name));
        } else {
            to.write(name, from.read(name));
            result.getSucceededList().add(new DocumentName(name));
        }
    }
}
