package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.vo.workflow.ProcessDefinition;
import com.selmedor.xl.vo.workflow.WorkflowDefinition;

import java.util.Vector;

/**
 * Mirror of tcWorkflowDefinitionOperationsIntf in which each method gains a trailing String. Keep
 * both interfaces in step when either changes.
 */
public abstract interface tcWorkflowDefinitionOperationsIntfExtended
{

	String getWorkflowDefinitionXMLx(String paramString1, String paramString2)
			throws tcAPIException;

	WorkflowDefinition getWorkflowDefinitionx(String paramString1, String paramString2)
			throws tcAPIException;

	String getWorkflowDefinitionXMLx(long paramLong, String paramString)
			throws tcAPIException;

	WorkflowDefinition getWorkflowDefinitionx(long paramLong, String paramString)
			throws tcAPIException;

	void createProcessx(ProcessDefinition paramProcessDefinition, String paramString)
			throws tcAPIException;

	tcResultSet getFormsx(String paramString)
			throws tcAPIException;

	tcResultSet getChildFormsx(long paramLong, int paramInt, String paramString)
			throws tcAPIException;

	tcResultSet getAdapterMappingsx(String paramString1, long paramLong, String paramString2)
			throws tcAPIException;

	tcResultSet getAvailableEventHandlersx(String paramString)
			throws tcAPIException;

	tcResultSet getAvailableAdaptersx(String paramString)
			throws tcAPIException;

	tcResultSet getAvailableTaskAssignmentAdaptersx(String paramString)
			throws tcAPIException;

	tcResultSet getUserDefinedFieldsx(String paramString1, String paramString2)
			throws tcAPIException;

	tcResultSet getTaskAssignmentRulex(String paramString)
			throws tcAPIException;

	void updateWorkflowx(WorkflowDefinition paramWorkflowDefinition, String paramString)
			throws tcAPIException;

	tcResultSet getTaskStatusKeyMappingx(String paramString)
			throws tcAPIException;

	tcResultSet getObjectStatusesx(long paramLong, String paramString)
			throws tcAPIException;

	tcResultSet getAllRulesx(String paramString)
			throws tcAPIException;

	tcResultSet getTaskAssignmentTypesx(String paramString)
			throws tcAPIException;

	boolean isWorkflowCreationPermittedx(String paramString)
			throws tcAPIException;

	boolean isWorkflowUpdatePermittedx(String paramString)
			throws tcAPIException;

	void addAdministratorsx(long paramLong, long[] paramArrayOfLong, boolean[] paramArrayOfBoolean1, boolean[] paramArrayOfBoolean2, String paramString)
			throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	void addAdministratorx(long paramLong1, long paramLong2, boolean paramBoolean1, boolean paramBoolean2, String paramString)
			throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	void removeAdministratorsx(long paramLong, long[] paramArrayOfLong, String paramString)
			throws tcAPIException, tcAdminNotFoundException, tcProcessNotFoundException, tcGroupNotFoundException;

	void removeAdministratorx(long paramLong1, long paramLong2, String paramString)
			throws tcAPIException, tcAdminNotFoundException, tcProcessNotFoundException, tcGroupNotFoundException;

	void updateAdministratorsx(long paramLong, long[] paramArrayOfLong, boolean[] paramArrayOfBoolean1, boolean[] paramArrayOfBoolean2, String paramString)
			throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	void updateAdministratorx(long paramLong1, long paramLong2, boolean paramBoolean1, boolean paramBoolean2, String paramString)
			throws tcAdminNotFoundException, tcAPIException, tcProcessNotFoundException, tcGroupNotFoundException;

	Vector getUserAttributesForTrustedSourceReconMappingx(String paramString)
			throws tcAPIException;

	Vector getOrgAttributesForTrustedSourceReconMappingx(String paramString)
			throws tcAPIException;

	/**
	 * The trailing parameter is named sessionid here. The same trailing position is unnamed in the
	 * other methods.
	 */
	String getColumnLengthx(String tableName, String columnName, String sessionid)
			throws tcAPIException;

	/**
	 * closex, the locale setters and getNamex repeat the signatures in
	 * tcUserOperationsIntfExtended. Keep them matching for implementations that serve both.
	 */
	public abstract void closex(String paramString);

	public abstract void setCountryx(String paramString1, String paramString2);

	public abstract void setVariantx(String paramString1, String paramString2);

	public abstract void setLanguagex(String paramString1, String paramString2);

	public abstract String getNamex(String paramString) throws tcAPIException;
}
