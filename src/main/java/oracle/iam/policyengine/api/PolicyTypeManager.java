/*
 * Declares the policy-type reads as a service. The path-element methods form two families,
 * Attribute and ReturnAttribute, and each family has a name-only form, a form that also takes path
 * elements and config params, and a value form that adds a SearchCriteria. getDetails,
 * getPathElements, getReturnPathElements and search complete the interface.
 */
package oracle.iam.policyengine.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.exception.EntitySearchException;
import oracle.iam.platform.entitymgr.exception.ValidationFailedException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.exception.PolicyTypeManagerException;
import oracle.iam.policyengine.vo.PolicyType;

/**
 * Reads policy types and the path elements their policies may use: the methods of
 * PolicyTypeManagerExtended without their trailing context argument.
 */
@Service
public interface PolicyTypeManager {

    /**
     * Takes only the policy type name; the overload below adds path elements and config params.
     */
    List getAllowedAttributePathElements(String policyTypeName)
        throws PolicyTypeManagerException;

    List getAllowedAttributePathElements(String policyTypeName, List pathElements, Map configParams)
        throws PolicyTypeManagerException;

    /**
     * The value form adds a SearchCriteria to the path elements and config params.
     */
    List getAllowedAttributeValuePathElements(String policyTypeName, List pathElements, SearchCriteria criteria, Map configParams)
        throws PolicyTypeManagerException;

    List getAllowedReturnAttributePathElements(String policyTypeName)
        throws PolicyTypeManagerException;

    List getAllowedReturnAttributePathElements(String policyTypeName, List pathElements, Map configParams)
        throws PolicyTypeManagerException;

    List getAllowedReturnAttributeValuePathElements(String policyTypeName, List pathElements, SearchCriteria criteria, Map configParams)
        throws PolicyTypeManagerException;

    /**
     * Unlike the path-element methods, this and search report failures through the entity
     * manager's exceptions (validation, missing entity, access denied, search failure), not
     * PolicyTypeManagerException.
     */
    PolicyType getDetails(String policyTypeName, Set attributes)
        throws ValidationFailedException, NoSuchEntityException, AccessDeniedException, EntitySearchException;

    /**
     * Takes the path as a single String, where the Allowed methods take a List of elements.
     */
    List getPathElements(String policyTypeName, String path)
        throws PolicyTypeManagerException;

    List getReturnPathElements(String policyTypeName, String path)
        throws PolicyTypeManagerException;

    List search(SearchCriteria criteria, Set attributes, Map configParams)
        throws EntitySearchException, AccessDeniedException, NoSuchEntityException, ValidationFailedException;
}
