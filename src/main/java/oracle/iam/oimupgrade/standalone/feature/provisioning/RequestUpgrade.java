/*
 * Moves request data that is still waiting for approval from a resource-object form to an
 * application-instance form. It rewrites rows in the request tables and the serialized
 * orchestrations and events held in orchprocess_tmp and orchevents_tmp. doUpgrade stores the JDBC
 * connection, has initialize read credentials from the map and log in an EclipseLink session, then
 * runs five passes in a fixed order: single provision, single modify, bulk provision, bulk modify
 * and entitlement revoke. Each pass selects matching request_beneficiary_entities rows, builds a
 * Record per row, fills it through chained JDBC lookups and MDS request data set reads, then
 * applies its updates. Records that reach the per-row try block go into the shared processed list,
 * which generateReports hands to RequestUpgradeReport after the passes.
 */
package oracle.iam.oimupgrade.standalone.feature.provisioning;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import oracle.core.ojdl.logging.ODLLevel;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;
import oracle.iam.oimupgrade.standalone.OIMUpgradable;
import oracle.iam.oimupgrade.standalone.utils.UpgradeUtil;
import oracle.iam.oimupgrade.standalone.utils.WriteLog;
import oracle.iam.platform.kernel.vo.EntityOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.provisioning.util.ProvisioningPluginUtil;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.BasicRequest;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.requestactions.plugins.PluginUtil;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.NamespaceConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.exception.MDSException;
import oracle.mds.naming.Namespace;
import oracle.mds.persistence.stores.db.DBMetadataStore;
import oracle.mds.query.AttributeCondition;
import oracle.mds.query.Condition;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.ElementCondition;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;
import oracle.mds.query.QueryItem;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.factories.SessionManager;
import org.eclipse.persistence.sessions.factories.XMLSessionConfigLoader;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class RequestUpgrade implements OIMUpgradable {
	/**
	 * JDBC connection handed in by doUpgrade through setConnection. Every SQL helper reaches it
	 * only through getConnection(), so it must be set before any pass runs. Nothing in this class
	 * commits, rolls back or closes it.
	 */
	private Connection connection;

	/**
	 * Assigned at the start of doUpgrade and passed to every WriteLog call. It stays null until
	 * then, so helpers that log must not run before doUpgrade.
	 */
	private Logger m_logger = null;
	/**
	 * These six settings are filled by initialize from the upgrade map. dbURL serves two logins:
	 * the EclipseLink session and each DBMetadataStore built for the MDS lookups.
	 */
	private String mdsUser;
	private String mdsPassword;
	private String applicationName;
	private String dbURL;
	private String dbUsername;
	private String dbPassword;
	/**
	 * Session name and classpath resource that getSession hands to XMLSessionConfigLoader and
	 * SessionManager to find the session definition.
	 */
	private final static String OIM_TOPLINK_SESSION_NAME = "oim-prov";
	private final static String OIM_SESSIONS_FILE = "META-INF/oim-prov-session.xml";
	/**
	 * Accumulates one Record per attempted row across all five passes, in pass order, for the
	 * final report. It is never cleared, so calling doUpgrade twice on the same instance would
	 * report both runs.
	 */
	private List<Record> processed = new ArrayList<Record>();

	/**
	 * EclipseLink session created by initialize and used only by readRequestObject. It is null
	 * until initialize has run.
	 */
	private Session session;

	/**
	 * No pre-upgrade report is produced for this feature.
	 */
	@Override
	public void preUpgradeReport(Connection conn, Map<String, String> map,
			Logger logger) throws OIMUpgradeException {
	}

	/**
	 * No post-upgrade report is produced here; the report comes from generateReports inside
	 * doUpgrade.
	 */
	@Override
	public void postUpgradeReport(Connection conn, Map<String, String> map,
			Logger logger) {
	}

	/**
	 * Returns true without inspecting the connection or map.
	 */
	@Override
	public boolean examine(Connection conn, Map<String, String> map,
			Logger logger) throws OIMUpgradeException {
		return true;
	}

	/**
	 * Loads the named session definition from OIM_SESSIONS_FILE with the thread context class
	 * loader, passing false for the manager's login, refresh and class-loader flags. The driver,
	 * URL, user and password in the file are then overwritten with the supplied values before
	 * login() is called. The casts assume the configured session is a DatabaseSession; any
	 * failure, including a failed cast or an Error, is wrapped in OIMUpgradeException.
	 */
	private Session getSession(String dbURL, String dbUsername,
			String dbPassword) throws OIMUpgradeException {
		try {
			XMLSessionConfigLoader configLoader = new XMLSessionConfigLoader(
					OIM_SESSIONS_FILE);
			SessionManager mgr = SessionManager.getManager();
			Session session = mgr.getSession(configLoader,
					OIM_TOPLINK_SESSION_NAME, Thread.currentThread()
							.getContextClassLoader(), false, false, false);

			((DatabaseSession) session).getLogin().setDriverClassName(
					"oracle.jdbc.OracleDriver");
			((DatabaseSession) session).getLogin().setDatabaseURL(dbURL);
			((DatabaseSession) session).getLogin().setUserName(dbUsername);
			((DatabaseSession) session).getLogin().setPassword(dbPassword);
			((DatabaseSession) session).login();
			return session;
		} catch (Throwable t) {
			throw new OIMUpgradeException(t);
		}
	}

	/**
	 * The order matters. The connection and session must exist before the passes, because every
	 * helper reads them. The passes all append to processed, so generateReports must come last to
	 * see every record. A single OIMUpgradeException from a pass or the report ends the method
	 * through the catch below, so the remaining passes and the report do not run.
	 */
	@Override
	public void doUpgrade(Connection conn, Map<String, String> map,
			Logger logger) throws OIMUpgradeException {
		try {
			m_logger = logger;
			setConnection(conn);

			initialize(map);
			processProvisionOperations();
			processModifyOperations();
			processBulkProvisionOperations();
			processBulkModifyOperations();
			processRevokeEntitlementOperations();

			generateReports(logger, map);

		} catch (OIMUpgradeException e) {
			// Only OIMUpgradeException is caught here; RuntimeExceptions escaping a pass or the
			// report propagate to the caller unchanged.
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occurred in RequestUpgrade.doUpgrade : " + e.getMessage(), true);
		}

	}

	/**
	 * Renders the exception's stack trace, including its cause chain, as one string. The provision
	 * and revoke passes log it so that wrapped causes appear in the log.
	 */
	public String getPrintableStackTrace(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Builds the report from the same logger and map given to doUpgrade and feeds it every Record
	 * gathered in processed. A report failure is rewrapped, adding one more level to the cause
	 * chain.
	 */
	private void generateReports(Logger logger, Map<String, String> map) throws OIMUpgradeException {
		RequestUpgradeReport report = new RequestUpgradeReport(logger, map);
		try {
			report.compileReport(processed);
		} catch (OIMUpgradeException e) {
			throw new OIMUpgradeException(e);
		}
	}

	/**
	 * Looks up the BasicRequest whose reqKey attribute equals the given key, and fails with the
	 * key in the message when no row matches. The assignment inside the if condition keeps the
	 * result for the else branch.
	 */
	private Request getRequest(String reqKey) throws OIMUpgradeException {
		Request request;
		if ((request = (BasicRequest) readRequestObject(new ExpressionBuilder()
				.get("reqKey").equal(reqKey))) == null) {
			throw new OIMUpgradeException("Error getting request with id "
					+ reqKey);
		} else {
			return (BasicRequest) request;
		}
	}
	/**
	 * The query is read-only, bypasses the session's identity cache and does not cache its result.
	 * Each call therefore reads the request from the database instead of reusing an object loaded
	 * earlier in the run.
	 */
	private Request readRequestObject(Expression selectionCriteria) {
		ReadObjectQuery readRequestQuery = new ReadObjectQuery(
				BasicRequest.class, selectionCriteria);
		readRequestQuery.setIsReadOnly(true);
		readRequestQuery.dontMaintainCache();
		readRequestQuery.doNotCacheQueryResults();
		return (BasicRequest) session
				.executeQuery(readRequestQuery);
	}

	/**
	 * Map keys are read verbatim, and a missing key leaves its field null. The OIM schema
	 * credentials go to the EclipseLink login. The MDS credentials, application name and the same
	 * connection string go to the metadata store. The session is created here, so processing must
	 * not start before initialize returns.
	 */
	private void initialize(Map<String, String> map) throws OIMUpgradeException {
		this.mdsUser = map.get("MDSSchemaOwner");
		this.mdsPassword = map.get("MDSSchemaPassword");
		this.applicationName = map.get("mdsApplication");
		this.dbURL = map.get("MDSConnectionString");
		this.dbUsername = map.get("OIMSchemaOwner");
		this.dbPassword = map.get("OIMSchemaPassword");
		session = getSession(dbURL, dbUsername, dbPassword);

	}

	/**
	 * Builds a database-backed MDS configuration rooted at "/" on each call, gets or creates the
	 * metadata instance by name, and opens a read-committed session. It queries for documents
	 * whose request-data-set element has a name attribute matching dataSetName. The first result
	 * that loads is unmarshalled and returned. A result that raises MetadataNotFoundException is
	 * logged and the next one is tried. With no usable result, an empty RequestDataSet is returned
	 * instead of null.
	 */
	public RequestDataSet getRequestDataSet(String dataSetName) throws MDSException {
		DBMetadataStore dbMetadataStore = new DBMetadataStore(mdsUser,mdsPassword, dbURL, applicationName);
		NamespaceConfig dbNamespaceConfig = new NamespaceConfig(Namespace.create("/"),dbMetadataStore);
		PConfig persistenceConfig = new PConfig(new NamespaceConfig[] { dbNamespaceConfig });
		MDSConfig dbConfig = new MDSConfig(null, persistenceConfig, null);
		MDSInstance mdsInstance = MDSInstance.getOrCreateInstance("TEST_Metadata", dbConfig,true);
		MDSSession session = mdsInstance.createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);

		// The namespace URI and local name together identify the request-data-set element that the
		// element condition below tests.
		QueryItem tag = new QueryItem("http://www.oracle.com/schema/oim/request", "request-data-set");
		QueryItem nameattr = new QueryItem("", "name");
		// The "%" pattern under "/" leaves document paths unrestricted, so the selection rests on
		// the element and attribute condition joined to it.
		NameCondition filecondition = ConditionFactory.createNameCondition("/",	"%", true);
		AttributeCondition attrcondition = ConditionFactory.createAttributeCondition(nameattr, "~=", dataSetName);
		ElementCondition mocondition = ConditionFactory.createElementCondition(tag, attrcondition);
		Condition condition = filecondition.and(mocondition);
		DocumentQuery docQuery = QueryFactory.createDocumentQuery(mdsInstance, condition);
		Iterator<DocumentResult> results = docQuery.execute();

		while(results.hasNext()){
			DocumentResult er = results.next();
			MOReference moref = er.getMOName().getMDSReference().getMOReference();
			MetadataObject mobj = null;
			try {
				mobj = session.getMetadataObject(moref);
				Document doc = mobj.getDocument();
				doc.getDocumentElement().normalize();
				// normalize() merges adjacent text nodes before the DOM is handed to JAXB for
				// unmarshalling.
				return getRequestDataSet(doc);
			} catch (MetadataNotFoundException e) {
				WriteLog.writeMessage(m_logger,Level.INFO,"Failed to get the request data set "+dataSetName+" from MDS with the error "+ e.getErrorMessage());	
			}
		}
		return new RequestDataSet();
	}

	/**
	 * Unmarshals the DOM into a RequestDataSet with a context bound to that class. On
	 * JAXBException the error is logged and the empty instance created first is returned. Callers
	 * therefore get the same empty result for a malformed document as for a missing one.
	 */
	private RequestDataSet getRequestDataSet(Document doc) {
		RequestDataSet requestDataSet = new RequestDataSet();
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(RequestDataSet.class);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			requestDataSet = (RequestDataSet) jaxbUnmarshaller.unmarshal(doc);
		} catch (JAXBException e) {
			WriteLog.write(m_logger, e);	
		}
		return requestDataSet;
	}	

	/**
	 * Handles parent (bulk) requests still in one of the two approval states whose beneficiary
	 * entity is an ApplicationInstance provision. Only the request tables are rewritten: no
	 * orchestration is rebuilt and no events are touched. The up-to-date check uses the object key
	 * and name stored on the entity row, not orchprocess_tmp.
	 */
	private void processBulkProvisionOperations() throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
	
		try {

			// provision operations            	
			String query = "select rbe.rbe_key, rbe.rbe_request_key, rbe.rbe_entity_key, rbe.rbe_entity_name,  " +
					"rbe.rbe_operation, request.orchestration_process_id, request.event_id, request.request_status, request.request_parent_key " +
					"from request_beneficiary_entities rbe, request " +
					"where rbe.rbe_operation in ('PROVISION','PROVISION_APPINSTANCE_BY_AP') " +
					"and rbe.rbe_request_key=request.request_key " +
					"and UPPER(request.request_isparent) = 'TRUE' " +
					"and rbe.rbe_entity_type='ApplicationInstance' " +
					"and request.request_status in ('Obtaining Request Approval','Obtaining Operation Approval')";

			pstmt = getConnection().prepareStatement(query);
			rs = pstmt.executeQuery();


			while (rs.next()) {  
				String rbeKey = rs.getString("rbe_key");
				String orchProcessId = rs.getString("orchestration_process_id");  
				String objKey = rs.getString("rbe_entity_key");	      
				String reqKey = rs.getString("rbe_request_key");
				String objName = rs.getString("rbe_entity_name");
				String operation = rs.getString("rbe_operation");
				String orchEventId = rs.getString("event_id");


				Record record = new Record();
				record.setRbeKey(rbeKey);
				record.setOrchProcessId(orchProcessId);
				record.setObjKey(objKey);
				record.setReqKey(reqKey);
				record.setObjName(objName);
				record.setOperation(operation);
				record.setOrchEventId(orchEventId);
				// validateEntity is true only when exactly one obj row has both this key and this
				// name, meaning the entity still points at a resource object. Otherwise the row
				// counts as already converted. The continue runs before the try, so a skipped row
				// is never added to processed.
				if (!validateEntity(objKey, objName)) {
					WriteLog.writeMessage(
							m_logger,
							Level.INFO,
							"Skip processing request with id= "
									+ reqKey
									+ " as the data is up-to-date");
					continue;
				}
				// populateRecord resolves the form, IT resource and application instance.
				// updateRequestData then replaces rbe_entity_key and rbe_entity_name with the
				// application instance key and name.
				try {
					populateRecord(record);
					updateRequestData(record);
					record.setUpgradeResult("Upgraded");
				} catch (OIMUpgradeException e) {
					// A missing IT resource value is recognised by the message text that
					// populateITResourceKey builds. In that case the record is kept in processed
					// with no upgrade result set, while any other failure stores its message as
					// the result.
					if (e.getMessage().contains("No IT Resource value is found in request data for request key")) {
						WriteLog.writeMessage(
								m_logger,
								Level.INFO,
								"Skip processing request with id= "
										+ reqKey
										+ " due to error: "
										+ e.getMessage());
					} else {
						WriteLog.writeMessage(m_logger, ODLLevel.INFO, e.getMessage());
						WriteLog.writeMessage(
								m_logger,
								Level.INFO,
								"Skip processing request with id= "
										+ reqKey
										+ " due to error: "
										+ e.getMessage());
						record.setUpgradeResult(e.getMessage());
					}
				} finally {
					// Runs on success and on a caught OIMUpgradeException alike, so each row past
					// the up-to-date check appears in the report.
					processed.add(record);
				}				
			}

		} catch (Exception e) {
			// Failures outside the per-row handling, such as in the outer query or a
			// RuntimeException from a row, reach customException. The finally then closes the
			// outer statement and result set.
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occurred in processBulkProvisionOperations : "+e.getMessage(), true);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Handles child (non-parent) provision requests still awaiting approval. Unlike the bulk pass,
	 * it reads the execution date and checks orchprocess_tmp for the up-to-date test. PROVISION
	 * rows get a rebuilt orchestration and adjusted events. PROVISION_APPINSTANCE_BY_AP rows only
	 * have the orchestration process's entity type switched.
	 */
	private void processProvisionOperations() throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// provision operations            	
			String query = "select rbe.rbe_key, rbe.rbe_request_key, rbe.rbe_entity_key, rbe.rbe_entity_name, " +
					"rbe.rbe_operation, request.orchestration_process_id, request.event_id, request.request_status, " +
					"request.request_parent_key, request.request_execution_date from request_beneficiary_entities rbe, request " +
					"where rbe.rbe_operation in ('PROVISION','PROVISION_APPINSTANCE_BY_AP') " +
					"and rbe.rbe_request_key=request.request_key " +
					"and UPPER(request.request_isparent) = 'FALSE' " +
					"and rbe.rbe_entity_type='ApplicationInstance' " +
					"and request.request_status in ('Obtaining Request Approval','Obtaining Operation Approval')";

			pstmt = getConnection().prepareStatement(query);
			rs = pstmt.executeQuery();


			while (rs.next()) {  
				String rbeKey = rs.getString("rbe_key");
				String orchProcessId = rs.getString("orchestration_process_id");  
				String objKey = rs.getString("rbe_entity_key");	      
				String reqKey = rs.getString("rbe_request_key");
				String objName = rs.getString("rbe_entity_name");
				String operation = rs.getString("rbe_operation");
				String orchEventId = rs.getString("event_id");
				// Kept on the record so that recreateOrchestration can clear the request's
				// execution date while it rebuilds, then write the same value back.
				Timestamp executionDate = rs.getTimestamp("request_execution_date");


				Record record = new Record();
				record.setRbeKey(rbeKey);
				record.setOrchProcessId(orchProcessId);
				record.setObjKey(objKey);
				record.setReqKey(reqKey);
				record.setObjName(objName);
				record.setOperation(operation);
				record.setOrchEventId(orchEventId);
				record.setExecutionDate(executionDate);
				// The row is processed only while its orchprocess_tmp entry still has entitytype
				// 'Resource'. saveObject and updateOrchProcess both set that column to
				// ApplicationInstance, so a later run skips requests already converted here.
				if (!validateEntity(orchProcessId)) {
					WriteLog.writeMessage(
							m_logger,
							Level.INFO,
							"Skip processing request with id= "
									+ reqKey
									+ " as the data is up-to-date");
					continue;
				}
				try {
					populateRecord(record);
					updateRequestData(record);
					// The comparison ignores case, and PROVISION_APPINSTANCE_BY_AP does not equal
					// PROVISION, so that operation takes the else branch.
					if (record.getOperation().equalsIgnoreCase("PROVISION")) {
						recreateOrchestration(record);
						updateOrchEvents(record);
					}else{
						//update entitytype for account level mod
						updateOrchProcess(record);
					}
					
					record.setUpgradeResult("Upgraded");
				} catch (OIMUpgradeException e) {
					if (e.getMessage().contains("No IT Resource value is found in request data for request key")) {
						WriteLog.writeMessage(
								m_logger,
								Level.INFO,
								"Skip processing request with id= "
										+ reqKey
										+ " due to error: "
										+ e.getMessage());
					} else {
						// Logs the full stack trace before the summary line, so the causes wrapped
						// by helpers such as populateITResourceKey are visible.
						WriteLog.writeMessage(m_logger, ODLLevel.INFO, getPrintableStackTrace(e));
						WriteLog.writeMessage(
								m_logger,
								Level.INFO,
								"Skip processing request with id= "
										+ reqKey
										+ " due to error: "
										+ e.getMessage());
						record.setUpgradeResult(e.getMessage());
					}
				} finally {
					processed.add(record);
				}

			}

		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occurred in processProvisionOperations : "+e.getMessage(), true);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * For PROVISION, it reads RequestCompleted's order N, inserts UpdateDependentRequests at N,
	 * moves RequestCompleted to N+1 and renames ProvisionResource to
	 * ProvisionAppInstanceActionHandler. Example: with RequestCompleted at 5, the new event gets 5
	 * and RequestCompleted becomes 6. MODIFY follows the same steps with CheckProvisioningStatus
	 * and three possible old names. getEventOrder must run before updateEventOrder because it
	 * reads the old value. Other operations change nothing.
	 */
	private void updateOrchEvents(Record record) throws OIMUpgradeException {
		if (record.getOperation().equalsIgnoreCase("PROVISION")) {
			long order = getEventOrder("RequestCompleted",
					record.getOrchProcessId());

			insertEvent("UpdateDependentRequests",
					record.getOrchProcessId(), record.getOrchEventId(), order);
			updateEventOrder("RequestCompleted", record.getOrchProcessId(),
					order + 1);
			updateEventName(
					"ProvisionAppInstanceActionHandler",
					"'ProvisionResource'", record.getOrchProcessId());
		} else if (record.getOperation().equalsIgnoreCase("MODIFY")) {
			long order = getEventOrder("RequestCompleted",
					record.getOrchProcessId());

			insertEvent("CheckProvisioningStatus",
					record.getOrchProcessId(), record.getOrchEventId(), order);
			updateEventOrder("RequestCompleted", record.getOrchProcessId(),
					order + 1);
			updateEventName(
					"ModifyAppInstanceAccountActionHandler",
					"'ModifyProvisionedResource','SelfModifyProvisionedResource','ModifyResource'",
					record.getOrchProcessId());
		}
	}

	/**
	 * oldName is inserted into the IN list as SQL text, so callers pass literals already quoted
	 * and comma-separated, such as 'A','B'. newName and the process id are bound. Exactly one row
	 * must change. With several candidate old names, exactly one of them may exist for the
	 * process, and any other count raises the exception handled by the catch below.
	 */
	private void updateEventName(String newName, String oldName, String orchProcessId)
			throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "update orchevents_tmp set name = ? where name in ("
				+ oldName + ") and processid = ?";
			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, newName);
			pstmt.setString(2, orchProcessId); 

			int rowCount = pstmt.executeUpdate();
			if (rowCount != 1) {
				throw new OIMUpgradeException(
						"The orchestration event " + oldName
						+ "has not been updated for processid   " + orchProcessId
						+ " with name " + newName);
			}
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e,"Error occurred while updating request table : "+e.getMessage(), true);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * The order is bound as a string, and exactly one event with this name must exist for the
	 * process. The count check throws inside the try, so the catch rewraps it with a generic
	 * message and keeps the original as the cause.
	 */
	private void updateEventOrder(String name, String orchProcessId, long order)
			throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "update orchevents_tmp set orchorder = ? where name = ? and processid = ?";
			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, String.valueOf(order));
			pstmt.setString(2, name);
			pstmt.setString(3, orchProcessId);  

			int rowCount = pstmt.executeUpdate();
			if (rowCount != 1) {
				throw new OIMUpgradeException(
						"The orchestration event " + name
						+ "has not been updated for processid   " + orchProcessId
						+ " with order " + order);
			}
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while updating orchevent order", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Returns the order of the first row found for this name and process. The query has no ORDER
	 * BY, so which row comes first is undefined when there are duplicates. No row gives an
	 * exception, which is rewrapped by the catch with a generic message.
	 */
	private long getEventOrder(String name, String orchProcessId)
			throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "select orchorder from orchevents_tmp where name = ? and processid = ? ";
			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, name);
			pstmt.setString(2, orchProcessId);
			rs = pstmt.executeQuery();

			if (!rs.next()) {
				throw new OIMUpgradeException(
						"The orchevent "
								+ name
								+ " cannot be found with processid "
								+ orchProcessId);
			}

			return rs.getLong("orchorder");
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while getting orchevent order", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Copies a new row from the existing event whose id is orchEventId, which is the request's
	 * event_id. The retry, result, error and time columns are taken from that row. The name,
	 * NOTSTARTED status, process id, postprocess stage and order are literal values, and the id
	 * comes from orchevent_seq. Only orchEventId is bound; the process id is written unquoted, as
	 * a numeric literal. Exactly one row must be inserted, so a missing source event fails.
	 */
	private void insertEvent(String name, String orchProcessId,
			String orchEventId, long order) throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		try {
			String query = ("insert into orchevents_tmp "
					+ "(id,"
					+ "name,"
					+ "status,"
					+ "processid,"
					+ "stage,"
					+ "orchorder,"
					+ "retry,"
					+ "result,"
					+ "error_code,"
					+ "error_message,"
					+ "starttime,"
					+ "endtime) "
					+ "select orchevent_seq.nextval"
					+ ", '"
					+ name
					+ "'"
					+ ","
					+ "'NOTSTARTED',"
					+ orchProcessId
					+ ","
					+ "'postprocess',"
					+ order
					+ ","
					+ "retry,"
					+ "result,"
					+ "error_code,"
					+ "error_message,"
					+ "starttime,"
					+ "endtime "
					+ "from orchevents_tmp " + "where id= ? ");

			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, orchEventId);
			int rowCount = pstmt.executeUpdate();
			if (rowCount != 1) {
				throw new OIMUpgradeException("The orchestration event "
						+ name
						+ " has not been inserted into orchevents_tmp for orch processid "
						+ orchProcessId);
			}
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while insert orchestration event", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, null);
		}
	}

	/**
	 * Switches only the entity type of the orchestration process to ApplicationInstance and leaves
	 * the stored orchestration untouched. Exactly one row must change.
	 */
	private void updateOrchProcess(Record record) throws OIMUpgradeException {
		PreparedStatement pstmt = null;

		try {
			String query = "update orchprocess_tmp set entitytype = ? where id = ?";
			pstmt = getConnection().prepareStatement(query);

			pstmt.setString(1, "ApplicationInstance");
			pstmt.setString(2, record.getOrchProcessId());

			int rowCount = pstmt.executeUpdate();
			if (rowCount != 1) {
				throw new OIMUpgradeException(
						"No row has been updated in request_beneficiary_entities for rbe_key  "
								+ record.getRbeKey());
			}
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while updating orchprocess_tmp table", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, null);
		}
	}

	/**
	 * Counts obj rows matching both the name and the key, and returns true only for a count of
	 * exactly 1. Zero rows, or a name that no longer matches the key, give false.
	 */
	private boolean validateEntity(String objKey, String objName) throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "select count(1) cnt from obj where obj_name=? and obj_key=?";

			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, objName);
			pstmt.setString(2, objKey); 
			rs = pstmt.executeQuery();

			while (rs.next()) {
				int cnt = rs.getInt("cnt");
				if (cnt == 1) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while validating request record", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * For MODIFY, rbe_entity_key holds an account key that stays valid, so only the name is
	 * replaced with the application instance name from populateObjectInfo. For other operations,
	 * both key and name come from populateAppInstanceInfo. In both cases exactly one rbe row must
	 * be updated.
	 */
	private void updateRequestData(Record record) throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query;
			if(record.getOperation().equalsIgnoreCase("MODIFY")){
				query = "update request_beneficiary_entities set "
					+ "rbe_entity_name=? " + "where rbe_key=?";
			}else{
				query = "update request_beneficiary_entities set "
					+ "rbe_entity_key=?," + "rbe_entity_name=? "
					+ "where rbe_key=?";
			}
			pstmt = getConnection().prepareStatement(query);

			if(record.getOperation().equalsIgnoreCase("MODIFY")){
				pstmt.setString(1, record.getAppInstanceName()); 
				pstmt.setString(2, record.getRbeKey());
			}else{
				pstmt.setString(1, record.getAppInstanceKey()); 
				pstmt.setString(2, record.getAppInstanceName());
				pstmt.setString(3, record.getRbeKey());
			}


			int rowCount = pstmt.executeUpdate();
			if (rowCount != 1) {
				throw new OIMUpgradeException(
						"No row has been updated in request_beneficiary_entities for rbe_key  "
								+ record.getRbeKey());
			}
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while updating request_beneficiary_entities table",
					e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Uses only the first beneficiary and its first target entity; an empty list raises an
	 * exception that becomes OIMUpgradeException. The target's type and key form the orchestration
	 * target. PluginUtil adds the beneficiary parameters, and ParentRequestId is an empty string
	 * when there is no parent. PROVISION passes the key as AppInstanceKey and any other operation
	 * as AccountKey. ParentData and ChildData are added as empty maps and then filled from the
	 * entity data and the request data set.
	 */
	private Orchestration createOrchestration(Request request, String dataSetName, String operation)
			throws OIMUpgradeException {
		Beneficiary beneficiary = null;
		RequestBeneficiaryEntity targetEntity = null;
		String targetEntityKey = "";
		OrchestrationTarget target = null;
		Orchestration orchChange = null;
		String beneficiaryKey = "";
		HashMap<String, Object> parentData = new HashMap<String, Object>();
		HashMap<String, ArrayList<ChildTableRecord>> childData = new HashMap<String, ArrayList<ChildTableRecord>>();
		Serializable[] params = null;

		try {   

			beneficiary = request.getBeneficiaries().get(0);
			targetEntity = beneficiary.getTargetEntities().get(0);
			List<RequestBeneficiaryEntityAttribute> entityDataAttributes = targetEntity.getEntityData();
			RequestDataSet requestDataSet = getRequestDataSet(dataSetName);

			targetEntityKey = targetEntity.getEntityKey();
			target = new EntityOrchestration(targetEntity.getEntityType(),targetEntityKey); 
			orchChange = new Orchestration(operation, false, target);

			PluginUtil.updateOrchestrationWithBeneficiaryInfo(request,
					orchChange); //populate orchestartion parameters taking data from request VO
			beneficiaryKey = beneficiary.getBeneficiaryKey();
			orchChange.addParameter("BeneficiaryKey", beneficiaryKey);
			Request parentRequest = request.getParentRequest();
			String parentRequestId = "";
			if(parentRequest != null){

				parentRequestId = parentRequest.getRequestID();
			}

			orchChange.addParameter("ParentRequestId", parentRequestId);

			if (operation.equalsIgnoreCase("PROVISION")) {
				orchChange.addParameter("AppInstanceKey", targetEntityKey);
			} else {
				orchChange.addParameter("AccountKey", targetEntityKey);

			}

			orchChange.addParameter("ParentData", parentData);
			orchChange.addParameter("ChildData", childData);
			//parse orchastration datafields
			ProvisioningPluginUtil.populateAccountDataInOrchastration(parentData, childData, entityDataAttributes, requestDataSet, true);
			return orchChange;
		} catch (Exception e) {
			throw new OIMUpgradeException(e);
		}
	}


	/**
	 * Builds the revoke orchestration from the first beneficiary's first target entity. That
	 * entity's key goes in as EntitlementInstanceKey, next to the EntitlementInstance read from
	 * the assignment tables. No request data set is consulted.
	 */
	private Orchestration createRevokeEntitlementOrchestration(Request request, String operation, EntitlementInstance entInstance) throws OIMUpgradeException {
		OrchestrationTarget target = null;
		Orchestration orchChange = null;
		String modelName = "";
		String targetEntityKey = "";
		String beneficiaryKey = "";
		Serializable[] params = null;
		try {   
			Beneficiary beneficiary = request.getBeneficiaries().get(0);
			RequestBeneficiaryEntity targetEntity = beneficiary.getTargetEntities().get(0);

			targetEntityKey = targetEntity.getEntityKey();
			target = new EntityOrchestration(targetEntity.getEntityType(),targetEntityKey); 
			orchChange = new Orchestration(operation, false, target);
			PluginUtil.updateOrchestrationWithBeneficiaryInfo(request, orchChange); //populate orchestartion parameters taking data from request VO
			beneficiaryKey = beneficiary.getBeneficiaryKey();
			orchChange.addParameter("BeneficiaryKey", beneficiaryKey);
			orchChange.addParameter("EntitlementInstanceKey", targetEntityKey);
			orchChange.addParameter("EntitlementInstance", entInstance);
			return orchChange;
		} catch (Exception exp) {
			throw new OIMUpgradeException(exp);
		}    
	}

	/**
	 * The order is required: populateFormInfo sets the sdk key that populateITResourceInfo queries
	 * by. populateITResourceInfo sets the IT resource key that populateAppInstanceInfo needs,
	 * together with the object key.
	 */
	private void populateRecord(Record record) throws OIMUpgradeException {
		populateFormInfo(record);
		populateITResourceInfo(record);
		populateAppInstanceInfo(record);  
	}

	/**
	 * Used by the modify passes, where rbe_entity_key is an account (oiu) key. It follows oiu to
	 * app_instance to obj and overwrites the record's object name with obj_name. It also sets the
	 * application instance name that updateRequestData writes back. No match raises a wrapped
	 * exception.
	 */
	private void populateObjectInfo(Record record) throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "select obj.obj_name, app_instance.app_instance_name from oiu, app_instance, obj "
				+ "where oiu.app_instance_key = app_instance.app_instance_key "
				+ "and app_instance.object_key = obj.obj_key "
				+ "and oiu.oiu_key = ?";

			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, record.getAccountKey()); 
			rs = pstmt.executeQuery();

			if (!rs.next()) {
				throw new OIMUpgradeException(
						"The app instance cannot be found with account key "
								+ record.getAccountKey());
			}

			String objName = rs.getString("obj_name");
			record.setObjName(objName);
			
			String appInstanceName = rs.getString("app_instance_name");
			record.setAppInstanceName(appInstanceName);
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while populating object info", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}



	/**
	 * An application instance is identified here by the pair of object key and IT resource key.
	 * When several rows match, the first one returned is used.
	 */
	private void populateAppInstanceInfo(Record record)
			throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "select app_instance_key, app_instance_name from app_instance where object_key = ? and itresource_key = ?";
			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, record.getObjKey());
			pstmt.setString(2, record.getItResourceKey());

			rs = pstmt.executeQuery();

			if (!rs.next()) {
				throw new OIMUpgradeException(
						"The app instance cannot be found with object key "
								+ record.getObjKey()
								+ " and it resource key "
								+ record.getItResourceKey());
			}

			String appInstanceKey = rs.getString("app_instance_key");
			String appInstanceName = rs.getString("app_instance_name");
			record.setAppInstanceKey(appInstanceKey);
			record.setAppInstanceName(appInstanceName);
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while populating app instance info", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Same MDS lookup as getRequestDataSet, but for request-model elements. A model name with no
	 * loadable document yields an empty RequestModel.
	 */
	public RequestModel getRequestModel(String modelName) throws MDSException {
		DBMetadataStore dbMetadataStore = new DBMetadataStore(mdsUser,mdsPassword, dbURL, applicationName);
		NamespaceConfig dbNamespaceConfig = new NamespaceConfig(Namespace.create("/"),dbMetadataStore);
		PConfig persistenceConfig = new PConfig(new NamespaceConfig[] { dbNamespaceConfig });
		MDSConfig dbConfig = new MDSConfig(null, persistenceConfig, null);
		MDSInstance mdsInstance = MDSInstance.getOrCreateInstance("TEST_Metadata", dbConfig,true);
		MDSSession session = mdsInstance.createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);

		QueryItem tag = new QueryItem("http://www.oracle.com/schema/oim/request", "request-model");
		QueryItem nameattr = new QueryItem("", "name");
		NameCondition filecondition = ConditionFactory.createNameCondition("/",	"%", true);
		AttributeCondition attrcondition = ConditionFactory.createAttributeCondition(nameattr, "~=", modelName);
		ElementCondition mocondition = ConditionFactory.createElementCondition(tag, attrcondition);
		Condition condition = filecondition.and(mocondition);
		DocumentQuery docQuery = QueryFactory.createDocumentQuery(mdsInstance, condition);
		Iterator<DocumentResult> results = docQuery.execute();

		while(results.hasNext()){
			DocumentResult er = results.next();
			MOReference moref = er.getMOName().getMDSReference().getMOReference();
			MetadataObject mobj = null;
			try {
				mobj = session.getMetadataObject(moref);
				Document doc = mobj.getDocument();
				doc.getDocumentElement().normalize();
				return getRequestModel(doc);
			} catch (MetadataNotFoundException e) {
				WriteLog.writeMessage(m_logger,Level.INFO,"Failed to get the request model "+modelName+" from MDS with the error "+ e.getErrorMessage());	
			}
		}
		return new RequestModel();
	}


	/**
	 * Builds the JAXB context from the model package and validates against RequestModel.xsd while
	 * unmarshalling. The root element arrives as a JAXBElement whose value is returned. A
	 * validation or parse failure is logged and the empty model created first is returned. If
	 * getXSDSchema returned null, setSchema(null) turns validation off.
	 */
	private RequestModel getRequestModel(Document doc) {
		RequestModel requestModel = new RequestModel();
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance("oracle.iam.request.model.vo");
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			// Create Schema object
			Schema schema = getXSDSchema("RequestModel.xsd");
			//Set Schema property to Unmarshaller 
			jaxbUnmarshaller.setSchema(schema);

			@SuppressWarnings("unchecked")
			JAXBElement<RequestModel> jxbEleme = (JAXBElement<RequestModel>)jaxbUnmarshaller.unmarshal(doc.getDocumentElement());
			requestModel = jxbEleme.getValue();		
		} catch (JAXBException e) {
			WriteLog.write(m_logger, e);	
		}
		return requestModel;
	}



	/**
	 * Loads the named XSD from the oracle/iam/request/schema/ folder on this class's class loader,
	 * using a W3C XML Schema factory. A SAXException is swallowed and null is returned.
	 */
	private Schema getXSDSchema(String XSDfilename){
		Schema schema = null;
		try {
			SchemaFactory schemaFactory =SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			ClassLoader classLoader = getClass().getClassLoader();
			URL url_schema =classLoader.getResource("oracle/iam/request/schema/"+XSDfilename);
			schema = schemaFactory.newSchema(url_schema);
		} catch (SAXException e) {

		}
		return schema;
	}



	/**
	 * Finds the single ITResourceLookupField on the active version of the form. The first query
	 * accepts only fields whose ITResource property is TRUE. If none exist, the second query
	 * accepts any lookup field of that type. Either query must yield exactly one row. Example: one
	 * flagged field out of two is used; two flagged fields is an error; none flagged with one
	 * plain field falls back to that field. The field label is then mapped to its request data set
	 * attribute name.
	 */
	private void populateITResourceInfo(Record record) throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String itResourceName = null;
		String itResourceLabel = null;

		try {
			String query = "select distinct sdc.sdc_name, sdc.sdc_label from sdk, sdc, sdp "
				+ " where sdk.sdk_key = ?"
				+ " and sdk.sdk_key=sdc.sdk_key "
				+ " and sdk.sdk_active_version= sdc.sdc_version"
				+ " and sdc.sdc_key=sdp.sdc_key"
				+ " and sdc.sdc_field_type='ITResourceLookupField'  and sdp.sdp_property_name='ITResource' and UPPER(sdp.sdp_property_value)='TRUE'";

			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, record.getSdkKey());

			rs = pstmt.executeQuery();
			int rowCount = 0;
			while (rs.next()) {
				itResourceName = rs.getString("sdc_name");
				itResourceLabel = rs.getString("sdc_label");
				rowCount++;
			}
			// Only a first query with zero rows triggers the fallback; more than one flagged field
			// fails without trying it.
			if (rowCount == 0) {
				query = "select distinct sdc.sdc_name, sdc.sdc_label from sdk, sdc, sdp "
					+ " where sdk.sdk_key = ?"
					+ " and sdk.sdk_key=sdc.sdk_key "
					+ " and sdk.sdk_active_version= sdc.sdc_version"
					+ " and sdc.sdc_key=sdp.sdc_key"
					+ " and sdc.sdc_field_type='ITResourceLookupField' ";

				pstmt = getConnection().prepareStatement(query);
				pstmt.setString(1, record.getSdkKey());

				rs = pstmt.executeQuery();
				int rowCount2 = 0;
				while (rs.next()) {
					itResourceName = rs.getString("sdc_name");
					itResourceLabel = rs.getString("sdc_label");
					rowCount2++;
				}
				if (rowCount2 == 0) {
					throw new OIMUpgradeException(
							"No process form field of type ITResourceLookupField found for form with sdk_name = "
									+ record.getSdkName());
				} else if (rowCount2 > 1) {
					throw new OIMUpgradeException(
							"Multiple process form fields of type ITResourceLookupField found for form with sdk_name = "
									+ record.getSdkName());
				}
			} else if (rowCount > 1) {
				throw new OIMUpgradeException(
						"Multiple process form fields having property ITResource=true found for form with sdk_name = "
								+ record.getSdkName());
			}

			record.setItResourceName(itResourceName);
			record.setItResourceLabel(itResourceLabel);

			// The data set attribute whose attr-ref equals the field label gives the name under
			// which request data stores the IT resource value. With no match, the name is null.
			RequestDataSet requestDataSet = getRequestDataSet(record.getDataSetName());		
			String itResourceDatasetName = getDataSetAttributeName(record.getItResourceLabel(), requestDataSet);
			record.setItResourceDatasetName(itResourceDatasetName);

			populateITResourceKey(record);
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e, "Error occured in populateITResourceInfo : " +e.getMessage(), true);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Reads the entity data value stored under the IT resource attribute name for this rbe row.
	 * With a null attribute name, the bound NULL matches no row, so the missing-value error is
	 * raised. The value must parse as a long and must not be 0, and a non-numeric value fails in
	 * Long.valueOf. Example: "0" is rejected; "42" becomes the record's IT resource key.
	 */
	private void populateITResourceKey(Record record)
			throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "select rbed_entity_field_value from request_beneficiary_entitydata where rbed_entity_field_name = ? and rbed_rbe_key = ?";

			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, record.getItResourceDatasetName());
			pstmt.setString(2, record.getRbeKey());

			rs = pstmt.executeQuery();

			if (!rs.next()) {
				WriteLog.writeMessage(m_logger, Level.WARNING,"No IT Resource value is found in request data for request key "+ record.getReqKey());
				throw new OIMUpgradeException(
						"No IT Resource value is found in request data for request key "
								+ record.getReqKey());
			}

			String itResourceKey = rs.getString("rbed_entity_field_value");
			if (Long.valueOf(itResourceKey) == 0) {
				throw new OIMUpgradeException(
						"IT Resource value is 0 in request data for request key "
								+ record.getReqKey());
			}

			record.setItResourceKey(itResourceKey);
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while populating IT resource key", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Maps a form field label to the data set attribute that references it. The comparison ignores
	 * case, the first match wins, and null means no attribute references that label.
	 */
	private String getDataSetAttributeName(String label, RequestDataSet requestDataSet){
		for(AttributeReference attrRef: requestDataSet.getAttributeReference()){
			if(attrRef.getAttrRef().equalsIgnoreCase(label)){
				return attrRef.getName();
			}
		}
		return null;
	}

	/**
	 * Reverse of getDataSetAttributeName: maps an attribute name, ignoring case, to its attr-ref,
	 * or null when the data set has no such attribute.
	 */
	private String getDataSetAttributeRef(String name, RequestDataSet requestDataSet){
		for(AttributeReference attrRef: requestDataSet.getAttributeReference()){
			if(attrRef.getName().equalsIgnoreCase(name)){
				return attrRef.getAttrRef();
			}
		}
		return null;
	}

	/**
	 * Finds the process form linked to the object through tos and pkg. When several rows match,
	 * only the first is used; no row raises a wrapped exception.
	 */
	private void populateFormInfo(Record record) throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "select sdk.sdk_name, sdk.sdk_key from tos, pkg, sdk, obj "
				+ "where tos.pkg_key = pkg.pkg_key "
				+ "and tos.sdk_key = sdk.sdk_key "
				+ "and pkg.obj_key = obj.obj_key "
				+ "and obj.obj_key = ?";
			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, record.getObjKey());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				String sdkKey = rs.getString("sdk_key");
				String sdkName = rs.getString("sdk_name");
				record.setSdkKey(sdkKey);
				record.setSdkName(sdkName);
			} else {
				throw new OIMUpgradeException(
						"No form data can be found for obj_key "
								+ record.getObjKey());
			}
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while populating form info", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}
	/**
	 * Handles parent modify requests still awaiting approval. There is no up-to-date check, so
	 * every matching row is processed and reported on each run. The entity key is read as an
	 * account key. A failure in one row goes to customException with false and its message becomes
	 * the record's result.
	 */
	private void processBulkModifyOperations() throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "select rbe.rbe_key, rbe.rbe_request_key, rbe.rbe_entity_key, rbe.rbe_entity_name,  " +
			"rbe.rbe_operation, request.orchestration_process_id, request.event_id, request.request_status, request.request_parent_key " +
			"from request_beneficiary_entities rbe, request " +
			"where rbe.rbe_operation in ('MODIFY') " +
			"and rbe.rbe_request_key=request.request_key " +
			"and UPPER(request.request_isparent) = 'TRUE' " +
			"and rbe.rbe_entity_type='ApplicationInstance' " +
			"and request.request_status in ('Obtaining Request Approval','Obtaining Operation Approval')";
			pstmt = getConnection().prepareStatement(query);
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				String rbeKey = rs.getString("rbe_key");
				String orchProcessId = rs.getString("orchestration_process_id");
				String accountKey = rs.getString("rbe_entity_key");
				String reqKey = rs.getString("rbe_request_key");
				String objName = rs.getString("rbe_entity_name");
				String operation = rs.getString("rbe_operation");
				String orchEventId = rs.getString("event_id");
				
				Record record = new Record();
				record.setRbeKey(rbeKey);
				record.setOrchProcessId(orchProcessId);
				record.setAccountKey(accountKey);
				record.setReqKey(reqKey);
				record.setObjName(objName);
				record.setOperation(operation);
				record.setOrchEventId(orchEventId);
				try {
					populateObjectInfo(record);
					updateRequestData(record);
					updateRequestEntityFieldName(record);
					record.setUpgradeResult("Upgraded");
				} catch (OIMUpgradeException e) {
					UpgradeUtil.customException(ODLLevel.SEVERE, e,
							"Skip processing request with id= " + reqKey
									+ " due to error: " + e.getMessage(), false);
					record.setUpgradeResult(e.getMessage());
				} finally {
					processed.add(record);
				}
			}
		} catch (Exception e) {
			UpgradeUtil.customException(ODLLevel.SEVERE, e,
					"Error in processBulkModifyOperations :: " + e.getMessage(), true);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}
	/**
	 * Handles child modify requests with the same steps as the bulk modify pass. It adds the
	 * orchprocess_tmp up-to-date check, the orchestration rebuild and the MODIFY event changes.
	 * Unlike the provision passes, an outer failure is logged and rethrown here. doUpgrade's catch
	 * then ends the run before the remaining passes and the report.
	 */
	private void processModifyOperations() throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// modify operations                                		                
			String query = "select rbe.rbe_key, rbe.rbe_request_key, rbe.rbe_entity_key, rbe.rbe_entity_name,  " +
					"rbe.rbe_operation, request.orchestration_process_id, request.event_id, request.request_status, " +
					"request.request_parent_key, request.request_execution_date " +
					"from request_beneficiary_entities rbe, request " +
					"where rbe.rbe_operation in ('MODIFY') " +
					"and rbe.rbe_request_key=request.request_key " +
					"and UPPER(request.request_isparent) = 'FALSE' " +
					"and rbe.rbe_entity_type='ApplicationInstance' " +
					"and request.request_status in ('Obtaining Request Approval','Obtaining Operation Approval')";

			pstmt = getConnection().prepareStatement(query);
			rs = pstmt.executeQuery();


			while (rs.next()) {  
				String rbeKey = rs.getString("rbe_key");
				String orchProcessId = rs.getString("orchestration_process_id");  
				String accountKey = rs.getString("rbe_entity_key");	      
				String reqKey = rs.getString("rbe_request_key");
				String objName = rs.getString("rbe_entity_name");
				String operation = rs.getString("rbe_operation");
				String orchEventId = rs.getString("event_id");
				Timestamp executionDate = rs.getTimestamp("request_execution_date");


				Record record = new Record();
				record.setRbeKey(rbeKey);
				record.setOrchProcessId(orchProcessId);
				record.setAccountKey(accountKey);
				record.setReqKey(reqKey);
				record.setObjName(objName);
				record.setOperation(operation);
				record.setOrchEventId(orchEventId);
				record.setExecutionDate(executionDate);
				if (!validateEntity(orchProcessId)) {
					WriteLog.writeMessage(m_logger, Level.INFO,
							"Skip processing request with id= "
					+ reqKey + " as the data is up-to-date");
					continue;
				}
				try {

					populateObjectInfo(record);
					updateRequestData(record);
					updateRequestEntityFieldName(record);
					// recreateOrchestration runs after updateRequestData, so the request it loads
					// has the rewritten entity name. updateOrchEvents then runs its MODIFY branch
					// against the same process id.
					recreateOrchestration(record);
					updateOrchEvents(record);
					record.setUpgradeResult("Upgraded");				
				} catch (OIMUpgradeException e) {
					UpgradeUtil.customException(ODLLevel.SEVERE, e, "Skip processing request with id= " + reqKey + " due to error: " + e.getMessage(), false);
					record.setUpgradeResult(e.getMessage());
				} finally {
					processed.add(record);
				}
			}
		} catch (Exception e) {
			WriteLog.write(m_logger, e);
			throw new OIMUpgradeException(e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Applies to every entity data row flagged rbed_has_child='TRUE' under any rbe of this
	 * request. When the row's field name is a data set attribute name, it is replaced with that
	 * attribute's attr-ref; unmatched names are left alone. The data set is fetched again for each
	 * row, and its name is stored back on the record, so later rows look it up by that name. Each
	 * update must change exactly one row.
	 */
	private void updateRequestEntityFieldName(Record record) throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "select rbed_key, rbed_entity_field_name from request_beneficiary_entitydata "
				+ "where rbed_rbe_key in (select rbe_key from request_beneficiary_entities where rbe_request_key=?) "
				+ "and rbed_has_child='TRUE'";

			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, record.getReqKey());
			rs = pstmt.executeQuery();

			while (rs.next()) {
				String fieldName = rs.getString("rbed_entity_field_name");
				String rbedKey = rs.getString("rbed_key");
				RequestDataSet requestDataSet = getRequestDataSet(record.getDataSetName());
				record.setDataSetName(requestDataSet.getName());
				String fieldNameAttrRef = getDataSetAttributeRef(fieldName, requestDataSet);
				if(fieldNameAttrRef!=null){
					query = "update request_beneficiary_entitydata "
						+ "set rbed_entity_field_name=? where rbed_key=?";

					pstmt = getConnection().prepareStatement(query);
					pstmt.setString(1, fieldNameAttrRef);
					pstmt.setString(2, rbedKey);
					int rowCount = pstmt.executeUpdate();
					if (rowCount != 1) {
						throw new OIMUpgradeException("The rbed_entity_field_name "
								+ fieldNameAttrRef + " has not been updated for rbed_key " + rbedKey);
					}
				}				
			}
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while validating request reocrd", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * True only when the orchprocess_tmp row for this id still has entitytype 'Resource'. A
	 * missing row or an already converted type gives false.
	 */
	private boolean validateEntity(String orchProcessId)
			throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "select count(1) cnt from orchprocess_tmp where id=? and entitytype=?";

			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, orchProcessId);
			pstmt.setString(2, "Resource");  
			rs = pstmt.executeQuery();

			while (rs.next()) {
				int cnt = rs.getInt("cnt");
				if (cnt == 1) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while validating request reocrd", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * The execution date is cleared before the request is loaded and restored in finally, so the
	 * request keeps its original date even when the rebuild fails. Only RuntimeExceptions, such as
	 * the IllegalStateException from saveObject, are wrapped here. OIMUpgradeExceptions from
	 * getRequest or createOrchestration pass through as they are. An exception thrown by
	 * addExecutionDate in finally replaces any exception already in flight.
	 */
	private void recreateOrchestration(Record record)
			throws OIMUpgradeException {
		try {
			removeExecutionDate(record);   
			Request request = getRequest(record.getReqKey());
			Orchestration orchestration = createOrchestration(request,
					record.getDataSetName(), record.getOperation());									
			saveObject(record.getOrchProcessId(), orchestration);
		} catch (RuntimeException e) {
			throw new OIMUpgradeException(
					"Error occurred while recreating orchestration ", e);
		} finally {
			addExecutionDate(record);
		}

	}

	/**
	 * Does nothing when the request had no execution date, so the clear-and-restore pair only
	 * touches requests that had one. The update count is not checked.
	 */
	private void removeExecutionDate(Record record)
			throws OIMUpgradeException {
		if (record.getExecutionDate() == null) {
			return;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "update request set request_execution_date = null "
				+ "where request_key = ? ";

			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, record.getReqKey());

			pstmt.executeUpdate();
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while removing execution date for request with id "
							+ record.getReqKey(), e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Writes back the timestamp read by the pass query, under the same null guard as
	 * removeExecutionDate.
	 */
	private void addExecutionDate(Record record)
			throws OIMUpgradeException {
		if (record.getExecutionDate() == null) {
			return;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String query = "update request set request_execution_date = ? "
				+ "where request_key = ? ";

			pstmt = getConnection().prepareStatement(query);
			pstmt.setTimestamp(1, record.getExecutionDate());
			pstmt.setString(2, record.getReqKey());

			pstmt.executeUpdate();
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while adding back execution date for request with id "
							+ record.getReqKey(), e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Writes the Java-serialized orchestration and sets the entity type to ApplicationInstance;
	 * errors are logged and rethrown, so callers do not mark the record as upgraded.
	 */
	private void saveObject(String id, Orchestration o) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream objOstream = null;
		PreparedStatement pStmt = null;

		try {
			baos = new ByteArrayOutputStream();
			objOstream = new ObjectOutputStream(baos);
			// Java serialization of the orchestration and everything it references, including the
			// ParentData and ChildData maps. A non-serializable value ends in the catch below.
			objOstream.writeObject(o);

			byte[] bArray = baos.toByteArray();

			Connection conn = getConnection();

			pStmt = conn
					.prepareStatement("update orchprocess_tmp set orchestration = ?, entitytype = ? where id = ?");
			pStmt.setBytes(1, bArray);
			// Setting the entity type in the same statement as the new bytes is what makes
			// validateEntity(orchProcessId) skip this process on a later run.
			pStmt.setString(2, "ApplicationInstance");
			pStmt.setString(3, id);
			pStmt.executeUpdate();
			WriteLog.writeMessage(m_logger, Level.INFO,
					"orchestration has been updated for orch process id "
							+ id);
		} catch (Exception e) {
			WriteLog.write(m_logger, e);
			throw new IllegalStateException("Error occurred while saving orchestration for orch process id " + id, e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pStmt, null);
			if (objOstream != null) {
				try {
					objOstream.flush();
					objOstream.close();
				} catch (IOException e) {
					WriteLog.write(m_logger, e);
				}
			}
		}
	}

	/**
	 * Same serialization and write as saveObject, except that entitytype is left as it is. The
	 * revoke pass therefore keeps the process's existing entity type.
	 */
	private void saveEntObject(String id, Orchestration o) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream objOstream = null;
		PreparedStatement pStmt = null;

		try {
			baos = new ByteArrayOutputStream();
			objOstream = new ObjectOutputStream(baos);
			objOstream.writeObject(o);

			byte[] bArray = baos.toByteArray();

			Connection conn = getConnection();

			pStmt = conn
					.prepareStatement("update orchprocess_tmp set orchestration = ? where id = ?");
			pStmt.setBytes(1, bArray);
			pStmt.setString(2, id);
			pStmt.executeUpdate();
			WriteLog.writeMessage(m_logger, Level.INFO,
					"orchestration has been updated for orch process id "
							+ id);
		} catch (Exception e) {
			WriteLog.write(m_logger, e);
			throw new IllegalStateException("Error occurred while saving orchestration for orch process id " + id, e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pStmt, null);
			if (objOstream != null) {
				try {
					objOstream.flush();
					objOstream.close();
				} catch (IOException e) {
					WriteLog.write(m_logger, e);
				}
			}
		}
	}
	/**
	 * Handles child revoke requests on Entitlement entities still awaiting approval. The entity
	 * key is an entitlement assignment key and the entity name holds an ent_list key. There is no
	 * up-to-date check. A failed row logs its stack trace and stores the message as its result. An
	 * outer failure is rethrown, which ends doUpgrade before the report.
	 */
	private void processRevokeEntitlementOperations() throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// revoke operations                                		                
			String query = "select rbe.rbe_key, rbe.rbe_request_key, rbe.rbe_entity_key, rbe.rbe_entity_name,  " +
					"rbe.rbe_operation, request.orchestration_process_id, request.event_id, request.request_status, " +
					"request.request_parent_key, request.request_execution_date " +
					"from request_beneficiary_entities rbe, request " +
					"where rbe.rbe_operation in ('REVOKE') " +
					"and rbe.rbe_request_key=request.request_key " +
					"and UPPER(request.request_isparent) = 'FALSE' " +
					"and rbe.rbe_entity_type='Entitlement' " +
					"and request.request_status in ('Obtaining Request Approval','Obtaining Operation Approval') ";     

			pstmt = getConnection().prepareStatement(query);
			rs = pstmt.executeQuery();

			while (rs.next()) {  
				String rbeKey = rs.getString("rbe_key");
				String orchProcessId = rs.getString("orchestration_process_id");  
				String entInstanceKey = rs.getString("rbe_entity_key");	      
				String reqKey = rs.getString("rbe_request_key");
				String entListKey = rs.getString("rbe_entity_name");
				String operation = rs.getString("rbe_operation");
				String orchEventId = rs.getString("event_id");
				Timestamp executionDate = rs.getTimestamp("request_execution_date");

				Record record = new Record();
				record.setRbeKey(rbeKey);
				record.setOrchProcessId(orchProcessId);
				record.setEntInstanceKey(entInstanceKey);
				record.setEntListKey(entListKey);
				record.setReqKey(reqKey);
				record.setOperation(operation);
				record.setOrchEventId(orchEventId);
				record.setExecutionDate(executionDate);
				try {

					populateEntitlementDisplayName(record);
					recreateEntitlementOrchestration(record);
					record.setUpgradeResult("Upgraded");				
				} catch (OIMUpgradeException e) {
					WriteLog.writeMessage(m_logger, ODLLevel.INFO, getPrintableStackTrace(e));
					WriteLog.writeMessage(
							m_logger,
							Level.INFO,
							"Skip processing request with id= "
									+ reqKey
									+ " due to error: "
									+ e.getMessage());
					record.setUpgradeResult(e.getMessage());
				} finally {
					processed.add(record);
				}

			}

		} catch (Exception e) {
			WriteLog.write(m_logger, e);
			throw new OIMUpgradeException(e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Looks up the entitlement display name by ent_list key and stores it as the record's object
	 * name, so the report shows it. No row raises a wrapped exception.
	 */
	private void populateEntitlementDisplayName(Record record) throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String entCode = "";
		try {
			String query = "select ent_display_name from ent_list where ent_list_key = ?";
			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, record.getEntListKey());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				entCode = rs.getString("ent_display_name");
			} else {
				throw new OIMUpgradeException(
						"No entitlement data can be found for ent_list_key "
								+ record.getEntListKey());
			}
			record.setObjName(entCode);
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while populating entitlement info", e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Reads the assignment joined with its ent_list and form rows by assignment key. The VO is
	 * built from the result set, and the request key is stamped onto it. The result set is closed
	 * here, after populateEntitlementInstanceVO returns.
	 */
	private EntitlementInstance populateEntitlementInstance(Record record)
			throws OIMUpgradeException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String entCode = "";

		try {
			String query = "SELECT ENT_LIST.ENT_LIST_KEY, ENT_LIST.ENT_DISPLAY_NAME,SDK.SDK_KEY, SDK.SDK_NAME, "
					+ "ENT_ASSIGN.UD_CHILD_KEY, ENT_ASSIGN.ENT_ASSIGN_KEY, ENT_ASSIGN.OIU_KEY,"
					+ "ENT_ASSIGN.USR_KEY, ENT_ASSIGN.ENT_ASSIGN_PROV_MECHANISM, ENT_ASSIGN.ENT_ASSIGN_PROV_BY,"
					+ "ENT_ASSIGN.ENT_STATUS, ENT_ASSIGN.VALID_FROM_DATE, ENT_ASSIGN.VALID_TO_DATE "
					+ "FROM ENT_ASSIGN ENT_ASSIGN, ENT_LIST ENT_LIST, SDK SDK "
					+ "WHERE ENT_LIST.ENT_LIST_KEY = ENT_ASSIGN.ENT_LIST_KEY "
					+ "AND ENT_LIST.SDK_KEY = SDK.SDK_KEY "
					+ "AND ENT_ASSIGN.ENT_ASSIGN_KEY =  ?";
			pstmt = getConnection().prepareStatement(query);
			pstmt.setString(1, record.getEntInstanceKey());
			rs = pstmt.executeQuery();

			EntitlementInstance entInst = populateEntitlementInstanceVO(rs);
			entInst.setRequestKey(record.getReqKey());
			return entInst;

		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while populating entitlement info for ent instance "+record.getEntInstanceKey(), e);
		} finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt, rs);
		}
	}

	/**
	 * Uses only the first row. With no row, it returns an EntitlementInstance with nothing set,
	 * and the caller adds only the request key. The child table name comes from SDK_NAME and its
	 * key column is that name plus "_KEY"; for example, UD_GRP gives select * from UD_GRP where
	 * UD_GRP_KEY = ?. When a child row exists, POL_KEY and ORC_KEY are copied. The finally closes
	 * only the child statement.
	 */
	private EntitlementInstance populateEntitlementInstanceVO(ResultSet rs) throws OIMUpgradeException  {
		EntitlementInstance entInstance = new EntitlementInstance();
		HashMap<String, Object> childFormValues = new HashMap<String, Object>();
		PreparedStatement prepStmt= null;
		ResultSet childDataDs = null;
		String udChildQuery = "";
		try {
			if(rs.next()){
				String childTableName = rs.getString("SDK_NAME");  
				long sdkKey = rs.getLong("SDK_KEY");          
				long entitlementKey = rs.getLong("ENT_LIST_KEY");      
				long childTablePrimaryKey = rs.getLong("UD_CHILD_KEY");                       
				String childTablePrimaryKeyName = childTableName + "_KEY";                                   
				long accountKey = rs.getLong("OIU_KEY"); 
				long entitlementInstanceKey = rs.getLong("ENT_ASSIGN_KEY");          
				String entProvMechanism =  rs.getString("ENT_ASSIGN_PROV_MECHANISM"); 
				String entProvBy = rs.getString("ENT_ASSIGN_PROV_BY");  
				String entStatus =  rs.getString("ENT_STATUS");
				Date validFrom = rs.getDate("VALID_FROM_DATE");
				Date validTo = rs.getDate("VALID_TO_DATE"); 
				long usrKey = rs.getLong("USR_KEY");       
				entInstance.setChildTablePrimaryKey(childTablePrimaryKey);
				entInstance.setAccountKey(accountKey);
				entInstance.setEntitlementInstanceKey(entitlementInstanceKey);
				entInstance.setProvisionedByMechanism(entProvMechanism);
				entInstance.setProvisionedBy(entProvBy);
				entInstance.setStatus(entStatus);
				entInstance.setUsrKey(usrKey);            
				entInstance.setValidFromDate(validFrom);
				entInstance.setValidToDate(validTo);
				entInstance.setEntitlement( getEntitlement( entitlementKey ));
				entInstance.setChildFormValues(childFormValues);
				udChildQuery = "select * from " + childTableName + " where  " + childTablePrimaryKeyName + " =  ?";
				prepStmt = getConnection().prepareStatement(udChildQuery);
				prepStmt.setLong( 1, childTablePrimaryKey );
				childDataDs = prepStmt.executeQuery();
				if ( childDataDs.next() ) {
					long policyKey = childDataDs.getLong("POL_KEY");            
					long processInstanceKey = childDataDs.getLong("ORC_KEY");
					entInstance.setPolicyKey(policyKey);
					entInstance.setProcessInstanceKey(processInstanceKey);
				}
			}
			return entInstance;
		} catch (Exception e) {
			throw new OIMUpgradeException(e);
		}
		finally {
			UpgradeUtil.closeResultSetandPreparedStatement(prepStmt, childDataDs);
		}
	}


	/**
	 * Accepts only entitlements with ENT_VALID = '1', so an invalid entitlement fails like a
	 * missing one. Numeric columns read with getLong become 0 when they are NULL. The form name is
	 * empty and the child form is an empty FormInfo.
	 */
	private Entitlement getEntitlement(long entitlementKey)  throws  OIMUpgradeException {
		String query = null;
		Entitlement entitlement = new Entitlement();  
		PreparedStatement pstmt2= null;
		ResultSet ds = null;        
		try {
			query = "SELECT * FROM ENT_LIST WHERE ENT_VALID = '1' AND ENT_LIST_KEY = ?";
			pstmt2 = getConnection().prepareStatement(query);
			pstmt2.setLong( 1, entitlementKey );
			ds = pstmt2.executeQuery();
			if( ds.next() ){
				entitlement.setDescription( ds.getString("ENT_DESCRIPTION" ) );
				entitlement.setDisplayName( ds.getString("ENT_DISPLAY_NAME" ) );
				entitlement.setEntitlementCode( ds.getString("ENT_CODE" ) );
				entitlement.setEntitlementValue( ds.getString("ENT_VALUE" ) );
				entitlement.setEntitlementKey( ds.getLong("ENT_LIST_KEY" ) );
				entitlement.setFormFieldKey( ds.getLong("SDC_KEY" ) );
				entitlement.setFormKey( ds.getLong("SDK_KEY" ) );
				entitlement.setItResourceKey( ds.getLong("SVR_KEY" ) );  
				entitlement.setObjectKey( ds.getLong("OBJ_KEY") );
				entitlement.setLookupValueKey( ds.getLong("LKV_KEY") );     
				entitlement.setValid( ds.getBoolean("ENT_VALID") );
				entitlement.setFormName( "" );
				entitlement.setChildForm( new FormInfo() );
			}
			else {
				throw new OIMUpgradeException( "No entitlement data can be found for ent_list_key " + entitlementKey );
			}
			return entitlement;
		} catch (Exception e) {
			throw new OIMUpgradeException( e );
		}
		finally {
			UpgradeUtil.closeResultSetandPreparedStatement(pstmt2, ds);
		}  


	}

	/**
	 * The entitlement instance is read before the execution date is cleared. A failure in that
	 * read still runs addExecutionDate, which writes back the unchanged date. Any Exception is
	 * wrapped here, including OIMUpgradeException and the IllegalStateException from
	 * saveEntObject.
	 */
	private void recreateEntitlementOrchestration(Record record)
			throws OIMUpgradeException {
		try {
			EntitlementInstance entInst = populateEntitlementInstance(record);	
			removeExecutionDate(record);   
			Request request = getRequest(record.getReqKey());
			Orchestration orchestration = createRevokeEntitlementOrchestration(request, record.getOperation(), entInst);									
			saveEntObject(record.getOrchProcessId(), orchestration);
		} catch (Exception e) {
			throw new OIMUpgradeException(
					"Error occurred while recreating entitlement orchestration ", e);
		} finally {
			addExecutionDate(record);
		}

	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}
}
