/*
 * Declares the single-item and bulk operations on Entitlement values under the platform Service
 * annotation. Single-item calls declare specific exceptions for missing or duplicate data and for
 * access denial. The bulk forms take raw Lists or a long array and declare BulkException alone.
 * Lookups go by long id, optionally with an OperationContext, or by criteria plus a raw HashMap.
 */
package oracle.iam.provisioning.api;

import java.util.HashMap;
import java.util.List;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.exception.BulkException;
import oracle.iam.provisioning.exception.DuplicateEntitlementException;
import oracle.iam.provisioning.exception.EntitlementNotFoundException;
import oracle.iam.provisioning.exception.FormFieldNotFoundException;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.ITResourceNotFoundException;
import oracle.iam.provisioning.exception.LookupValueNotFoundException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import oracle.iam.provisioning.vo.Entitlement;

/**
 * Creates, updates, deletes and finds entitlements.
 */
@Service
public interface EntitlementService {

    /**
     * Declares eight checked exceptions, the most of any member here.
     */
    Entitlement addEntitlement(Entitlement entitlement) throws ITResourceNotFoundException, ObjectNotFoundException, DuplicateEntitlementException, GenericEntitlementServiceException, FormFieldNotFoundException, LookupValueNotFoundException, FormNotFoundException, AccessDeniedException;

    /**
     * The bulk add, delete and update declare BulkException alone, not the specific exception
     * types of the single-item calls.
     */
    List addEntitlements(List entitlements) throws BulkException;

    /**
     * Returns a boolean outcome, and unlike findEntitlement it does not declare
     * EntitlementNotFoundException.
     */
    boolean deleteEntitlement(long entitlementId) throws GenericEntitlementServiceException, AccessDeniedException;

    void deleteEntitlements(long[] entitlementIds) throws BulkException;

    Entitlement findEntitlement(long entitlementId) throws GenericEntitlementServiceException, EntitlementNotFoundException;

    /**
     * An overload that adds an OperationContext and declares the same exceptions as the
     * one-argument form.
     */
    Entitlement findEntitlement(long entitlementId, OperationContext entOperationContext) throws GenericEntitlementServiceException, EntitlementNotFoundException;

    /**
     * Raw List and HashMap, so callers cast the elements and entries themselves.
     */
    List findEntitlements(SearchCriteria entitlementsCriteria, HashMap params) throws GenericEntitlementServiceException;

    Entitlement updateEntitlement(Entitlement entitlement) throws EntitlementNotFoundException, GenericEntitlementServiceException, AccessDeniedException;

    List updateEntitlements(List entitlements) throws BulkException;
}
