/*
 * Declares request template search, role lookup, deletion and modification, plus per-user
 * permission lookups, for implementations to fill in; the remote interface extends it unchanged.
 */
package oracle.iam.authzpolicydefn.api;

import java.util.List;
import java.util.Map;

import oracle.iam.authzpolicydefn.exception.PolicyCreateException;
import oracle.iam.authzpolicydefn.exception.PolicySearchException;
import oracle.iam.authzpolicydefn.exception.PolicyUpdateException;

/**
 * Request template operations, each with the wrapped caller context last; search failures raise
 * PolicySearchException, delete failures PolicyUpdateException and modify failures
 * PolicyCreateException.
 */
public interface RequestTemplateHelperExtended {

  /**
   * Returns a raw List, so the element type is set only by the implementation.
   */
  public List searchTemplatesx(String context) throws PolicySearchException;

  public List getRolesx(String templatename,
                        String context) throws PolicySearchException;

  public void deleteRequestTemplatex(String templatename, String context) throws PolicyUpdateException;

  /**
   * roleNames is also a raw List of unstated element type.
   */
  public void modifyRequestTemplatex(String templateName, String desc, List roleNames,
                                      String context) throws PolicyCreateException;

  public Map allPermissionListForUserx(String userid, String context) throws PolicySearchException;

  /**
   * Unlike allPermissionListForUserx, takes a public_role and returns a List rather than a Map.
   */
  public List permissionListForUserx(String userid, String public_role, String context) throws PolicySearchException;

}
