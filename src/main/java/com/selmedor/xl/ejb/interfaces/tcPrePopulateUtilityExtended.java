/*
 * Remote form of the pre-population calls: each takes the delegate's three arguments, with the
 * serialized caller context added last.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface tcPrePopulateUtilityExtended {
  public tcDataSetData prePopulatex(String dataSetId, String tableName, tcDataSetData dataSetData, String serializedContext);
  public tcDataSetData prePopulateApiFormx(String dataSetId, String tableName, tcDataSetData dataSetData, String serializedContext);
}
