/*
 * Declares a stateful service, implemented by tcPrePopulateUtilityBean according to its
 * annotation, whose two methods each take an object name, a form name and a tcDataSetData, and
 * return a tcDataSetData.
 */
package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcPrePopulateUtilityBean;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;

import oracle.iam.platform.annotations.Service;

@Service(implementation = tcPrePopulateUtilityBean.class, cmt = true, stateful = true)
public  interface tcPrePopulateUtility 
{
	tcDataSetData prePopulate(String objectName, String formName, tcDataSetData dataSetData);

	tcDataSetData prePopulateApiForm(String objectName, String formName, tcDataSetData dataSetData);

}
