/*
 * Declares the lookups for forms and application instances. Most take string object or form keys,
 * and one takes a long entitlement key. The interface is marked with the platform Service
 * annotation with local set to true, holds no state and needs no call order.
 */
package oracle.iam.provisioning.api;

import java.util.ArrayList;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.FormInfo;

/**
 * Internal reads of application instance forms.
 */
@Service(local = true)
public interface ApplicationInstanceInternalService {

    /**
     * Returns a raw ArrayList, so element types are not checked at compile time and callers must
     * cast each element.
     */
    java.util.ArrayList findChildForms(String objectKey) throws FormNotFoundException, AccessDeniedException, GenericAppInstanceServiceException;

    oracle.iam.provisioning.vo.FormInfo findParentFormDetailsForObject(String objectKey) throws ObjectNotFoundException, AccessDeniedException, GenericAppInstanceServiceException;

    /**
     * The only lookup here keyed by a long instead of a String, and the only one that declares
     * GenericEntitlementServiceException.
     */
    oracle.iam.provisioning.vo.ApplicationInstance getAppInstanceForEntitlement(long entitlementKey) throws GenericAppInstanceServiceException, GenericEntitlementServiceException;

    FormInfo getFormInfo(String formKey, String objectKey) throws FormNotFoundException, AccessDeniedException, GenericAppInstanceServiceException;
}
