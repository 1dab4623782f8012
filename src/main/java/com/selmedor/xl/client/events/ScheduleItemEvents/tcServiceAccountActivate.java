/*
 * Keeps a user's service-account flag in line with a checkbox on the process form when a matching
 * milestone fires. implementation resolves the milestone name, ignoring soft-deleted milestones.
 * processServiceAccount then finds the form linked to the process instance through its tos row.
 * getServiceAccountFieldName picks the form's checkbox whose label plus " Updated" equals the
 * milestone name. changeServiceAccount reads that checkbox for the instance and calls the user
 * operations API to switch the account to or from a service account. Data set errors are logged
 * rather than rethrown.
 */
package com.selmedor.xl.client.events.ScheduleItemEvents;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcUserOperationsIntf;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.client.events.tcBaseEvent;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcServiceAccountActivate extends tcBaseEvent 
{
	String        isMilName;
	String        isMilKey;
	String        isOrcKey;

	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

	public tcServiceAccountActivate() 
	{ 
		setEventName("Service Account Activate");
		logger.info("tcServiceAccount::tcServiceAccount");
	}

	protected void implementation()
	throws Exception
	{   

		isMilKey= getDataObject().getString("mil_key");
		isOrcKey= getDataObject().getSqlText("orc_key");

		tcDataSet milInfoDataSet = new tcDataSet();
		String milQuery = "select mil.mil_name from mil where mil.mil_is_soft_delete is null" +
						  " and mil.mil_key = " + isMilKey;
		milInfoDataSet.setQuery(getDataBase(), milQuery);
		milInfoDataSet.executeQuery();
		// No row means the milestone is soft-deleted or missing, and nothing further happens.
		if (milInfoDataSet.getRowCount() > 0)
		{
			// isMilName must be set before processServiceAccount runs, since
			// getServiceAccountFieldName compares against it.
			isMilName = milInfoDataSet.getString("mil_name");
			processServiceAccount(isOrcKey);
		}	
	}


	private void processServiceAccount(final String processInstanceKey)
	{
		String serviceAccountField = null;
		String msUdTableName = null;
		tcDataSet moSdkInfoDataSet = new tcDataSet();

		try
		{
			// The left outer join keeps the row even when no form is linked, which leaves sdk_key
			// null for the check below to detect.
			String msQuery = "select orc.tos_key, sdk.sdk_name, sdk.sdk_key,"
							 + " sdk.sdk_active_version from orc orc, tos tos"
							 + " left outer join sdk sdk on tos.sdk_key=sdk.sdk_key"
							 + " where orc.tos_key=tos.tos_key and orc.orc_key="
							 + processInstanceKey;
			moSdkInfoDataSet.setQuery(getDataBase(), msQuery);
			moSdkInfoDataSet.executeQuery();

			if (moSdkInfoDataSet.getRowCount() == 0)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcServiceAccount/processServiceAccounbt", "Process instance with key '"
								   + processInstanceKey + "' is not "
								   + "an instance of an atomic process."));
			}
			else if (moSdkInfoDataSet.isNull("sdk_key"))
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcServiceAccount/processServiceAccounbt", "User-defined form does not exist for "
								   + "process instance with key '"
								   + processInstanceKey + "'."));
			}
			msUdTableName = moSdkInfoDataSet.getString("sdk_name");
			serviceAccountField = getServiceAccountFieldName(moSdkInfoDataSet.getString("sdk_key"));
			// The change goes ahead only when both a form table name and a matching checkbox field
			// were found.
			if (msUdTableName != null && serviceAccountField != null)
			{
				changeServiceAccount(isOrcKey, msUdTableName, serviceAccountField);
			}
		}
		catch (tcDataSetException e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcServiceAccount/processServiceAccounbt", "Error occurred while getting form data" +
							   " for process instance with key '"
							   + processInstanceKey + "'."));
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug" ,"tcServiceAccount/processServiceAccounbt",e.getMessage()), e);
		}
	}

//getServiceAccountFieldName Method
//Gets the field name for the service account field from the UD table.

	private String getServiceAccountFieldName(String sdkKey)
	{
		String serviceAccountField = null;
		tcDataSet moSdcInfoDataSet = new tcDataSet();
		String sdcName = null;

		try
		{
			// Only fields of the form's active version are considered.
			String sdcQuery = "select sdk_type,sdc_version,sdc_name,sdc_label,sdc_key,sdk.sdk_key, sdc_field_type, "
							  + "sdc_default_value, "
							  + "sdc_rowver from sdc sdc,sdk sdk where sdc.sdk_key = sdk.sdk_key and "
							  + "sdc.sdc_version = sdk.sdk_active_version "
							  + "and sdk.sdk_key="
							  + sdkKey;


			moSdcInfoDataSet.setQuery(getDataBase(), sdcQuery);
			moSdcInfoDataSet.executeQuery();

			for (int k = 0; k < moSdcInfoDataSet.getRowCount(); k++)
			{
				moSdcInfoDataSet.goToRow(k);
				// Non-checkbox fields are skipped, and the first checkbox whose label matches
				// wins. For example, a label of "Service Account" matches the milestone "Service
				// Account Updated".
				if (moSdcInfoDataSet.getString("sdc_field_type").equalsIgnoreCase
						("CheckBox"))
				{
					sdcName = moSdcInfoDataSet.getString("sdc_name");
					if (isMilName.equals(moSdcInfoDataSet.getString("sdc_label") +
										   " Updated"))
					{
						serviceAccountField = sdcName;
						break;
					}
				}
			}
		}
		catch (tcDataSetException e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcServiceAccount/getServiceAccountFieldName","Error occurred while getting service account column name" +
							   " for the form with sdkKey '" + sdkKey + "'."));
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcServiceAccount/getServiceAccountFieldName",e.getMessage()), e);
			// Returning null on error makes processServiceAccount skip the change.
			return null;
		}

		return serviceAccountField;
	}

//changeServiceAccount Method
//Checks if the form field is empty or has boolean true or false.
//Sets the user account as a service account based on the boolean value.

	private void changeServiceAccount(String orcKey, String sdkName, String UDFServiceAccountField)
	{
		tcDataSet moDataSet = new tcDataSet();
		tcDataSet obiDataSet = new tcDataSet();
        
        String serviceFlag= null;

		try
		{
			String msQuery = "select " + UDFServiceAccountField + " from "+sdkName+" where "+sdkName+".orc_key = " + orcKey;

			moDataSet.setQuery(getDataBase(), msQuery);
			moDataSet.executeQuery();
			// An empty column value leaves serviceFlag null, which blocks any change below.
			if(moDataSet.getRowCount()>0 &&(!(moDataSet.getString(UDFServiceAccountField).equals(""))))
			{
				serviceFlag = moDataSet.getString(UDFServiceAccountField);
			}

			// Reads the oiu row joined to this instance and its obi row. oiu_serviceaccount holds
			// the current flag, which is compared with the form value.
			String obiQuery = "select obi.obi_key, oiu.oiu_key, oiu_serviceaccount from oiu, obi, orc where "
			+"oiu.obi_key = obi.obi_key and  oiu.orc_key = orc.orc_key " 
			+"and orc.orc_key = "+orcKey;

			obiDataSet.setQuery(getDataBase(), obiQuery);
			obiDataSet.executeQuery();

			// All of these must hold: a row exists, oiu_key and oiu_serviceaccount are non-empty,
			// and the form gave a flag.
			if (obiDataSet.getRowCount() > 0 && !(obiDataSet.getString("oiu_key").equals("")) && !(obiDataSet.getString("oiu_serviceaccount").equals("")) && serviceFlag!=null)
			{
				// The API handle is obtained under the current database login, and only once a
				// change may be needed.
				tcUserOperationsIntf usrIntf = 	(tcUserOperationsIntf)getUtility(getDataBase().getUserLogin(),"Thor.API.Operations.tcUserOperationsIntf");
				// Only a mismatch changes anything. Form "1" with stored "0" converts to a service
				// account, and form "0" with stored "1" converts back. Equal values, such as "1"
				// and "1", leave the account as it is.
				if(serviceFlag.equals("1") && obiDataSet.getString("oiu_serviceaccount").equals("0"))
				{
					//Add the service account
					usrIntf.changeToServiceAccount(obiDataSet.getInt("oiu_key"));
				}
				else if(serviceFlag.equals("0") && obiDataSet.getString("oiu_serviceaccount").equals("1"))
				{
					//Delete the service account
					usrIntf.changeFromServiceAccount(obiDataSet.getInt("oiu_key"));
				}
			}
		}
		catch (tcDataSetException e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcServiceAccount/changeServiceAccount", e.getMessage()), e);
		}
		catch (tcAPIException e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcServiceAccount/changeServiceAccount", e.getMessage()),e);
		}
		catch(Exception e)
		{
			// Any other exception is also caught and logged, so the method ends normally in every
			// caught case.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcServiceAccount/changeServiceAccount", e.getMessage()),e);
		}	
	}
}
