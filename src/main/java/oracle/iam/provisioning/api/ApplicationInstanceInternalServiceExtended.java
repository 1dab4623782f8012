/*
 * Declares the remote-side counterparts of the four service methods, each taking an extra trailing
 * context string that the delegate builds with ContextManager.wrapContext before every call. The
 * delegate holds an instance of this type and maps each public method to the matching name ending
 * in x.
 */
package oracle.iam.provisioning.api;

import java.util.ArrayList;

import oracle.iam.platform.authopss.exception.AccessDeniedException;
import oracle.iam.provisioning.exception.FormNotFoundException;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.ObjectNotFoundException;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.FormInfo;

public interface ApplicationInstanceInternalServiceExtended {

    /**
     * Returns a raw ArrayList, which the delegate passes back unchanged.
     */
    ArrayList findChildFormsx(String objectKey, String contextString)
            throws FormNotFoundException, AccessDeniedException,
            GenericAppInstanceServiceException;

    FormInfo findParentFormDetailsForObjectx(String objName,
            String contextString) throws ObjectNotFoundException,
            AccessDeniedException, GenericAppInstanceServiceException;

    ApplicationInstance getAppInstanceForEntitlementx(long entitlementKey,
            String contextString) throws GenericAppInstanceServiceException,
            GenericEntitlementServiceException;


	/**
	 * Takes formKey before objectKey, the same order the delegate uses.
	 */
	public FormInfo getFormInfox(String formKey, String objectKey,
            String contextString) throws FormNotFoundException,
            AccessDeniedException, GenericAppInstanceServiceException;

}
