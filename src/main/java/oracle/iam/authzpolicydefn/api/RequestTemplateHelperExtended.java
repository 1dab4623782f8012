package oracle.iam.authzpolicydefn.api;

import java.util.List;
import java.util.Map;

import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicySearchException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;

/**
 * Request template operations, each looked up by a name and a key; search failures raise
 * PolicySearchException, delete failures PolicyUpdateException and modify failures
 * PolicyCreateException.
 */
public interface RequestTemplateHelperExtended {

  public List searchTemplatesx(String name) throws PolicySearchException;

  public List getRolesx(String name,
                        String key) throws PolicySearchException;

  public void deleteRequestTemplatex(String name, String key) throws PolicyUpdateException;

  public void modifyRequestTemplatex(String key, String name, List roleNames,
                                      String templateDescription) throws PolicyCreateException;

  public Map allPermissionListForUserx(String key, String name) throws PolicySearchException;

  public List permissionListForUserx(String userID, String roleID, String templateID) throws PolicySearchException;

}
