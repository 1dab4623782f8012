/*
 * Abstract base that only forwards its data set to tcTableDataObjClient, unchanged.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.xl.dataobj.tcDataSet;

public abstract class tcOrderItemInfoClient
  extends tcTableDataObjClient
{
  protected tcOrderItemInfoClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
}
