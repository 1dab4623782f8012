/*
 * Mirrors every method of tcWorkflowDefinitionOperationsIntf under an x-suffixed name, each with
 * one trailing String argument and the same return type and throws clause. It also declares
 * closex, setCountryx, setVariantx, setLanguagex and getNamex with the signatures the user
 * extended interface gives them. This interface carries neither @Deprecated nor @Service, and the
 * remote interface exposes it unchanged.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.vo.workflow.ProcessDefinition;
import com.selmedor.xl.vo.workflow.WorkflowDefinition;

import java.util.Vector;

public abstract interface tcWorkflowDefinitionOperationsIntfExtended
{

	/**
	 * Members written without modifiers are implicitly public and abstract in Java, the same as
	 * the explicitly marked members at the end.
	 */
	String getWorkflowDefinitionXMLx(String processName, String context)
			throws tcAPIException;

	WorkflowDefinition getWorkflowDefinitionx(String processName, String context)
			throws tcAPIException;

	String getWorkflowDefinitionXMLx(long processKey, String context)
			throws tcAPIException;

	WorkflowDefinition getWorkflowDefinitionx(long processKey, String context)
			throws tcAPIException;

	void createProcessx(ProcessDefinition processDefinition, String context)
			throws tcAPIException;

	tcResultSet getFormsx(String context)
			throws tcAPIException;

	tcResultSet getChildFormsx(long parentFormKey, int parentVersion, String context)
			throws tcAPIException;

	tcResultSet getAdapterMappingsx(String adapterName, long taskKey, String context)
			throws tcAPIException;

	tcResultSet getAvailableEventHandlersx(String context)
			throws tcAPIException;

	tcResultSet getAvailableAdaptersx(String context)
			throws tcAPIException;

	tcResultSet getAvailableTaskAssignmentAdaptersx(String context)
			throws tcAPIException;

	tcResultSet getUserDefinedFieldsx(String formName, String context)
			throws tcAPIException;

	tcResultSet getTaskAssignmentRulex(String context)
			throws tcAPIException;

	void updateWorkflowx(WorkflowDefinition workflowDefinition, String context)
			throws tcAPIException;

	tcResultSet getTaskStatusKeyMappingx(String context)
			throws tcAPIException;

	tcResultSet getObjectStatusesx(long objectKey, String context)
			throws tcAPIException;

	tcResultSet getAllRulesx(String context)
			throws tcAPIException;

	tcResultSet getTaskAssignmentTypesx(String context)
			throws tcAPIException;

	boolean isWorkflowCreationPermittedx(String context)
			throws tcAPIException;

	boolean isWorkflowUpdatePermittedx(String context)
			throws tcAPIException;

	/**
	 * The write and delete arrays follow groupKeys and precede context, keeping the order of the
	 * non-extended addAdministrators.
	 */
	void addAdministratorsx(long processKey, long[] groupKeys, boolean[] write, boolean[] delete, String context)
			throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	void addAdministratorx(long processKey, long groupKey, boolean write, boolean delete, String context)
			throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	void removeAdministratorsx(long processKey, long[] groupKeys, String context)
			throws tcAPIException, tcAdminNotFoundException, tcProcessNotFoundException, tcGroupNotFoundException;

	void removeAdministratorx(long processKey, long groupKey, String context)
			throws tcAPIException, tcAdminNotFoundException, tcProcessNotFoundException, tcGroupNotFoundException;

	void updateAdministratorsx(long processKey, long[] groupKeys, boolean[] write, boolean[] delete, String context)
			throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	void updateAdministratorx(long processKey, long groupKey, boolean write, boolean delete, String context)
			throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	Vector getUserAttributesForTrustedSourceReconMappingx(String context)
			throws tcAPIException;

	Vector getOrgAttributesForTrustedSourceReconMappingx(String context)
			throws tcAPIException;

	/**
	 * The last parameter is named sessionid, not context, but it takes the same trailing position
	 * as context in every other method.
	 */
	String getColumnLengthx(String tableName, String columnName, String sessionid)
			throws tcAPIException;

	/**
	 * These five methods match the user extended interface exactly, so one class can implement
	 * both interfaces without conflicting signatures.
	 */
	public abstract void closex(String context);

	public abstract void setCountryx(String country, String context);

	public abstract void setVariantx(String variant, String context);

	public abstract void setLanguagex(String language, String context);

	public abstract String getNamex(String context) throws tcAPIException;
}
