/*
 * Closes every request whose stage is one of four template-approval stages and removes those
 * stages, then writes a report of the outcome. doUpgrade drives the run: it reads the stage keys,
 * batches an update that points each matching request at the 'Request Closed' stage, and withdraws
 * the pending SOA tasks of those requests. It then executes the batch, deletes the old stage rows
 * and commits all database changes in one transaction. SOA withdrawal failures are collected per
 * request in an instance map, which is passed to the report together with the closed requests.
 */
package oracle.iam.oimupgrade.standalone.feature.request;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.client.IWorkflowServiceClient;
import oracle.bpel.services.workflow.client.IWorkflowServiceClientConstants;
import oracle.bpel.services.workflow.client.WorkflowServiceClientFactory;
import oracle.bpel.services.workflow.query.ITaskQueryService;
import oracle.bpel.services.workflow.repos.Column;
import oracle.bpel.services.workflow.repos.Predicate;
import oracle.bpel.services.workflow.repos.TableConstants;
import oracle.bpel.services.workflow.task.ITaskService;
import oracle.bpel.services.workflow.task.model.Task;
import oracle.bpel.services.workflow.verification.IWorkflowContext;
import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.pendingTransactionReport.RequestDetails;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.iam.platform.workflowservice.exception.IAMWorkflowException;

/**
 * This class upgrades the System level <code>RequestStages</code>, and it will
 * mark any request having <code>RequestStages</code> gets updated to
 * <b>RequestStatus : Close</b>
 * 
 * and association SOA Task gets to withdraw state.
 * 
 * @ClassName UnsupportedRequestStagesUpgrade.java
 * 
 */
public final class UnsupportedRequestStagesUpgrade implements OIMUpgradable {

	/**
	 * List of unsupported request stages
	 */
	private static List<String> unSupportedRequestStagesLst = new ArrayList<String>(
			4);

	/**
	 * String value of <code>requestClosedStage</code>
	 * 
	 */
	private static String requestClosedStage = "'Request Closed'";

	/**
	 * Map which hold failed Task Ids of a given request
	 */
	private Map<String, List<String>> requestIdAndAssociatedTaskIds = new HashMap<String, List<String>>();

	/**
	 * Protocol string of SOA url
	 */
	static String soaProtocol = null;

	static {

		// The stage names are matched exactly against REQUEST_STAGE_NAME, and the list is also
		// handed to the report under UNSUPPORTED_REQUEST_STAGES_LST.
		unSupportedRequestStagesLst.add("Obtaining Template Approval");
		unSupportedRequestStagesLst.add("Template Approval Approved");
		unSupportedRequestStagesLst.add("Template Approval Rejected");
		unSupportedRequestStagesLst.add("Template Approval Auto Approved");
	}

	/**
	 * This method does actual upgrade of System to Update Request Stage to
	 * <b>RequestStatus : "Close"</b> and also case where association SOA task
	 * status withdrawn correspondng to request ids
	 * 
	 */
	@Override
	public void doUpgrade(Connection connection, Map<String, String> upgradeProperties,
			Logger logger) throws OIMUpgradeException {

		try {
			// Stored in a static field, which getSOAClientConnection reads later in the same run,
			// so it must be set before any SOA call.
			UnsupportedRequestStagesUpgrade.soaProtocol = upgradeProperties.get("soa_Protocol");
			// The report is built first because its constructor sets up Velocity, before any
			// database work is done.
			UnsupportedRequestStagesUpgradeReport unsupportedRequestStagesUpgradeReport = new UnsupportedRequestStagesUpgradeReport(
					logger, upgradeProperties);
			// If this call throws, control goes straight to the catch below and no report is
			// generated for the run.
			Map<String, Object> resultingMap = updateRequestWithUnsupportedRequestStage(
					connection, upgradeProperties, logger);
			resultingMap.put("SOURCE_VERSION",
					upgradeProperties.get("sourceVersion"));
			resultingMap.put("TARGET_VERSION",
					upgradeProperties.get("targetVersion"));
			unsupportedRequestStagesUpgradeReport
					.generateUnsupportedRequestStagesReport(resultingMap);
		} catch (Exception e) {
			// Every failure, including the OIMUpgradeException raised after a rollback, is passed
			// here with the flag true.
			UpgradeUtil
					.customException(
							ODLLevel.SEVERE,
							e,
							"Exception occured in generating report for updation of request with unsupported request stages ::"
									+ e.getMessage(), true);

		}
		WriteLog.writeMessage(logger, ODLLevel.INFO,
				"Exiting successfully doUpgrade of "
						+ UnsupportedRequestStagesUpgrade.class.getName());

	}

	/**
	 * This api Close is a Unsupported requests stages and it withdraw
	 * associated SOA task
	 * 
	 * @param connection
	 * @param upgradeProperties
	 * @param logger
	 * @return Map<String,Object>
	 * @throws OIMUpgradeException
	 *             exception
	 */
	private Map<String, Object> updateRequestWithUnsupportedRequestStage(
			Connection connection, Map<String, String> upgradeProperties,
			Logger logger) throws OIMUpgradeException {
		PreparedStatement prepareStatement = null;
		PreparedStatement prepareStatementRequestClosedStage = null;
		PreparedStatement prepareStatementRequestUnsupportedStages = null;
		PreparedStatement updateStatementRequestStage = null;
		PreparedStatement deleteUnsupportedRequestStagesStatement = null;
		Map<String, Object> resultingMap = new HashMap<String, Object>();
		Long closedStageId = null;
		ResultSet resultSet = null;
		ResultSet requestClosedStageResultSet = null;
		ResultSet requestUnsupportedStageResultSet = null;
		try {
			// Added first, so that even the early return for a system without these stages still
			// gives the report the stage names.
			resultingMap.put("UNSUPPORTED_REQUEST_STAGES_LST",
					unSupportedRequestStagesLst);
			prepareStatementRequestClosedStage = connection
					.prepareStatement("SELECT REQUEST_STAGE_KEY FROM REQUEST_STAGES WHERE REQUEST_STAGE_NAME ="
							+ requestClosedStage);
			requestClosedStageResultSet = prepareStatementRequestClosedStage
					.executeQuery();
			// The result of next() is not checked; if no 'Request Closed' row exists, getLong
			// fails and the run ends in the rollback path below.
			requestClosedStageResultSet.next();
			closedStageId = requestClosedStageResultSet.getLong(1);
			StringBuilder findUnsupportedRequestStagesId = new StringBuilder();
			findUnsupportedRequestStagesId
					.append("SELECT REQUEST_STAGE_KEY FROM REQUEST_STAGES WHERE REQUEST_STAGE_NAME IN ( ");
			// Quotes each name and puts commas only between entries, walking from last to first;
			// with the four names this gives an IN list that starts with 'Template Approval Auto
			// Approved' and ends with 'Obtaining Template Approval'. The order does not matter for
			// IN.
			for (int i = unSupportedRequestStagesLst.size() - 1; i >= 0; i--) {
				findUnsupportedRequestStagesId
						.append("'" + unSupportedRequestStagesLst.get(i) + "'");
				if (i > 0) {
					findUnsupportedRequestStagesId.append(",");
				}
			}
			findUnsupportedRequestStagesId.append(" )");
			WriteLog.writeMessage(logger, ODLLevel.INFO , "stageslistsql" + findUnsupportedRequestStagesId.toString());
			prepareStatementRequestUnsupportedStages = connection
					.prepareStatement(findUnsupportedRequestStagesId
							.toString());
			requestUnsupportedStageResultSet = prepareStatementRequestUnsupportedStages
					.executeQuery();
			List<Long> unsupportedRequestStageKeyLst = new ArrayList<Long>();
			while (requestUnsupportedStageResultSet.next()) {
				unsupportedRequestStageKeyLst
						.add(requestUnsupportedStageResultSet
								.getLong("REQUEST_STAGE_KEY"));
			}
			// No matching stage rows means no request can reference them, so the method returns
			// before any update or SOA call, and autocommit is still untouched.
			if(unsupportedRequestStageKeyLst.isEmpty()){
				WriteLog.writeMessage(logger, ODLLevel.INFO,"No unsupported request stages exist in this system, hence no request would exist for unsupported request");
				return resultingMap;
			}
			StringBuilder unsupportedStages = new StringBuilder();
			// Same comma join over numeric keys; for example keys 12 and 15 produce "15,12". The
			// string is reused by both the request query and the final DELETE.
			for (int i = unsupportedRequestStageKeyLst.size() - 1; i >= 0; i--) {
				unsupportedStages.append(unsupportedRequestStageKeyLst.get(i));
				if (i > 0) {
					unsupportedStages.append(",");
				}
			}
			// Turned off so that the request update batch and the stage delete are committed or
			// rolled back together; the finally block turns it back on.
			connection.setAutoCommit(false);
			WriteLog.writeMessage(logger, ODLLevel.INFO, "Get All Request for unsupported request stages");
			// The join returns each affected request together with the name of its current stage,
			// which the report shows as the request's prior status.
			prepareStatement = connection
					.prepareStatement("SELECT REQUEST_KEY,REQUEST_STAGE_NAME FROM REQUEST, REQUEST_STAGES WHERE REQUEST_STAGE =  REQUEST_STAGE_KEY AND REQUEST_STAGE IN ("
							+ unsupportedStages.toString() + " )");
			resultSet = prepareStatement.executeQuery();
			// The closed stage key and the quoted literal 'Request Closed' are built into the SQL
			// text, so only the request key is bound per row.
			updateStatementRequestStage = connection
					.prepareStatement("UPDATE REQUEST SET REQUEST_STAGE  = "
							+ closedStageId + ", REQUEST_STATUS = "
							+ requestClosedStage + " WHERE REQUEST_KEY = ?");
			List<String> requestIdLst = new ArrayList<String>();
			List<RequestDetails> requestDetailsLst = new ArrayList<RequestDetails>();
			WriteLog.writeMessage(logger, ODLLevel.INFO , "afterallrequest");
			// Each row queues one update, records the id for the SOA step and seeds an empty
			// failed-task list for that request in the shared map.
			while (resultSet.next()) {
				updateStatementRequestStage.setLong(1,
						resultSet.getLong("REQUEST_KEY"));
				updateStatementRequestStage.addBatch();
				requestIdLst.add(resultSet.getString("REQUEST_KEY"));
				RequestDetails requestDetails = new RequestDetails();
				requestDetails.setRequestID(resultSet.getString("REQUEST_KEY"));
				requestDetails.setRequestStatus(resultSet
						.getString("REQUEST_STAGE_NAME"));
				// This is an instance field, so entries from earlier calls on the same object stay
				// in the map.
				requestIdAndAssociatedTaskIds.put(
						resultSet.getString("REQUEST_KEY"),
						new ArrayList<String>());
				requestDetailsLst.add(requestDetails);
			}
			// The map is stored by reference and closeAssociatedSOATask changes it afterwards, so
			// the report sees only the entries that remain after withdrawal.
			resultingMap.put("REQUEST_TASK_STATUS", requestIdAndAssociatedTaskIds);
			resultingMap.put("REQUEST_CLOSED_LST", requestDetailsLst);
			resultingMap.put("REQUEST_TASK_SUCCESSFULL", Boolean.FALSE);
			resultingMap.put("REQUEST_TASK_SUCCESSFULL",
					closeAssociatedSOATask(requestIdLst, upgradeProperties,
							logger));
			// The batch runs only after the SOA step returns. If the SOA connection cannot be
			// made, that method throws first, and the catch below rolls back before any request is
			// changed.
			updateStatementRequestStage.executeBatch();
			WriteLog.writeMessage(logger, ODLLevel.INFO, "After UpdateStatementRequestStage");
			// The stage rows are deleted after the requests have been moved off them, in the same
			// transaction.
			deleteUnsupportedRequestStagesStatement = connection
					.prepareStatement("DELETE REQUEST_STAGES WHERE REQUEST_STAGE_KEY IN ("
							+ unsupportedStages.toString() + " )");
			deleteUnsupportedRequestStagesStatement.execute();
			connection.commit();
			resultingMap.put("REQUEST_UPDATION_SUCCESSFULL", Boolean.TRUE);
		} catch (Exception ex) {
			WriteLog.write(logger, ex);
			try {
				connection.rollback();
			} catch (SQLException sqlException) {
				WriteLog.write(logger, sqlException);
			}
			throw new OIMUpgradeException(
					"Updation of Request to close staged failed");
		} finally {
			// A failure while closing is only logged as a warning, and the method still returns
			// the map.
			try {
				if (prepareStatement != null)
					resultSet.close();
				if (prepareStatementRequestUnsupportedStages != null)
					prepareStatementRequestUnsupportedStages.close();
				if (prepareStatement != null)
					resultSet.close();
				if (prepareStatement != null)
					prepareStatement.close();
				if (prepareStatementRequestClosedStage != null)
					requestClosedStageResultSet.close();
				if (prepareStatementRequestClosedStage != null)
					prepareStatementRequestClosedStage.close();
				if (updateStatementRequestStage != null)
					updateStatementRequestStage.close();
				if (deleteUnsupportedRequestStagesStatement != null)
					deleteUnsupportedRequestStagesStatement.close();
				connection.setAutoCommit(true);
			} catch (Exception ex) {
				WriteLog.writeMessage(logger, ODLLevel.WARNING, "Exception occured while closing statement, exception message is " +ex.getMessage());
			}
		}
		return resultingMap;
	}

	/**
	 * This api return SOA client connection and it will be used to withdraw SOA
	 * task.
	 * 
	 * @param upgradeProperties
	 * @return IWorkflowServiceClient SOA client conection
	 */
	private IWorkflowServiceClient getSOAClientConnection(
			Map<String, String> upgradeProperties) {

		Map<IWorkflowServiceClientConstants.CONNECTION_PROPERTY, String> props = new HashMap<IWorkflowServiceClientConstants.CONNECTION_PROPERTY, String>();

		String soaURL = soaProtocol + "://"
				+ upgradeProperties.get("soaHostMachine") + ":"
				+ upgradeProperties.get("soaPortNumber") + "/"
				+ "soa-infra";

		props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_PROVIDER_URL,
				soaURL);
		props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_SECURITY_PRINCIPAL,
				upgradeProperties.get("SOAUsername"));
		props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_SECURITY_CREDENTIALS,
				upgradeProperties.get("SOAPassword"));
		// Uses the WebLogic JNDI factory for a remote EJB lookup, with the SOA username and
		// password as principal and credentials.
		props.put(IWorkflowServiceClientConstants.CONNECTION_PROPERTY.EJB_INITIAL_CONTEXT_FACTORY,
				"weblogic.jndi.WLInitialContextFactory");

		return WorkflowServiceClientFactory
				.getWorkflowServiceClient("REMOTE", props, null);
	}

	/**
	 * This method close associated SOA task
	 * 
	 * @param requestIdsLst
	 * @param upgradeProperties
	 * @param logger
	 * @return Boolean Task close Success
	 * @throws OIMUpgradeException
	 */
	private Boolean closeAssociatedSOATask(List<String> requestIdsLst,
			Map<String, String> upgradeProperties, Logger logger)
			throws OIMUpgradeException {
		IWorkflowServiceClient wfSvcClient = null;
		// Starts TRUE and is set to FALSE by any failure below; the caller stores it as
		// REQUEST_TASK_SUCCESSFULL.
		Boolean success = Boolean.TRUE;
		try {
			// A connection failure aborts the whole step by throwing, unlike the per-request and
			// per-task failures further down.
			wfSvcClient = getSOAClientConnection(upgradeProperties);
		} catch (Exception e) {
			success = Boolean.FALSE;
			WriteLog.writeMessage(logger, ODLLevel.SEVERE,
					"Error occured while getting SOA Connection.");
			WriteLog.write(logger, e);
			throw new OIMUpgradeException("Error occured in getting SOA connection");
		}
		WriteLog.writeMessage(logger, ODLLevel.INFO ,"SOA Connection established successfully");

		ITaskQueryService querySvc = null;
		try {
			querySvc = wfSvcClient.getTaskQueryService();
			WriteLog.writeMessage(logger, ODLLevel.INFO , "getTaskQueryService");
			// The context is authenticated against the "jazn.com" realm and is used only for the
			// withdrawals; the query below is given a null context.
			IWorkflowContext adminCtx = querySvc.authenticate(upgradeProperties.get("SOAUsername"),
					upgradeProperties.get("SOAPassword").toCharArray(),
					"jazn.com");
			WriteLog.writeMessage(logger, ODLLevel.INFO , "authenticate");
			ITaskService taskSvc = wfSvcClient.getTaskService();
			for (String requestId : requestIdsLst) {
				List<Task> tasks = null;
				try {
					// Pending-only without assigned-only selects tasks in state ASSIGNED or
					// INFO_REQUESTED whose identification key is the request id.
					tasks = getBPELTasksWithCtx(querySvc, null, requestId,
							true, false, logger);
				} catch (Exception e) {
					success = Boolean.FALSE;
					UpgradeUtil
							.customException(
									ODLLevel.SEVERE,
									e,
									"Error occured while getting associated SOA task for request id "
											+ requestId
											+ " : "
											+ e.getMessage(), false);
					// If the query fails, the request is skipped and keeps its empty list in the
					// map, so the report still lists it as incomplete.
					continue;
				}
				WriteLog.writeMessage(logger, ODLLevel.INFO, "number of task for request id :" + requestId + ", is :" + (tasks == null ? 0 : tasks.size())); 
				Boolean allTaskClosed = Boolean.TRUE;
				// Withdrawals are attempted one task at a time, so one failure does not stop the
				// rest of the request's tasks.
				for (Task task : tasks) {
					WriteLog.writeMessage(
							logger,
							ODLLevel.INFO,
							"withdrawing task "
									+ task.getSystemAttributes().getTaskId()
									+ " for requestid " + requestId);
					try {
						taskSvc.withdrawTask(adminCtx, task
								.getSystemAttributes().getTaskId());
					} catch (Exception e) {
						success = Boolean.FALSE;
						allTaskClosed = Boolean.FALSE;
						// The failed task id is recorded under its request, and the report lists
						// it from this map.
						requestIdAndAssociatedTaskIds.get(requestId).add(
								task.getSystemAttributes().getTaskId());
						UpgradeUtil
								.customException(
										ODLLevel.SEVERE,
										e,
										"Error occured while withdrawing associated SOA task id "
												+ task.getSystemAttributes()
														.getTaskId()
												+ " ,for request id "
												+ requestId
												+ " : " + e.getMessage(), false);
					}
				}
				// Requests whose tasks were all withdrawn are removed, so the map keeps only
				// requests with a failed query or at least one failed withdrawal.
				if (allTaskClosed)
					requestIdAndAssociatedTaskIds.remove(requestId);
			}
		} catch (Exception e) {
			// A failure here, for example from getTaskQueryService or authenticate, ends the whole
			// loop; it is passed on with the flag true after success is set to FALSE.
			success = Boolean.FALSE;
			UpgradeUtil.customException(ODLLevel.SEVERE, e,
					"Error occured while getting associated SOA task. : "
							+ e.getMessage(), true);
		}
		return success;
	}

	/**
	 * Fetch the SOA task associated to given request id
	 * 
	 * @param querySvc
	 * @param ctx
	 * @param identificationKey
	 *            request id used as SOA task identification key
	 * @param onlyPendingTasks
	 *            pending pending task flag
	 * @param onlyAssignedTasks
	 *            assigned task flag
	 * @param logger
	 *            to write log to specify logging
	 * @return List<Task> List of Task associated with specified request
	 * @throws Exception
	 *             if any error occurs
	 */
	private List<Task> getBPELTasksWithCtx(ITaskQueryService querySvc,
			IWorkflowContext ctx, String identificationKey,
			boolean onlyPendingTasks, boolean onlyAssignedTasks, Logger logger)
			throws Exception {
		Predicate reqPredicate = null;
		try {
			// Matches tasks whose identification key column equals the request id; a state clause
			// is added only when onlyPendingTasks is true.
			reqPredicate = new Predicate(
					TableConstants.WFTASK_IDENTIFICATIONKEY_COLUMN, 0,
					identificationKey);

			if ((onlyPendingTasks) && (onlyAssignedTasks)) {
				reqPredicate.addClause(7, Column.getColumn("state"), 0,
						"ASSIGNED");
			} else if ((onlyPendingTasks) && (!onlyAssignedTasks)) {
				// Builds a state predicate for ASSIGNED or INFO_REQUESTED and nests it with the
				// key predicate.
				Predicate predicate = new Predicate(Column.getColumn("state"),
						0, "ASSIGNED");
				predicate.addClause(8, Column.getColumn("state"), 0,
						"INFO_REQUESTED");
				reqPredicate = new Predicate(reqPredicate, 7, predicate);
			}
		} catch (WorkflowException e) {
			// Wrapped so that predicate-building failures reach the caller as
			// IAMWorkflowException.
			throw new IAMWorkflowException(e);
		}
		// Only these task columns are fetched, and the caller reads only the task id from them.
		List queryColumns = new ArrayList();
		queryColumns.add("TASKID");
		queryColumns.add("TASKNUMBER");
		queryColumns.add("TITLE");
		queryColumns.add("OUTCOME");
		queryColumns.add("STATE");
		queryColumns.add("ASSIGNEDDATE");

		List<Task> tasks = null;
		try {
			tasks = querySvc.queryTasks(ctx, queryColumns, null,
					ITaskQueryService.AssignmentFilter.ALL, null, reqPredicate,
					null, 0, 0);
		} catch (Exception e) {
			// If customException returns instead of throwing, tasks stays null and null is
			// returned.
			UpgradeUtil
			.customException(
					ODLLevel.SEVERE,
					e,
					"Exception occured while fetching asscociated task for request id " +identificationKey+ " corresponding error message is :" + e.getMessage(),
					true);
		}
		WriteLog.writeMessage(logger, ODLLevel.INFO , "Returning Tasks for RequesIid  " + identificationKey);
		return tasks;
	}


	/**
	 * Does nothing: no pre-upgrade report is made for this feature.
	 */
	@Override
	public void preUpgradeReport(Connection connection,
			Map<String, String> upgradeProperties, Logger logger) {

	}

	/**
	 * Always reports that the upgrade applies, without reading the database.
	 */
	@Override
	public boolean examine(Connection connection,
			Map<String, String> upgradeProperties, Logger logger) {
		return true;
	}

	/**
	 * Does nothing: the report is written from doUpgrade.
	 */
	@Override
	public void postUpgradeReport(Connection connection,
			Map<String, String> upgradeProperties, Logger logger) {
		
	}
}
