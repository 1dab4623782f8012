/*
 * Abstract base that only forwards its data set to tcTableDataObjClient.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.xl.dataobj.tcDataSet;

public abstract class tcObjectItemInfoClient
  extends tcTableDataObjClient
{
  protected tcObjectItemInfoClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
}
