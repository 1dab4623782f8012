/*
 * Declares create, modify, delete and find operations on ApplicationObjectclass values under the
 * platform Service annotation, with no shared state or call order. Writes take and return the
 * whole value object. Delete and the single-item lookups take a String key, and the search takes
 * criteria plus a raw map of extra attributes.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.AppicationObjectclassNotFoundException;
import oracle.iam.provisioning.exception.DuplicateApplicationObjectclassException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.vo.ApplicationObjectclass;

/**
 * Manages the object classes of connected target systems.
 */
@Service
public interface ApplicationObjectclassService {

    ApplicationObjectclass create(ApplicationObjectclass applicationObjectclass) throws DuplicateApplicationObjectclassException, AccessDeniedException, GenericAppConfigException;

    /**
     * Reports its outcome as a boolean as well as through the declared exceptions.
     */
    boolean delete(String applicationObjectclassKey) throws AppicationObjectclassNotFoundException, AccessDeniedException, GenericAppConfigException;

    /**
     * Raw List and HashMap, so element and entry types are not checked. It is the only member that
     * declares GenericAppConfigException alone.
     */
    List findApplicationObjectclass(SearchCriteria searchCriteria, HashMap extendedAttrs) throws GenericAppConfigException;

    ApplicationObjectclass findApplicationObjectclassByID(String applicationObjectclassKey) throws AppicationObjectclassNotFoundException, GenericAppConfigException;

    ApplicationObjectclass findApplicationObjectclassByName(String applicationObjectclassKey) throws AppicationObjectclassNotFoundException, GenericAppConfigException;

    ApplicationObjectclass modify(ApplicationObjectclass applicationObjectclass) throws AppicationObjectclassNotFoundException, AccessDeniedException, GenericAppConfigException;
}
