/*
 * Declares two pre-population calls. Each takes a key, an entity type or a form name, and source
 * tcDataSetData, and returns a tcDataSetData.
 */
package com.selmedor.xl.orb.dataobj.util;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;

public interface _tcPrePopulateUtilityIntfOperations
{

	/* operations  */
	tcDataSetData prePopulate(java.lang.String nKey, java.lang.String processFormEntityType, tcDataSetData sourceData);
	tcDataSetData prePopulateApiForm(java.lang.String key, java.lang.String formName, tcDataSetData sourceData);
} // interface _tcPrePopulateUtilityIntfOperations
