/*
 * Remote contract used by the delegate: each method mirrors one of its public operations but takes
 * a trailing wrappedContext string, which the delegate fills with ContextManager.wrapContext
 * output so the caller's context travels with every call.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.AppicationObjectclassNotFoundException;
import oracle.iam.provisioning.exception.DuplicateApplicationObjectclassException;
import oracle.iam.provisioning.exception.GenericAppConfigException;
import oracle.iam.provisioning.vo.ApplicationObjectclass;

public interface ApplicationObjectclassServiceExtended
{
    /**
     * Receives the objectclass to create; a duplicate is reported through
     * DuplicateApplicationObjectclassException.
     */
    ApplicationObjectclass createx(ApplicationObjectclass applicationObjectclass, String wrappedContext)
        throws DuplicateApplicationObjectclassException, AccessDeniedException, GenericAppConfigException;
    
    boolean deletex(String applicationObjectclassKey, String wrappedContext)
        throws AppicationObjectclassNotFoundException, AccessDeniedException, GenericAppConfigException;
    
    /**
     * The search result is an untyped List, so callers must cast its elements.
     */
    List findApplicationObjectclassx(SearchCriteria searchCriteria, HashMap extendedAttrs, String wrappedContext)
        throws GenericAppConfigException;

    ApplicationObjectclass findApplicationObjectclassByIDx(String applicationObjectclassKey, String wrappedContext)
        throws AppicationObjectclassNotFoundException, GenericAppConfigException;
    
    /**
     * Name-based lookup, reached from the delegate's findApplicationObjectclassByName.
     */
    ApplicationObjectclass findApplicationObjectclassByNamex(String applicationObjectclassName, String wrappedContext)
        throws AppicationObjectclassNotFoundException, GenericAppConfigException;
    
    ApplicationObjectclass modifyx(ApplicationObjectclass applicationObjectclass, String wrappedContext)
        throws AppicationObjectclassNotFoundException, AccessDeniedException, GenericAppConfigException;
}
