/*
 * Declares workflow-definition operations, each marked @Deprecated along with the interface, so
 * every use draws a compiler deprecation warning. The @Service annotation names
 * tcWorkflowDefinitionOperationsBean as the implementation and sets its cmt and audit flags.
 * Definitions are read by process name or long processKey, as an XML String or a
 * WorkflowDefinition, and written through createProcess and updateWorkflow. Lookups of forms,
 * adapters and rules return tcResultSet rows, and administrator groups on a process are added,
 * updated and removed by group key. Unlike the extended counterpart, no method takes a context
 * argument, and every method declares tcAPIException.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.tcWorkflowDefinitionOperationsBean;
import com.selmedor.xl.vo.workflow.ProcessDefinition;
import com.selmedor.xl.vo.workflow.WorkflowDefinition;

import java.util.Vector;

import oracle.iam.platform.annotations.Service;

@Service(cmt = true, implementation = tcWorkflowDefinitionOperationsBean.class, audit = true)
@Deprecated
public abstract interface tcWorkflowDefinitionOperationsIntf extends tcUtilityOperationsIntf
{
	/**
	 * Overloaded on String processName and long processKey; the XML forms return a String and the
	 * others a WorkflowDefinition.
	 */
	@Deprecated
	public abstract String getWorkflowDefinitionXML( String processName )
	throws tcAPIException;

	@Deprecated
	public abstract WorkflowDefinition getWorkflowDefinition( String processName )
	throws tcAPIException;

	@Deprecated
	public abstract String getWorkflowDefinitionXML( long processKey )
	throws tcAPIException;

	@Deprecated
	public abstract WorkflowDefinition getWorkflowDefinition( long processKey )
	throws tcAPIException;

	@Deprecated
	public abstract void createProcess( ProcessDefinition processDefinition )
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getForms()
	throws tcAPIException;

	/**
	 * The only lookup here keyed by both a form key and an int version.
	 */
	@Deprecated
	public abstract tcResultSet getChildForms( long parentFormKey, int parentVersion )
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getAdapterMappings( String adapterName, long taskKey )
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getAvailableEventHandlers()
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getAvailableAdapters()
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getAvailableTaskAssignmentAdapters()
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getUserDefinedFields( String formName )
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getTaskAssignmentRule()
	throws tcAPIException;

	@Deprecated
	public abstract void updateWorkflow( WorkflowDefinition workflowDefinition )
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getTaskStatusKeyMapping()
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getObjectStatuses( long objectKey )
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getAllRules()
	throws tcAPIException;

	@Deprecated
	public abstract tcResultSet getTaskAssignmentTypes()
	throws tcAPIException;

	@Deprecated
	public abstract boolean isWorkflowCreationPermitted()
	throws tcAPIException;

	@Deprecated
	public abstract boolean isWorkflowUpdatePermitted()
	throws tcAPIException;

	/**
	 * The array form of addAdministrator, taking groupKeys, write and delete as arrays instead of
	 * single values, with the same four exceptions.
	 */
	@Deprecated
	public abstract void addAdministrators( long processKey, long[] groupKeys, boolean[] write, boolean[] delete )
	throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	@Deprecated
	public abstract void addAdministrator( long processKey, long groupKey, boolean write, boolean delete )
	throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	/**
	 * Removal takes group keys only, without write or delete flags.
	 */
	@Deprecated
	public abstract void removeAdministrators( long processKey, long[] groupKeys )
	throws tcAPIException, tcAdminNotFoundException, tcProcessNotFoundException, tcGroupNotFoundException;

	@Deprecated
	public abstract void removeAdministrator( long processKey, long groupKey )
	throws tcAPIException, tcAdminNotFoundException, tcProcessNotFoundException, tcGroupNotFoundException;

	@Deprecated
	public abstract void updateAdministrators( long processKey, long[] groupKeys, boolean[] write, boolean[] delete )
	throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	@Deprecated
	public abstract void updateAdministrator( long processKey, long groupKey, boolean write, boolean delete )
	throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	/**
	 * Both trusted-source mapping methods return a raw Vector, so callers cast its elements
	 * themselves.
	 */
	@Deprecated
	public abstract Vector getUserAttributesForTrustedSourceReconMapping()
	throws tcAPIException;

	@Deprecated
	public abstract Vector getOrgAttributesForTrustedSourceReconMapping()
	throws tcAPIException;
  
	/**
	 * Returns the length as a String, not an int.
	 */
	@Deprecated
	public abstract String getColumnLength(String tableName, String columnName)
	throws tcAPIException;		
}
