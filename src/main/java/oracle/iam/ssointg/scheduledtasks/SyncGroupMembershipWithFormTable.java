/*
 * Syncs group membership between the SSO target application's account form table and a group
 * membership child form table through ReconUtil. The child table comes from the 'Group Membership
 * Child Form Table' job parameter, or else from the application's only child form. If neither
 * yields a name, a RoleGrantFailedException is thrown.
 */
package oracle.iam.ssointg.scheduledtasks;

import java.util.HashMap;
import java.util.List;

import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.iam.ssointg.exception.RoleGrantFailedException;
import oracle.iam.ssointg.impl.handlers.recon.ReconUtil;
import oracle.iam.ssointg.util.SSOIntegrationUtil;

public class SyncGroupMembershipWithFormTable extends TaskSupport{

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
		ApplicationInstance appInstance = SSOIntegrationUtil.getSSOTargetAppInstance();
		String parentTableName = appInstance.getAccountForm().getName();
		String groupMembershipFormTableName = null;
		
		if(attributes.get("Group Membership Child Form Table") != null){
			groupMembershipFormTableName = attributes.get("Group Membership Child Form Table").toString();
		}else{
			List<FormInfo> childForms = appInstance.getChildForms();
			// With zero or several child forms there is no unambiguous choice, so the name stays
			// null.
			if(childForms.size()== 1){
				groupMembershipFormTableName = childForms.get(0).getName(); 
			}			
		}
		// An empty parameter value is not retried against the child forms; it ends in the
		// exception below.
		if(groupMembershipFormTableName != null && ! groupMembershipFormTableName.isEmpty()){
			ReconUtil.syncGroupMembershipWithTargetChildTable(parentTableName,groupMembershipFormTableName);
		}else{
			final String message = "No suitable group membership child form table found for application:" + appInstance.getDisplayName()+". Please enter value for 'Group Membership Child Form Table' job parameter"; 
			throw new RoleGrantFailedException(message,null);
		}
	}
}
