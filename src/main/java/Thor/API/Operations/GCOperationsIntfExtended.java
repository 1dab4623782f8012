/*
 * Context-carrying counterpart of GCOperationsIntf, listed alphabetically: every one of its
 * thirteen operations appears with an "x" suffix and a String context as the last parameter, where
 * a caller passes its wrapped context. It also declares closex, getNamex and the three locale
 * setters with the same signatures as ErrorOperationsIntfExtended. The thirteen counterparts and
 * getNamex declare tcAPIException; closex and the locale setters declare no checked exception.
 * GCOperationsIntfRemote exposes this contract as a remote EJB interface.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

import com.selmedor.xl.gc.vo.designtime.GenericAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract interface GCOperationsIntfExtended
{
  public abstract String checkResourceObjectx(String resourceObjectName, String context)
    throws tcAPIException;

  /**
   * Declares no checked exception, so a failure here can reach the caller only as an unchecked
   * exception.
   */
  public abstract void closex(String context);

  public abstract boolean connectorLookupx(String connectorName, String context)
    throws tcAPIException;

  public abstract tcResultSet findConnectorDefinitionsx(Map criteria, String context)
    throws tcAPIException;

  public abstract HashMap formValidationResultsx(HashMap formValues, String context)
    throws tcAPIException;

  public abstract ArrayList getColumnNamesx(String name, String context)
    throws tcAPIException;

  public abstract String getDefaultDateFormatx(String context)
    throws tcAPIException;

  public abstract List getFieldValuesx(String fieldName, String context)
    throws tcAPIException;

  public abstract String getNamex(String context)
    throws tcAPIException;

  public abstract HashMap getUserFieldUpdtedTasksx(String context)
    throws tcAPIException;

  public abstract boolean isGTCAutoImportx(String context)
    throws tcAPIException;

  public abstract boolean isValidFieldPropertyx(String fieldName, String propertyName, String context)
    throws tcAPIException;

  public abstract GenericAdapter lookupx(String name, String context)
    throws tcAPIException;

  public abstract long saveConnectorDefinitionx(GenericAdapter adapter, String context)
    throws tcAPIException;

  /**
   * Together with setLanguagex and setVariantx, this matches the locale setters in
   * ErrorOperationsIntfExtended, each taking the value and then the context.
   */
  public abstract void setCountryx(String country, String context);

  public abstract void setLanguagex(String language, String context);

  public abstract void setParentVersionx(HashMap versionData, String context)
    throws tcAPIException;

  public abstract void setVariantx(String variant, String context);
}
