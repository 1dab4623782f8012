package oracle.iam.configservice.impl;

import java.util.Iterator;
import java.util.List;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.api.RequestDatasetModify;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.platform.Platform;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.repository.RequestRepository;

/**
 * Adds attributes of an entity to a request data set (the form of a request) and removes them:
 * each value names an attribute of the entity, which the data set then gives under that name.
 * The data set is changed in the metadata repository (see RequestRepository). The request type
 * names no data set of its own: the data set is the one named.
 */
public class RequestDatasetModifyImpl implements RequestDatasetModify {

    /**
     * True when the data set took an attribute it did not have.
     */
    public boolean addEntryToDataset(List<String> values, String dataset, Entity entity, String requestType)
            throws ConfigManagerException, NoSuchAttributeException, AccessDeniedException, NoSuchEntityException {
        ConfigManager config = Platform.getService(ConfigManager.class);
        RequestDataSet dataSet = read(dataset);
        // Every name is checked before any is added, so one unknown attribute throws with the data
        // set unchanged.
        for (String attribute : values) {
            config.getAttribute(entity, attribute);
        }
        boolean added = false;
        for (String attribute : values) {
            // Names already in the data set are skipped, and so is a name repeated in values,
            // since its first copy was just added.
            if (null == find(dataSet, attribute)) {
                AttributeReference reference = new AttributeReference();
                reference.setName(attribute);
                // Name and reference are the same, so the data set gives the attribute under its
                // own name.
                reference.setAttrRef(attribute);
                dataSet.getAttributeReference().add(reference);
                added = true;
            }
        }
        // Nothing is written when nothing was added, as with an empty list or names all present.
        if (added) {
            save(dataSet);
        }
        return added;
    }

    /**
     * True when the data set had the attribute.
     */
    public boolean deleteEntryFromDataset(String dataset, String entry, Entity entity, String requestType) {
        try {
            RequestDataSet dataSet = read(dataset);
            // Only the first reference with that name is removed.
            AttributeReference reference = find(dataSet, entry);
            if (null == reference) {
                return false;
            }
            dataSet.getAttributeReference().remove(reference);
            save(dataSet);
            return true;
        } catch (ConfigManagerException e) {
            // The method declares no checked exceptions, so failures are rethrown unchecked.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static AttributeReference find(RequestDataSet dataSet, String name) {
        for (Iterator<AttributeReference> i = dataSet.getAttributeReference().iterator(); i.hasNext();) {
            AttributeReference reference = i.next();
            // The match is exact and case-sensitive; a null name throws NullPointerException.
            if (name.equals(reference.getName())) {
                return reference;
            }
        }
        return null;
    }

    /**
     * A copy of the data set, whose attributes may be changed.
     */
    private static RequestDataSet read(String dataset) throws ConfigManagerException {
        try {
            // Only the name and the attribute references go into the copy, so a save writes a data
            // set with just these.
            RequestDataSet copy = new RequestDataSet();
            copy.setName(dataset);
            copy.getAttributeReference().addAll(RequestRepository.getInstance().getRequestDataSet(dataset).getAttributeReference());
            return copy;
        } catch (RequestServiceException e) {
            throw new ConfigManagerException(e);
        }
    }

    private static void save(RequestDataSet dataSet) throws ConfigManagerException {
        try {
            RequestRepository.getInstance().saveRequestDataSet(dataSet);
        } catch (RequestServiceException e) {
            throw new ConfigManagerException(e);
        }
    }
}
