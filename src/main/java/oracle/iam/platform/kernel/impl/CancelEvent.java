/*
 * Records how a cancel was requested: whether to compensate and cascade, both fixed at
 * construction, and whether the cancel came from a parent or a child. After construction only
 * cancelByChild can change, and only from false to true through setCancelByChild. The shorter
 * constructors default every flag they do not take to false.
 */
package oracle.iam.platform.kernel.impl;

import java.io.Serializable;

/**
 * Internal class to hold information if cancel is in progress.
 */
class CancelEvent implements Serializable
{
  private final boolean compensate;
  private final boolean cascade;
  private boolean cancelByParent;
  private boolean cancelByChild;
  
  /**
   * Constructor
   */
  public CancelEvent ()
  {
    this(false, false, false);
  }
  
  /**
   * Constructor
   */
  public CancelEvent (boolean compensate, boolean cascade)
  {
    this(compensate, cascade, false);
  }
  
  /**
   * Constructor
   */
  public CancelEvent (boolean compensate, boolean cascade, 
                      boolean cancelByParent)
  {
    this.compensate = compensate;
    this.cascade = cascade;
    this.cancelByParent = cancelByParent;
    this.cancelByChild = false;
  }
        
  boolean isCompensate()
  {
    return compensate;
  }
  
  boolean isCascade()
  {
    return cascade;
  }
  
  boolean isCancelByParent()
  {
    return this.cancelByParent;
  }
  
  boolean isCancelByChild()
  {
    return this.cancelByChild;
  }
  
  void setCancelByChild()
  {
    this.cancelByChild = true;
  }
}
