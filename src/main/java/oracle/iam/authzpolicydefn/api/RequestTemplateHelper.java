/*
 * Declares the request-template and per-user lookup contract that RequestTemplateHelperDelegate
 * implements by forwarding to a remote bean.
 */
package oracle.iam.authzpolicydefn.api;

import java.util.List;
import java.util.Map;

import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicySearchException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.annotations.Service;

@Service
public abstract interface RequestTemplateHelper
{
	//constant identifying the appenders for Request Templates
   public static final String TEMPLATEAPPENDER = "ReqTempOOTB";
   
   /**
    * The wildcard accepts a list of any Identity subtype. Failure is reported as
    * PolicyCreateException, not PolicyUpdateException.
    */
   public abstract void modifyRequestTemplate(String templateName, String desc, List<? extends Identity> roleNames)
      throws PolicyCreateException;

   public abstract void deleteRequestTemplate(String templatename)
      throws PolicyUpdateException;

   public abstract List<String> searchTemplates()
      throws PolicySearchException;

   public abstract List<Identity> getRoles(String templatename)
      throws PolicySearchException;

	/**
	 * Returns String keys mapped to String lists for one user, while permissionListForUser narrows
	 * the result to a single list using a second string argument.
	 */
	public Map<String, List<String>> allPermissionListForUser(String userid)
      throws PolicySearchException;

   public  List<String> permissionListForUser(String userid,String public_role)
      throws PolicySearchException;
}
