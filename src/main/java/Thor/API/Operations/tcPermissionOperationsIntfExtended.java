/*
 * Remote permission contract that the delegate calls. Each operation takes an extra string
 * carrying the caller's wrapped context, and hasPermissionx and getNamex may throw tcAPIException.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.vo.Operation;
import com.selmedor.xl.vo.OperationPermissions;

public abstract interface tcPermissionOperationsIntfExtended
{
  public abstract void setLanguagex(String language, String context);

  public abstract void setCountryx(String country, String context);

  public abstract void setVariantx(String variant, String context);

  public abstract OperationPermissions hasPermissionx(Operation[] operations, String context)
    throws tcAPIException;

  public abstract String getNamex(String context)
    throws tcAPIException;

  public abstract void closex(String context);
}
