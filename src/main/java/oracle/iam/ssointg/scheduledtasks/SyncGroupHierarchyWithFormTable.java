/*
 * Syncs the group hierarchy between the SSO group form table and its hierarchy child table
 * UD_SSO_HR, choosing the parent table by directory type.
 */
package oracle.iam.ssointg.scheduledtasks;

import java.util.HashMap;

import oracle.iam.scheduler.vo.TaskSupport;
import oracle.iam.ssointg.api.SSOIntegrationConstants;
import oracle.iam.ssointg.impl.handlers.recon.ReconUtil;
import oracle.iam.ssointg.util.SSOIntegrationUtil;

public class SyncGroupHierarchyWithFormTable extends TaskSupport{

	@SuppressWarnings("rawtypes")
	@Override
	public HashMap getAttributes() {
		return null;
	}

	@Override
	public void setAttributes() {
	}

	@Override
	public void execute(HashMap attributes) throws Exception {
		String parentTableName = "UD_SSO_GR";
		String hierarchyChildTableName = "UD_SSO_HR";
		// Active Directory targets use UD_SSOGRP as the parent; any other directory type keeps
		// UD_SSO_GR.
		if(SSOIntegrationUtil.getDirectoryType().equals(SSOIntegrationConstants.DirectoryType.AD)){
			parentTableName = "UD_SSOGRP";
		}
		ReconUtil.syncGroupHierarchyWithTargetChildData(parentTableName,hierarchyChildTableName);
	}
}
