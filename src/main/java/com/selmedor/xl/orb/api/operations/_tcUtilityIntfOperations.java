/*
 * Declares the calls inherited by the queue, reconciliation and user operations interfaces:
 * instance removal, a name getter, separate language, country and variant setters, and accessors
 * for errors and rejections with a call to clear them.
 */
package com.selmedor.xl.orb.api.operations;

import com.selmedor.xl.orb.dataaccess.tcError;

public abstract interface _tcUtilityIntfOperations
{
  public abstract void removeInstance();
  public abstract String getName();
  public abstract void setLanguage(String language);
  public abstract void setCountry(String country);
  public abstract void setVariant(String variant);
  public abstract tcError[] getErrors();
  public abstract tcError[] getRejections();
  public abstract void clearErrors();
}
