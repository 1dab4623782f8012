/*
 * Base contract extended by the queue, reconciliation and user operation interfaces: locale
 * setters, a name, tcError arrays for errors and rejections with a way to clear them, instance
 * removal and _deref.
 */
package com.selmedor.xl.orb.api.operations;

import com.selmedor.xl.orb.dataaccess.tcError;

public abstract interface tcUtilityIntf
{
  public abstract void removeInstance();

  public abstract String getName();

  public abstract void setLanguage(String language);

  public abstract void setCountry(String country);

  public abstract void setVariant(String variant);

  public abstract tcError[] getErrors();

  public abstract tcError[] getRejections();

  public abstract void clearErrors();

  public abstract Object _deref();
}
