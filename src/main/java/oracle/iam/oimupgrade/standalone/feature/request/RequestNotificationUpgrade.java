/*
 * Rewrites the request-details link inside stored notification template messages. doUpgrade keeps
 * the connection and logger in fields. upgradeNotificationTemplates then looks up the IDs of four
 * named templates in NOTIFICATIONTEMPLATE and passes them to updateNotificationTempaltes. That
 * method walks the matching LOCALTEMPLATE rows through an updatable result set, swaps the first
 * known old link for the new one, and commits all changes at once. Rows with no known old link are
 * counted as failed if they still mention Self.jspx, and as already updated otherwise.
 */
package oracle.iam.oimupgrade.standalone.feature.request;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;

/**
 * Class to implement changes required for update request notification templates
 *
 **/
public class RequestNotificationUpgrade implements OIMUpgradable {

	/**
	 * logger
	 */
	private Logger logger = null;

	/**
	 * connection for database connection
	 */
	private Connection connection = null;

	@Override
	public void doUpgrade(Connection connection, Map<String,String> oimConfig,Logger logger) throws OIMUpgradeException 
	{
			// Both helper methods read these fields, so calling upgradeNotificationTemplates
			// without doUpgrade first would dereference a null logger.
			this.connection = connection;
			this.logger = logger;
			upgradeNotificationTemplates();
	}

	/**
	 * This method will upgrade request notification tempalates with changes in message. Old URL used used refer to request 
	 * details is changed to new URL. 
	 */
	public void upgradeNotificationTemplates() throws OIMUpgradeException
	{
		List<String> requestNotificationTemplateNames = new ArrayList<String>();
		requestNotificationTemplateNames.add("RequestStatusChange");
		requestNotificationTemplateNames.add("RequestCreation");
		requestNotificationTemplateNames.add("BulkRequestCreation");
		requestNotificationTemplateNames.add("RequestIdentityCreation");
		// A template name with no row simply yields fewer IDs.
		List<Integer> notificationTemplateIDs = getNotificaitonTempalteIDs(requestNotificationTemplateNames);
		updateNotificationTempaltes(notificationTemplateIDs);
	}

	/**
	 * This method will update notification template with new URL
	 * @param notificationTemplateIDs List of tempalate IDs
	 * @throws OIMUpgradeException
	 */
	private void updateNotificationTempaltes(List<Integer> notificationTemplateIDs) throws OIMUpgradeException
	{
		// Builds the IN list as quoted values; for example, IDs 5 and 7 give "'5', '7'".
		StringBuffer templateIDs = new StringBuffer();
		int count = 0;
		/*Generating  template ids to be used in IN condition
		Loop through list and append each element with single quote and append but not for last element */
		for(int templateID:notificationTemplateIDs)
		{
			templateIDs.append("'").append(templateID).append("'");
			count++;
			// count equals size only on the last element, so a separator goes between values but
			// none after the last.
			if(count < notificationTemplateIDs.size())
			{
				templateIDs.append(", ");
			}
		}

		// With no IDs the list is empty and the query reads "in ()", which the database rejects,
		// sending control to the catch below.
		String query = "select LONGMESSAGE, ID from LOCALTEMPLATE where templateid in (" +templateIDs+")";

		logger.log(Level.FINE, "Get notification templates using query: " +query);

		PreparedStatement stmt  = null;

		try 
		{
			// Autocommit is off so that every row update stays pending until the single commit
			// after the loop.
			connection.setAutoCommit(false);
			// CONCUR_UPDATABLE lets updateString and updateRow write through the cursor;
			// forward-only is enough because each row is visited once.
			stmt = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);

			ResultSet resultSet = stmt.executeQuery();

			int rowCount=0;     // Number of total rows 
			int updatedRowCount =0; // Number of rows updated 
			int failedRowCount=0; // Number of rows notupdated
			int alreadyUpdatedRowCount =0; //Number of rows already updated with new URL
			List<String> oldURLs = new ArrayList<String>();
			// Each candidate is compared as literal text, quotes and concatenation characters
			// included. The list is searched in order and the first candidate found wins.
			oldURLs.add("<a href=$baseUrl/oim/faces/pages/Self.jspx?OP_TYPE=LOOKUP''||CHR(38)||''E_TYPE=MY_REQUEST''||CHR(38)||''T_ID==$requestId>=$requestId<a>"); 
			oldURLs.add("<a href=$baseUrl/oim/faces/pages/Self.jspx?OP_TYPE=LOOKUP''||CHR(38)||''E_TYPE=MY_REQUEST''||CHR(38)||''T_ID==$requestId>=$requestId</a>");
			oldURLs.add("<a href=$baseUrl/oim/faces/pages/Self.jspx?OP_TYPE=LOOKUP ''||CHR(38)||''E_TYPE=MY_REQUEST''||CHR(38)||''T_ID=$requestId>$requestId</a>");
			oldURLs.add("<a href=$baseUrl/oim/faces/pages/Self.jspx?OP_TYPE=LOOKUP''||CHR(38)||''E_TYPE=MY_REQUEST''||CHR(38)||''T_ID=$requestId>$requestId<a>");
			oldURLs.add("<ahref=$baseUrl/oim/faces/pages/Self.jspx?OP_TYPE=LOOKUP''||CHR(38)||''E_TYPE=MY_REQUEST''||CHR(38)||''T_ID=$requestId>$requestId<a>");
			oldURLs.add("<<ahref=$baseUrl/oim/faces/pages/Self.jspx?OP_TYPE=LOOKUP''||CHR(38)||''E_TYPE=MY_REQUEST''||CHR(38)||''T_ID==$requestId>=$requestId<a>");
			oldURLs.add("<ahref=$baseUrl/oim/faces/pages/Self.jspx?OP_TYPE=LOOKUP''||CHR(38)||''E_TYPE=MY_REQUEST''||CHR(38)||''T_ID==$requestId>=$requestId<a>");
			oldURLs.add("<a href=$baseUrl/iam-consoles-faces/faces/pages/Self.jspx?OP_TYPE=LOOKUP ''||CHR(38)||''E_TYPE=MY_REQUEST''||CHR(38)||''T_ID=$requestId>$requestId</a>");
			oldURLs.add("<a href=$baseUrl/iam-consoles-faces/faces/pages/Self.jspx?OP_TYPE=LOOKUP''||CHR(38)||''E_TYPE=MY_REQUEST''||CHR(38)||''T_ID=$requestId>$requestId<a>");
			// Every matched variant is replaced by this one link.
			String newURL = "<a href=$baseUrl/identity/faces/home?tf=request_details&requestId=$requestId>$requestId</a>";
			while (resultSet.next()) 
			{
				String oldMessage  = resultSet.getString("LONGMESSAGE");  
				int templateID  = resultSet.getInt("ID"); 
				String oldMatchedURL= null;
				for(String oldURL: oldURLs)
				{			
					// If LONGMESSAGE is null, contains throws, and the loop ends in the catch
					// before the commit.
					if(oldMessage.contains(oldURL))
					{
						oldMatchedURL = oldURL;
						break;
					}			
				}
				logger.log(Level.FINE, "Existing message in template with id "+templateID+" is: "+oldMessage);
				if(oldMatchedURL!=null)
				{				
					// String.replace swaps every occurrence of the matched variant, but other
					// variants in the same message are left as they are.
					String newMessage = oldMessage.replace(oldMatchedURL,newURL);
					resultSet.updateString("LONGMESSAGE", newMessage);
					logger.log(Level.FINE, "Template with id "+templateID+" is updated with : "+newMessage);
					// updateRow writes the change inside the open transaction; it becomes
					// permanent only at the commit.
					resultSet.updateRow();
					// The post-increment logs the count from before this row, so the first update
					// logs 0.
					logger.log(Level.FINE, "Updating row: "+updatedRowCount++);			
				}
				else if(oldMessage.contains("Self.jspx"))
				{
					logger.log(Level.WARNING, "Can not update Template with id "+templateID+". This is still referring to old URL");
					failedRowCount++;
				}
				else
				{
					// Any other message counts as already updated, even if it never held a link at
					// all.
					logger.log(Level.INFO, "Template with id "+templateID+" is already updated");
					alreadyUpdatedRowCount++;
				}
				rowCount++;
			}
			// If an exception occurs earlier, both this commit and the autocommit reset are
			// skipped.
			connection.commit();
			connection.setAutoCommit(true);
			// The finally block closes it again; under JDBC, closing a statement that is already
			// closed has no effect.
			stmt.close();
			logger.log(Level.INFO, "Total number of request notification tempaltes: "+ rowCount);
			logger.log(Level.INFO, "Number of notification tempaltes updated with new URL: "+updatedRowCount);
			if(failedRowCount>0)
			{
				logger.log(Level.WARNING,"Number of notification tempaltes failed to be updated with new URL: "+failedRowCount);
			}
			if(alreadyUpdatedRowCount > 0) 
			{
				logger.log(Level.INFO, "Number of notification tempaltes that were already updated with new URL:"+alreadyUpdatedRowCount);
			}		
		} 
		catch (Exception e) 
		{
			// Any failure in the query, a row update or the commit is reported here as severe.
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error while updating notification templates ::"+e.getMessage(),false);
		} 
		finally 
		{
			try 
			{
				if(stmt != null)
					stmt.close();
			} 
			catch (Exception e) 
			{
				UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error while closing DB connection ::"+e.getMessage(),true);
			}
		}
	}

	/**
	 * This method will return list of notification template IDs which are referring to request details
	 * @param requestNotificationTemplateNames
	 * @return
	 * @throws OIMUpgradeException
	 */
	private List<Integer> getNotificaitonTempalteIDs(List<String> requestNotificationTemplateNames) throws OIMUpgradeException
	{
		StringBuffer templateNames = new StringBuffer();
		int count = 0;
		List<Integer> notificationTemplateIDs = new ArrayList<Integer>();
		//Generating template names to be used in IN condition. Loop through list and append each element with single quote and append but not for last element
		for(String templateName: requestNotificationTemplateNames)
		{
			// Same separator logic as the ID list; for example, two names give "'A', 'B'".
			templateNames.append("'").append(templateName).append("'");
			count++;
			if(count < requestNotificationTemplateNames.size())
			{
				templateNames.append(", ");
			}
		}

		String query = "select ID from NOTIFICATIONTEMPLATE where TEMPLATENAME in (" +templateNames+")";
		logger.log(Level.FINE, "Get notification template ids using query: " +query);


		PreparedStatement stmt = null;

		try 
		{
			stmt = connection.prepareStatement(query);
			ResultSet resultSet = stmt.executeQuery();
			while (resultSet.next()) 
			{				
				// IDs are added in result order, and a name matched by several rows adds each of
				// their IDs.
				notificationTemplateIDs.add(resultSet.getInt("ID"));
			}
			logger.log(Level.FINE, "Notification template IDs"+ notificationTemplateIDs.toString());
		} 
		catch (Exception e) 
		{
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error while getting notification template ids ::"+e.getMessage(),true);
		} 
		finally 
		{
			try 
			{
				if(stmt != null)
					stmt.close();
			} 
			catch (Exception e) 
			{
				UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error while closing prepared statement ::"+e.getMessage(),true);
			}
		}
		// Holds whatever IDs were read before any failure; this may be an empty list.
		return notificationTemplateIDs;
	}

	@Override
	public void preUpgradeReport(Connection connection, Map<String, String> oimConfig, Logger logger) 
	{
	}

	@Override
	public boolean examine(Connection connection, Map<String, String> oimConfig, Logger logger) {
		// Always true, so this step never reports itself as not applicable.
		return true;
	}

	@Override
	public void postUpgradeReport(Connection connection,
			Map<String, String> oimConfig, Logger logger) {
	}

}
