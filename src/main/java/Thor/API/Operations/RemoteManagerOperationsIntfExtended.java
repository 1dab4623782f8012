/*
 * Defines the calls the delegate makes on the remote manager bean: each client operation with an
 * extra final contextInfo string that carries the wrapped caller context.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.remotemanager.RMSData;

public abstract interface RemoteManagerOperationsIntfExtended
{
  public abstract void closex(String contextInfo);

  public abstract String getNamex(String contextInfo)
    throws tcAPIException;

  public abstract boolean isRMRunningx(RMSData rmData, String contextInfo)
    throws tcAPIException;

  public abstract void setCountryx(String country, String contextInfo);

  public abstract void setLanguagex(String language, String contextInfo);

  public abstract void setVariantx(String variant, String contextInfo);
}
