/*
 * Declares entitlement operations on top of tcUtilityOperationsIntf: a map-based search returning
 * a tcResultSet, list and map forms of creation, and a list-based modification that also takes a
 * tcDataSet. The Service annotation names tcEntitlementsOperationsBean as the implementation and
 * sets its cmt and audit flags.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.beansimpl.tcEntitlementsOperationsBean;

import java.util.List;
import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service(cmt=true,implementation=tcEntitlementsOperationsBean.class,audit=true)
public abstract interface tcEntitlementsOperationsIntf extends tcUtilityOperationsIntf
{
  public abstract tcResultSet findEntitlements(Map map)
    throws tcAPIException;

  /**
   * The list form returns an array of longs, while the map form below returns a single long.
   */
  public abstract long[] createEntitlementList(List list)
    throws tcInvalidAttributeException, tcAPIException;

  public abstract long createEntitlementList(Map map)
    throws tcInvalidAttributeException, tcAPIException;

  public abstract void modfiyEntitlementlist(List list, tcDataSet dataSet)
    throws tcAPIException;
}
