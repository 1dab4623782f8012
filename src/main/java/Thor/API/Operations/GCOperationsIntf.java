/*
 * Declares the caller-facing operations of a service whose implementation class is given by its
 * @Service annotation. All of the thirteen methods it declares throw tcAPIException, and several
 * use raw HashMap, Map, List and ArrayList types, so element types are not fixed by this contract.
 * GCOperationsIntfExtended carries a counterpart of each method with an "x" suffix and an extra
 * trailing String context argument, in the same way the error delegate pairs its methods.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.GCOperationsBean;
import com.selmedor.xl.gc.vo.designtime.GenericAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.annotations.Service;

/**
 * Binds GCOperationsBean as the implementation with the cmt and audit flags enabled and no
 * stateful flag, unlike RemoteManagerOperationsIntf.
 */
@Service(implementation=GCOperationsBean.class, cmt=true, audit=true)
public abstract interface GCOperationsIntf extends tcUtilityOperationsIntf
{
  /**
   * Takes and returns a raw HashMap, so both key and value types are left to the implementation.
   */
  public abstract HashMap formValidationResults(HashMap formValues)
    throws tcAPIException;

  public abstract void setParentVersion(HashMap versionData)
    throws tcAPIException;

  public abstract GenericAdapter lookup(String name)
    throws tcAPIException;

  /**
   * Returns a long value produced by the implementation; what that number identifies is not
   * defined here.
   */
  public abstract long saveConnectorDefinition(GenericAdapter adapter)
    throws tcAPIException;

  public abstract boolean connectorLookup(String connectorName)
    throws tcAPIException;

  /**
   * The criteria Map is raw, so its keys and values are not typed by this interface.
   */
  public abstract tcResultSet findConnectorDefinitions(Map criteria)
    throws tcAPIException;

  public abstract String checkResourceObject(String resourceObjectName)
    throws tcAPIException;

  public abstract String getDefaultDateFormat()
    throws tcAPIException;

  public abstract HashMap getUserFieldUpdtedTasks()
    throws tcAPIException;

  public abstract boolean isValidFieldProperty(String fieldName, String propertyName)
    throws tcAPIException;

  public abstract ArrayList getColumnNames(String name)
    throws tcAPIException;

  public abstract List getFieldValues(String fieldName)
    throws tcAPIException;

  public abstract boolean isGTCAutoImport()
    throws tcAPIException;
}
