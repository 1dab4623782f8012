// Stand-in for the metadata repository's MDSTransfer: copies (or deletes) the documents of a unit list between its instance and another instance or store.
package oracle.mds.transfer;

import java.util.ArrayList;
import java.util.List;

import oracle.mds.core.MDSInstance;
import oracle.mds.exception.MDSException;
import oracle.mds.internal.transfer.InternalTUnitResult;
import oracle.mds.naming.DocumentName;
import oracle.mds.persistence.MetadataStore;

public class MDSTransfer {

    private final MDSInstance instance;

    private MDSTransfer(MDSInstance instance) {
        this.instance = instance;
    }

    public static MDSTransfer getInstance(MDSInstance instance) {
        return new MDSTransfer(instance);
    }

    // From this transfer's instance to the target instance; DELETE deletes the documents from the target.
    public List<TransferUnitResult> transfer(MDSInstance target, TransferUnitList units, TransferType type, boolean overwrite) throws MDSException {
        List<TransferUnitResult> results = new ArrayList<TransferUnitResult>();
        MDSInstance source = type == TransferType.DELETE ? target : instance;
        for (String name : units.resolve(source.getDocumentNames())) {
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
        return results;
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
