/*
 * Reads and updates the decision data of entitlement certifications: per-certification entitlement
 * definitions in certd_ent_defn joined to certs_ent_defn, their user assignments in
 * certds_ent_asgn, and per-task decisions in cert_task_action. The entitlement list and count
 * reads choose among the definition select templates by whether a task uid is given and, in the
 * SearchCriteria variants, by whether checkUseLiteQuery allows the shorter form. They let DaoUtils
 * add filter text, wrap the result in an outer select so catalog and UDF filters apply to its
 * columns, and page it through the PaginationContext. initializeEntitlementCertificationTask seeds
 * cert_task_action from the two decision tables. The task-uid queries and updates then read and
 * write those rows by entity_id, entity type and task uid, while the bulk updates split id
 * collections through a ListBatcher of size 1000 and bind comments and actions ahead of the ids.
 */
package oracle.iam.certification.dao.jpa;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.EntitlementCertificationDao;
import oracle.iam.certification.dao.domain.CertificationEntity;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationTaskAction;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IDCEndPointUser;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.oimcommon.utils.ListBatcher;
import oracle.iam.oimcommon.vo.AttributeDefinition;
import oracle.iam.oimcommon.vo.Resource;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;

/** 
 * 
 * Accesses the entitlement definition and entitlement assignment tables of a certification.
 * 
 * There are 2 broad sets of methods
 * 
 *  (i) Methods for getting the entitlement definitions and the entitlement user assignments
 *      
 * (ii) Methods for updating the entitlement certification items 
 *
 */
public class JpaEntitlementCertificationDaoImpl extends BaseJpaDao implements EntitlementCertificationDao, CertificationConstants {
	
	/**
	 * Query for getting the entitlement definitions of a certification; filter criteria are appended to it.
	 */
	private String QUERY_GET_ENTITLEMENT_DEF_BY_BATCH =
			 new StringBuilder()
			 .append("select distinct certs_ent_defn.*, \n")
			 .append("certs_ent_defn.attr_value as entity_name, \n")
			 .append("certs_ent_defn.entity_description as description, \n")
			 .append("certd_ent_defn.cert_id,\n")
			 .append("certd_ent_defn.entity_id,\n")
			 .append("certd_ent_defn.glossary_def,\n")
			 .append("certd_ent_defn.short_description,\n")
			 .append("certd_ent_defn.comments as cert_comments, \n")
			 .append("certd_ent_defn.belongs_to_me,\n")
			 .append("certd_ent_defn.tech_description, \n")
			 .append("certd_ent_defn.status_end_date,\n")
			 .append("certd_ent_defn.belongs_to_me as certified,\n ")
			 .append("certd_ent_defn.certification_date,\n")
			 .append("certd_ent_defn.last_action, \n")
			 .append("certd_ent_defn.last_reviewer_id, \n")
			 .append("certd_ent_defn.last_reviewer_task_uid,\n")
			 .append("certd_ent_defn.high_privileged,\n ")
			 .append("UPPER(certd_ent_defn.certified_by) as certified_by,\n ")
			 .append("certs_ent_defn.app_instance_display_name as app_display,\n ")
			 .append("certs_ent_defn.attribute_label as sdc_label,\n ")
			 .append("(certs_user.firstname || ' ' || certs_user.lastname) as data_owner_display_name,\n ")
			 .append("certs_user.username as data_owner_login,\n ")
			 .append("certs_ent_defn.data_owner as data_owner_id, \n")
			 .append("(certs_user.firstname || ' ' || certs_user.lastname) as certifier_user_display_name, \n")
			 .append("certs_user.username as certifier_user_login \n")
			 .append("from certs_ent_defn \n")
			 .append("join certd_ent_defn on certs_ent_defn.id = certd_ent_defn.attr_val_id\n")
			 .append("left join certs_user on certs_user.iam_user_id = certs_ent_defn.data_owner\n")
			 .append("left join certs_catalog_udf on certs_catalog_udf.idc_entity_key = certs_ent_defn.id and \n")
			 .append("certs_catalog_udf.entity_type = ").append(EntityType.ENTITLEMENT_DEFINITION.key()).append(" \n")
			 .append("where 1=1")
			 .toString();
	
	/**
	 * Query for getting the entitlement definitions of a certification; filter criteria are appended to it.
	 * This is a "lite" query that does not join certs_user for the data owner and certifier columns.
	 */
	private String QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_LITE =
			 new StringBuilder()
			 .append("select distinct certs_ent_defn.*, \n")
			 .append("certs_ent_defn.attr_value as entity_name, \n")
			 .append("certs_ent_defn.entity_description as description, \n")
			 .append("certd_ent_defn.cert_id,\n")
			 .append("certd_ent_defn.entity_id,\n")
			 .append("certd_ent_defn.glossary_def,\n")
			 .append("certd_ent_defn.short_description,\n")
			 .append("certd_ent_defn.comments as cert_comments, \n")
			 .append("certd_ent_defn.belongs_to_me,\n")
			 .append("certd_ent_defn.tech_description, \n")
			 .append("certd_ent_defn.status_end_date,\n")
			 .append("certd_ent_defn.belongs_to_me as certified,\n ")
			 .append("certd_ent_defn.certification_date,\n")
			 .append("certd_ent_defn.last_action, \n")
			 .append("certd_ent_defn.last_reviewer_id, \n")
			 .append("certd_ent_defn.last_reviewer_task_uid,\n")
			 .append("certd_ent_defn.high_privileged,\n ")
			 .append("UPPER(certd_ent_defn.certified_by) as certified_by,\n ")
			 .append("certs_ent_defn.app_instance_display_name as app_display,\n")
			 .append("certs_ent_defn.attribute_label as sdc_label,\n ")
			 .append("certs_ent_defn.data_owner as data_owner_id \n")
			 .append("from certs_ent_defn \n")
			 .append("join certd_ent_defn on certs_ent_defn.id = certd_ent_defn.attr_val_id\n")
			 .append("left join certs_catalog_udf on certs_catalog_udf.idc_entity_key = certs_ent_defn.id and \n")
			 .append("certs_catalog_udf.entity_type = ").append(EntityType.ENTITLEMENT_DEFINITION.key()).append(" \n")
			 .append("where 1=1")
			 .toString();
	
	
	
	/**
	 * Constructs the subquery that gets the entitlement line item definition with the decisions of a task.
	 */
	private String QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_AND_TASKUID =
			 new StringBuilder()
			 .append("select distinct certs_ent_defn.*, \n")
			 .append("certs_ent_defn.attr_value as entity_name, \n")
			 .append("certs_ent_defn.entity_description as description, \n")
			 .append("certd_ent_defn.cert_id,\n")
			 .append("certd_ent_defn.entity_id,\n")
			 .append("certd_ent_defn.glossary_def,\n")
			 .append("certd_ent_defn.short_description,\n")
			 .append("cert_task_action.action_comments as cert_comments, \n")
			 .append("cert_task_action.action as belongs_to_me,\n")
			 .append("certd_ent_defn.tech_description, \n")
			 .append("certd_ent_defn.status_end_date,\n")
			 .append("cert_task_action.action as certified,\n ")
			 .append("cert_task_action.action_date certification_date,\n")
			 .append("cert_task_action.action as last_action, \n")
			 .append("cert_task_action.reviewer_id as last_reviewer_id, \n")
			 .append("cert_task_action.task_uid as last_reviewer_task_uid,\n")
			 .append("certd_ent_defn.high_privileged,\n ")
			 .append("UPPER(certd_ent_defn.certified_by) as certified_by,\n ")
			 .append("certs_ent_defn.app_instance_display_name as app_display,\n ")
			 .append("certs_ent_defn.attribute_label as sdc_label,\n ")
			 .append("(certs_user.firstname || ' ' || certs_user.lastname) as data_owner_display_name,\n ")
			 .append("certs_user.username as data_owner_login,\n ")
			 .append("certs_ent_defn.data_owner as data_owner_id, \n")
			 .append("(certs_user.firstname || ' ' || certs_user.lastname) as certifier_user_display_name, \n")
			 .append("certs_user.username as certifier_user_login \n")
			 .append("from \n")
			 .append("certs_ent_defn \n")
			 .append("join certd_ent_defn on certs_ent_defn.id = certd_ent_defn.attr_val_id\n")
			 .append("join cert_task_action on certd_ent_defn.entity_id = cert_task_action.entity_id and \n")
			 .append("cert_task_action.entity_type =").append(EntityType.ENTITLEMENT_DEFINITION.key()).append(" \n")
			 .append("left join certs_user on certs_user.iam_user_id = certs_ent_defn.data_owner\n")
			 .append("left join certs_catalog_udf on certs_catalog_udf.idc_entity_key = certs_ent_defn.id and \n")
			 .append("certs_catalog_udf.entity_type = ").append(EntityType.ENTITLEMENT_DEFINITION.key()).append(" \n")
			 .append("where 1=1")
			 .toString();
	
	
	
	/**
	 * Constructs the subquery that gets the entitlement line item definition with the decisions of a task.
	 * This is a "lite" query that joins neither certs_user nor certs_catalog_udf.
	 */
	private String QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_AND_TASKUID_LITE =
			 new StringBuilder()
			 .append("select distinct certs_ent_defn.*, \n")
			 .append("certs_ent_defn.attr_value as entity_name, \n")
			 .append("certs_ent_defn.entity_description as description, \n")
			 .append("certd_ent_defn.cert_id,\n")
			 .append("certd_ent_defn.entity_id,\n")
			 .append("certd_ent_defn.glossary_def,\n")
			 .append("certd_ent_defn.short_description,\n")
			 .append("cert_task_action.action_comments as cert_comments, \n")
			 .append("cert_task_action.action as belongs_to_me,\n")
			 .append("certd_ent_defn.tech_description, \n")
			 .append("certd_ent_defn.status_end_date,\n")
			 .append("cert_task_action.action as certified,\n ")
			 .append("cert_task_action.action_date certification_date,\n")
			 .append("cert_task_action.action as last_action, \n")
			 .append("cert_task_action.reviewer_id as last_reviewer_id, \n")
			 .append("cert_task_action.task_uid as last_reviewer_task_uid,\n")
			 .append("certd_ent_defn.high_privileged,\n ")
			 .append("UPPER(certd_ent_defn.certified_by) as certified_by,\n ")
			 .append("certs_ent_defn.app_instance_display_name as app_display,\n")
			 .append("certs_ent_defn.attribute_label as sdc_label,\n ")
			 .append("certs_ent_defn.data_owner as data_owner_id \n")
			 .append("from \n")
			 .append("certs_ent_defn \n")
			 .append("join certd_ent_defn on certs_ent_defn.id = certd_ent_defn.attr_val_id\n")
			 .append("join cert_task_action on certd_ent_defn.entity_id = cert_task_action.entity_id and \n")
			 .append("cert_task_action.entity_type =").append(EntityType.ENTITLEMENT_DEFINITION.key()).append(" \n")
			 .append("where 1=1")
			 .toString();
	
	
	/**
	 *  Query to update the comments in the entitlement certification item table
	 */
	public static final String QUERY_UPDATE_ENTITLEMENT_CERT_COMMENTS =
			" update\n" +
			" certd_ent_defn set comments = ? \n" +
			" where entity_id in \n";
	
	
	/**
	 * Stamps every definition row and every user assignment row of the certification with the
	 * reviewing task uid and reviewer id. One three-element parameter array serves both statements
	 * because getDecisionTableUpdateQuery emits its placeholders in the same order for either
	 * table: task uid, reviewer id, certification id. The definition table is updated first and
	 * the assignment table second.
	 */
	@Override
	public void updateDecisionTablesWithTaskUid(Long certId,String taskUid,Long reviewerId) {
		// The statement filters only on cert_id, so every row of the certification is changed,
		// whatever its current decision.
		String queryString = getDecisionTableUpdateQuery("certd_ent_defn");
		
		// Order must follow the placeholders of getDecisionTableUpdateQuery:
		// last_reviewer_task_uid, then last_reviewer_id, then cert_id.
		Object[] fixedParams = new Object[]{taskUid,reviewerId,certId};
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null, null, null);
		query.executeUpdate();

		
		queryString = getDecisionTableUpdateQuery("certds_ent_asgn");
		query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null, null, null);
		query.executeUpdate();
	}
	
	
	/**
	 * The table name is spliced into the SQL text rather than bound, so it must name a table that
	 * has last_reviewer_task_uid, last_reviewer_id and cert_id columns. The only callers pass the
	 * literal names certd_ent_defn and certds_ent_asgn. The placeholder order here fixes the order
	 * of the caller's parameter array.
	 */
	private String getDecisionTableUpdateQuery(String tableToUpdate) {
		return
		new StringBuilder()
		.append(" update ").append(tableToUpdate).append(" \n")
		.append(" set last_reviewer_task_uid = ?, \n")
		.append(" last_reviewer_id = ? where cert_id = ?")
		.toString();

	}


	/**
	 * Seeds cert_task_action with one row per entitlement definition of the certification, then
	 * one row per user assignment, copying the current decision columns as each task row's
	 * starting decision. All rows get STATE_PHASE_1 as cert_state and 1 as reviewer_type.
	 * Definition rows take action from belongs_to_me and action_date from certification_date.
	 * Assignment rows, built by getTaskActionInsertQuery, take action from certified, leave
	 * action_date out and record their parent definition.
	 */
	@Override
	public void initializeEntitlementCertificationTask(Long certificationId) {
		// insert the entitlement definition into the CERT_TASK_ACTION table
		String queryString = 
		new StringBuilder()
		.append("insert into cert_task_action\n")
		.append(" (entity_id,entity_type,cert_state,task_uid,\n")
		.append("reviewer_id,reviewer_type,action,action_date)\n")
		.append(" select entity_id,\n")
		.append(EntityType.ENTITLEMENT_DEFINITION.key()).append(" as entity_type,\n")
		.append(STATE_PHASE_1).append(" as cert_state,\n")
		.append(" last_reviewer_task_uid as task_uid,\n")
		.append(" last_reviewer_id as reviewer_id,\n")
		.append(1).append(" as reviewer_type,\n")
		.append(" belongs_to_me as action,\n")
		.append(" certification_date as action_date\n")
		.append(" from certd_ent_defn \n")
		.append(" where cert_id = "). append(certificationId).append("\n")
		.toString();

		// The certification id is appended to the text instead of being bound, so no parameters
		// are passed. A null id renders as "cert_id = null", which is never true in SQL, so
		// nothing would be inserted.
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, null, null, null, null, null, null);
		query.executeUpdate();
		
		// Assignment rows are tagged with the ENTITLEMENT_DEFINITION_USER type and come from
		// certds_ent_asgn of the same certification, after the definition rows.
		queryString = getTaskActionInsertQuery("certds_ent_asgn", EntityType.ENTITLEMENT_DEFINITION_USER.key(), certificationId);
		query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, null, null, null, null, null, null);
		query.executeUpdate();
	}
	

	/**
	 * Builds an INSERT ... SELECT that copies each row of tableName for certId into
	 * cert_task_action. The entityType argument becomes the literal entity_type of every inserted
	 * row. parent_entity_type is the ENTITLEMENT_DEFINITION key no matter which type is passed,
	 * and parent_entity_id is copied from the source row. For example, an assignment whose
	 * parent_entity_id is 42 yields a task row with parent 42, which updateChildTaskActions later
	 * matches by parent id, parent type and task uid.
	 */
	private String getTaskActionInsertQuery(String tableName,Integer entityType,Long certId) {
		return new StringBuilder()
				.append("insert into cert_task_action\n")
				.append(" (entity_id,entity_type,cert_state, task_uid,reviewer_id,reviewer_type,action, parent_entity_id,parent_entity_type)\n")
				.append(" select entity_id,\n")
				.append(entityType).append(" as entity_type,\n")
				.append(STATE_PHASE_1).append(" as cert_state,\n")
				.append(" last_reviewer_task_uid as task_uid,\n")
				.append(" last_reviewer_id as reviewer_id,\n")
				.append(1).append(" as reviewer_type,\n")
				.append(" certified as action,")
				.append(" parent_entity_id,")
				.append(EntityType.ENTITLEMENT_DEFINITION.key()).append(" as parent_entity_type\n")
				.append(" from ").append(tableName).append("\n")
				.append(" where cert_id = "). append(certId).append("\n")
				.toString();
	}


	/**
	 * Older map-driven variant: the certification id, task uid and filters all come from params.
	 * When a sort is requested, the sort attribute and order are written back into that same
	 * params map, so the caller's map is modified. The row handling afterwards matches the
	 * SearchCriteria overload, except that no catalog key or catalog type is set on the results.
	 */
	@Override
	@Deprecated
	public List<IDCEndPointAttributeValue> getIDCEntitlementsByBatch(PaginationContext context,Map<String, Object> params,Map<String, Object> udfMap,boolean excludeReassignedLineItems) {
		// The certification id is always a predefined value. A taskUid entry is added below only
		// when params holds one.
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
		preDefinedResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PREDEF_MAP);

		Map<String, Object> preDefinedMap = new HashMap<>();
		preDefinedMap.put("certificationId", params.get("certificationId"));
	
		Map<String, QueryParam> paramResolveMap = new HashMap<>();
		
		String queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH;
        // This clause only stays in effect for the plain query. When params holds a task uid,
        // queryString is reassigned to the task template below and only the cert_task_action
        // condition from that branch applies.
        if (excludeReassignedLineItems) {
            queryString = queryString + " and ( certd_ent_defn.belongs_to_me is null or certd_ent_defn.belongs_to_me <> "
            		+ LINE_ITEM_REASSIGNED + " ) ";
        }
		// With a task uid the statement switches to the template joined to cert_task_action and
		// adds a task_uid predicate. Decision columns such as belongs_to_me, certified and
		// last_action then come from that task's cert_task_action row instead of certd_ent_defn.
		if (params.get("taskUid") != null) {
			QueryParam taskUidParam = new QueryParam("taskUid", " and cert_task_action.task_uid = ");
			preDefinedResolveMap.put("taskUid", taskUidParam);
			preDefinedMap.put("taskUid", params.get("taskUid"));
			queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_AND_TASKUID;
	        if (excludeReassignedLineItems) {
	            queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> "
	            		+ LINE_ITEM_REASSIGNED + " ) ";
	        }
	        
	        paramResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PARAM_RESOLV_MAP_BY_TASK_UID);
		}
		else {
			paramResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PARAM_RESOLV_MAP);
		}

		// The map is still empty when the first getParamStr call builds the inner query. It is
		// filled further down and reaches only the second call, which works on the wrapped
		// statement.
		Map<String, QueryParam> sortResolveMap = new HashMap<>();

		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		StringBuilder totQuery = new StringBuilder();		

		StringBuilder query = new StringBuilder();
	    // getParamStr writes the resolved inner statement into query and returns a value that is
	    // later handed to getNativeQuery as anyAttrs. resolvedQueryMap is shared by this call and
	    // the second one.
	    int anyAttrs = DaoUtils.getParamStr(queryString, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
		totQuery.append(query.toString());
		
		totQuery = appendUDFParam(totQuery, udfMap);
		
		// Wrapping lets later filter and sort entries refer to the inner select's column aliases,
		// such as app_display and sdc_label. The trailing WHERE 1=1 gives appended conditions,
		// which start with " and " like the task uid entry above, a base to attach to.
		String fullQuery = "select * from ( " + totQuery.toString() + " ) WHERE 1=1 ";
		
		if (context != null && context.getSortAttribute() != null) {
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			sortResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_SORT_RESOLV_MAP);
			sortResolveMap.putAll(DaoQueries.CATALOG_INFO_SORT_PARAM_MAP);
		}
		EntityManager em = getEntityManager();
		
		StringBuilder filterableFullQuery = new StringBuilder();
		DaoUtils.getParamStr(fullQuery,null,null,params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap, resolvedQueryMap, filterableFullQuery);

		// Under the result set mapping named epAttrValWithCertStatusOther, each row arrives as an
		// Object[]. As the casts below read it, the mapped value is at index 0, the application
		// display name at 1 and the attribute label at 2.
		Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(), resolvedQueryMap, params,anyAttrs,"epAttrValWithCertStatusOther",null);
		
		// Paging is set on the wrapped statement, so the skip and fetch counts apply to rows after
		// all filters.
		if (context != null) {
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}

		List<Object[]> list = (List<Object[]>)q.getResultList();
		List<IDCEndPointAttributeValue> l = new LinkedList<IDCEndPointAttributeValue>();
		// Rows whose mapped value is null are dropped, so a page can hold fewer items than the
		// fetch count. The display name and label are attached through new Resource and
		// AttributeDefinition objects that carry only those two fields.
		for (Object[] o : list) {
			IDCEndPointAttributeValue v = (IDCEndPointAttributeValue)o[0];
			if (v != null) {
				String appInstanceDisplay = (String)o[1];
				String sdcLabel = (String)o[2];
				AttributeDefinition def = new AttributeDefinition();
				def.setLabel(sdcLabel);
				Resource appInstance = new Resource();
				appInstance.setName(appInstanceDisplay);
				v.setEndPoint(appInstance);
				v.setAttribute(def);
				l.add(v);
			}
		}
		
		return l;
	}


	/**
	 * Current variant. It picks one of four templates and passes the SearchCriteria and UDF map to
	 * DaoUtils.getQueryString. It appends any sort clause to the inner statement, wraps it in an
	 * outer select, and then runs a second getQueryString pass with the outer filter map. For
	 * example, taskUid "T1" with sc null uses the task lite template, supplies the certification
	 * id and "T1" through the predefined maps, and receives no further criteria from sc.
	 */
	@Override
	public List<IDCEndPointAttributeValue> getIDCEntitlementsByBatch(Long certificationId,
			String taskUid, SearchCriteria sc, boolean excludeReassignedLineItems,
			Map<String, Object> udfMap, PaginationContext context) throws DataAccessException {
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
		preDefinedResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PREDEF_MAP_NEW);

		Map<String, Object> preDefinedMap = new HashMap<>();
		preDefinedMap.put("certificationId", certificationId);
	
		Map<String, QueryParam> paramResolveMap = new HashMap<>();
		String queryString;
		// The lite templates lack the data_owner_display_name, data_owner_login,
		// certifier_user_display_name and certifier_user_login columns. They are chosen only when
		// checkUseLiteQuery returns true for sc.
		if (taskUid != null) {
			preDefinedResolveMap.putAll(DaoQueries.EP_ATTR_VALS_TASKUID_PREDEF_MAP_NEW);
			preDefinedMap.put("taskUid", taskUid);
			if (checkUseLiteQuery(sc)) {
				queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_AND_TASKUID_LITE;
			}
			else {
				queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_AND_TASKUID;
			}
	        // With a task uid and excludeReassignedLineItems, this cert_task_action condition and
	        // the certd_ent_defn condition added below both end up in the statement. A line item
	        // is therefore hidden if either the task's action or the definition's stored
	        // belongs_to_me equals LINE_ITEM_REASSIGNED. Null decisions pass both conditions.
	        if (excludeReassignedLineItems) {
	            queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> "
	            		+ LINE_ITEM_REASSIGNED + " ) ";
	        }
	        
	        paramResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PARAM_RESOLVE_MAP_BY_TASK_UID_NEW);
		}
		else {
			if (checkUseLiteQuery(sc)) {
				queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_LITE;
			}
			else {
				queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH;
			}
			paramResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PARAM_RESOLVE_MAP_NEW);
		}

		// This condition is added in both branches. In the branch without a task uid, it is the
		// only reassignment filter.
		if (excludeReassignedLineItems) {
			queryString = queryString + " and ( certd_ent_defn.belongs_to_me is null or certd_ent_defn.belongs_to_me <> "
	        		+ LINE_ITEM_REASSIGNED + " ) ";
		}
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		// The first pass receives the predefined certification id and task uid, the SearchCriteria
		// with paramResolveMap, and the UDF map with CATALOG_UDF_COLUMN_MAP. Its returned text
		// replaces queryString, and resolvedQueryMap goes on to getNativeQuery together with the
		// final text.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		Map<String, QueryParam> sortResolveMap = new HashMap<>();
		// The sort clause is attached to the inner statement before wrapping. Sort keys resolve
		// against both the entitlement sort map and the catalog filter map.
		if (context != null && context.getSortAttribute() != null){
			sortResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_SORT_RESOLVE_MAP_NEW);
			sortResolveMap.putAll(DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP_NEW);
			
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
			queryString = queryString + sortClause;
		}

		queryString = "select * from ( " + queryString + " ) WHERE 1=1 ";
		
		// Both predefined maps are emptied, so the second pass does not receive the certification
		// id and task uid again. It sees only the SearchCriteria with the outer filter map and the
		// UDF map, and it adds to the same resolvedQueryMap as the first pass.
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, DaoQueries.EP_ATTR_VALS_FILTER_PARAM_MAP_NEW, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		queryString = queryString + catalogFilterStr;

		// Parameters come only from resolvedQueryMap here: the params argument is null and
		// anyAttrs is 0, unlike in the deprecated overload.
		Query q = DaoUtils.getNativeQuery(getEntityManager(), queryString, resolvedQueryMap, null,0,"epAttrValWithCertStatusOther",null);
		
		if (context != null) {
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}

		// The same index layout as in the deprecated overload applies, since the same mapping name
		// is used.
		List<Object[]> list = (List<Object[]>)q.getResultList();
		List<IDCEndPointAttributeValue> l = new LinkedList<IDCEndPointAttributeValue>();
		for (Object[] o : list) {
			IDCEndPointAttributeValue v = (IDCEndPointAttributeValue)o[0];
			if (v != null) {
				String appInstanceDisplay = (String)o[1];
				String sdcLabel = (String)o[2];
				AttributeDefinition def = new AttributeDefinition();
				def.setLabel(sdcLabel);
				Resource appInstance = new Resource();
				appInstance.setName(appInstanceDisplay);
				v.setEndPoint(appInstance);
				v.setAttribute(def);
				// Each kept item is tagged with its IAM attribute value id as catalog key and with
				// the Entitlement catalog type.
				v.setCatalogEntityKey(v.getIamAttributeValueId());
				v.setCatalogEntityType(OIMType.Entitlement);
				l.add(v);
			}
		}
		
		return l;
	}

	
	/**
	 * Counts the rows the list query would return by putting count(cert_id) in the outer select of
	 * the same filtered statement. The native count is read as a BigDecimal and converted with
	 * longValue.
	 */
	@Override
	public Long getEntitlementCount(Long certificationId, String taskUid,
			SearchCriteria sc, boolean excludeReassignedLineItems,
			Map<String,Object> udfMap) {
		BigDecimal result = (BigDecimal)getEntitlementQuery("count(cert_id)",
				certificationId, taskUid, sc, excludeReassignedLineItems, udfMap)
			.getSingleResult();
		return result.longValue();
	}

	
	/**
	 * Runs the same filtered statement with entity_id as the outer select list and converts each
	 * BigDecimal to Long. No sort clause is added, so the ids come back in whatever order the
	 * database produces.
	 */
	@Override
	public List<Long> getEntitlementEntityIds(Long certificationId, String taskUid,
			SearchCriteria sc, boolean excludeReassignedLineItems, Map<String, Object> udfMap) {
		List<BigDecimal> result = getEntitlementQuery("entity_id", certificationId,
				taskUid,sc, excludeReassignedLineItems, udfMap).getResultList();
		List<Long> result2 = new ArrayList<Long>();
		for (BigDecimal value : result) {
			result2.add(value.longValue());
		}
		return result2;
	}
	

	/**
	 * Shared builder for the count and id queries. It makes the same template choice and adds the
	 * same reassignment filters as getIDCEntitlementsByBatch, but adds no sort clause and uses no
	 * result mapping, and it splices selectClause in as the outer select list. For example,
	 * selectClause "entity_id" gives "select entity_id from ( <inner> ) WHERE 1=1" followed by the
	 * outer filter text.
	 */
	private Query getEntitlementQuery(String selectClause, Long certificationId, String taskUid,
			SearchCriteria sc, boolean excludeReassignedLineItems, Map<String,Object> udfMap) {
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
		preDefinedResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PREDEF_MAP_NEW);

		Map<String, Object> preDefinedMap = new HashMap<>();
		preDefinedMap.put("certificationId", certificationId);
	
		Map<String, QueryParam> paramResolveMap = new HashMap<>();
		
		String queryString;
		if (taskUid != null) {
			preDefinedResolveMap.putAll(DaoQueries.EP_ATTR_VALS_TASKUID_PREDEF_MAP_NEW);
			preDefinedMap.put("taskUid", taskUid);
			if (checkUseLiteQuery(sc)) {
				queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_AND_TASKUID_LITE;
			}
			else {
				queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_AND_TASKUID;
			}
	        if (excludeReassignedLineItems) {
	            queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> "
	            		+ LINE_ITEM_REASSIGNED + " ) ";
	        }
	        
	        paramResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PARAM_RESOLVE_MAP_BY_TASK_UID_NEW);
		}
		else {
			if (checkUseLiteQuery(sc)) {
				queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_LITE;
			}
			else {
				queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH;
			}
			paramResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PARAM_RESOLVE_MAP_NEW);
		}
		
        if (excludeReassignedLineItems) {
            queryString = queryString + " and ( certd_ent_defn.belongs_to_me is null or certd_ent_defn.belongs_to_me <> "
            		+ LINE_ITEM_REASSIGNED + " ) ";
        }
		
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		// Unlike getIDCEntitlementsByBatch, the first pass gets neither the UDF map nor the UDF
		// column map. UDF criteria reach only the second, outer pass.
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, sc, paramResolveMap, resolvedQueryMap, null, null);
		
		queryString = "select " + selectClause + " from ( " + queryString + " ) WHERE 1=1";
		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, sc, DaoQueries.EP_ATTR_VALS_FILTER_PARAM_MAP_NEW, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		queryString = queryString + catalogFilterStr;

		// No result set mapping name is given. The callers read the single scalar column of each
		// row as a BigDecimal.
		return DaoUtils.getNativeQuery(getEntityManager(), queryString, resolvedQueryMap, null,0,null,null);
	}



	/**
	 * Older map-driven count. It builds the inner statement exactly as the deprecated
	 * getIDCEntitlementsByBatch does, selects count(cert_id) from the wrapped result, and reads
	 * the number through DaoUtils.getLongFromResultList. sortResolveMap stays empty throughout, so
	 * no sort entries are ever resolved.
	 */
	@Override
	@Deprecated
	public Long getEntitlementCount(Map<String, Object> params,Map<String,Object> udfMap,boolean excludeReassignedLineItems) {
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
		preDefinedResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PREDEF_MAP);

		Map<String, Object> preDefinedMap = new HashMap<>();
		preDefinedMap.put("certificationId", params.get("certificationId"));
	
		Map<String, QueryParam> paramResolveMap = new HashMap<>();
		
		String queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH;
        if (excludeReassignedLineItems) {
            queryString = queryString + " and ( certd_ent_defn.belongs_to_me is null or certd_ent_defn.belongs_to_me <> "
            		+ LINE_ITEM_REASSIGNED + " ) ";
        }
		if (params.get("taskUid") != null) {
			QueryParam taskUidParam = new QueryParam("taskUid", " and cert_task_action.task_uid = ");
			preDefinedResolveMap.put("taskUid", taskUidParam);
			preDefinedMap.put("taskUid", params.get("taskUid"));
			queryString = QUERY_GET_ENTITLEMENT_DEF_BY_BATCH_AND_TASKUID;
	        if (excludeReassignedLineItems) {
	            queryString = queryString + " and ( cert_task_action.action is null or cert_task_action.action <> "
	            		+ LINE_ITEM_REASSIGNED + " ) ";
	        }
	        
	        paramResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PARAM_RESOLV_MAP_BY_TASK_UID);
		}
		else {
			paramResolveMap.putAll(DaoQueries.EP_ATTR_VALS_CERT_PARAM_RESOLV_MAP);
		}

		Map<String, QueryParam> sortResolveMap = new HashMap<>();

		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		StringBuilder totQuery = new StringBuilder();		

		StringBuilder query = new StringBuilder();
	    int anyAttrs = DaoUtils.getParamStr(queryString, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
		totQuery.append(query.toString());
		
		totQuery = appendUDFParam(totQuery, udfMap);

		// The outer "where 1=1" gives the catalog filter pass a base to append its conditions to.
		String fullQuery = "select count(cert_id) from ( \n" + totQuery.toString() + " \n) where 1=1 ";
		
		EntityManager em = getEntityManager();
		
		StringBuilder filterableFullQuery = new StringBuilder();
		DaoUtils.getParamStr(fullQuery,null,null,params, DaoQueries.CATALOG_INFO_FILTER_PARAM_MAP, sortResolveMap, resolvedQueryMap, filterableFullQuery);

		Query q = DaoUtils.getNativeQuery(em, filterableFullQuery.toString(), resolvedQueryMap, params, anyAttrs,null,null);
		
		
		return DaoUtils.getLongFromResultList(q.getResultList());
	}


	
	/**
	 * Certify a specified entitlement.
	 */
	@Override
	public void certifyEntitlement(IDCEndPointAttributeValue value) {
		// Writes the reviewer's decision for the single definition row matched by entity_id.
		// belongs_to_me and last_action receive the same value, so the stored decision and the
		// last action are equal after this call.
		String queryString = 
				"update certd_ent_defn\n"
				+ "set comments = ?, \n"
				+ "last_action = ?,\n"
				+ "belongs_to_me = ?, \n"
				+ "certified_by = ?,\n"
				+ "certification_date = ?, \n"
				+ "status_end_date = ?\n"
				+ "where\n"
				+ "entity_id = ?";
	
	// Order must match the placeholders: comments, last_action, belongs_to_me, certified_by,
	// certification_date, status_end_date, entity_id.
	Object[] fixedParams = new Object[]{ 
		value.getCertificationComments(),
		value.getBelongsToMe(),
		value.getBelongsToMe(),
		value.getCertifiedBy(),
		value.getCertificationDate(),
		value.getStatusEndDate(),
		value.getEntityId()
	};

	Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null, null, null);
	query.executeUpdate();
	}
	

	
	/**
	 * Certify all user assignments of a specified entitlement
	 */
	@Override
	public void certifyAllEntitlementUsers(IDCEndPointAttributeValue value,boolean certifyRemaining) {
		// Applies a definition-level decision to that definition's user assignments, matched by
		// parent_entity_id equal to the definition's entity id. certified and last_action both
		// receive getCertified, not getBelongsToMe.
		String queryString = 
				"update certds_ent_asgn\n"
				+ "set comments = ?, \n"
				+ "last_action = ?,\n"
				+ "certified = ?, \n"
				+ "certified_by = ?,\n"
				+ "certification_date = ?, \n"
				+ "status_end_date = ?\n"
				+ "where\n"
				+ "parent_entity_id = ?";
	
				// With certifyRemaining, only assignments that still have no decision (certified
				// is null) change, and earlier decisions are kept. The clause is appended after
				// the last placeholder, so the parameter array stays the same.
				if (certifyRemaining) {
					queryString = queryString + " and certified is null ";
				}
	
	Object[] fixedParams = new Object[]{ 
		value.getCertificationComments(),
		value.getCertified(),
		value.getCertified(),
		value.getCertifiedBy(),
		value.getCertificationDate(),
		value.getStatusEndDate(),
		value.getEntityId()
	};

	Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null, null, null);
	query.executeUpdate();
	}
	
	
	/**
	 * ------------------------------------------------------------------------------------
	 * Methods to get and update the user assignments for an entitlement instance
	 * ------------------------------------------------------------------------------------
	 */
	
	/**
	 * Get the entitlement definition item for a specified certification and entity id.
	 */
	
	@Override
	public IDCEndPointAttributeValue getIDCEndPointAttributeValueByEntityId(
			Long certificationId, Long attributeValueEntityId)
					throws DataAccessException {

		// Named query parameter 1 is the certification id and parameter 2 the definition's entity
		// id. Under JPA, getSingleResult throws NoResultException when no row matches and
		// NonUniqueResultException when several do. The found value passes through
		// DaoUtils.cloneIDCEndPointAttributeValue before it is returned.
		EntityManager em = getEntityManager();

		Query q = em.createNamedQuery("getIDCEndPointAttributeValueByEntityId");

		q.setParameter(1, certificationId);
		q.setParameter(2, attributeValueEntityId);
		DaoUtils.setQueryHints(q);

		return DaoUtils.cloneIDCEndPointAttributeValue(((IDCEndPointAttributeValue)q.getSingleResult()));
	}
	
	
	/**
	 * Get the users assigned to a specified entitlement instance.
	 */
	@Override
	public List<IDCEndPointUser> getIDCEndPointUsersByParam(
			Long certificationId, String taskUid, Long attributeValueEntityId, SearchCriteria sc, Map<String, Object> udfMap, PaginationContext context) throws DataAccessException {
		
		// Current assignments query. The predefined certification id and definition entity id
		// narrow the rows to one entitlement of one certification. With a task uid, the DaoQueries
		// task query replaces the inline select.
		Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
		preDefinedResolveMap.putAll(DaoQueries.EP_USER_PREDEF_MAP_NEW);

		Map<String, Object> preDefinedMap = new HashMap<>();
		preDefinedMap.put("certificationId", certificationId);
		preDefinedMap.put("attributeValueEntityId", attributeValueEntityId);
	
		Map<String, QueryParam> paramResolveMap = new HashMap<>();
		// ANY_ATTRIBUTE is removed from the user attribute filter map before the assignment
		// filters are merged in. That key can therefore resolve only if
		// EP_USER_PARAM_RESOLVE_MAP_NEW supplies it.
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP_NEW);
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.EP_USER_PARAM_RESOLVE_MAP_NEW);
		
		String queryString;
		if (taskUid != null) {
			preDefinedMap.put("taskUid", taskUid);
			queryString = DaoQueries.QUERY_EP_USERS_BY_PARAM_AND_TASK_UID;
		}
		else {
			// Inline select joining certs_user, certds_ent_asgn and certs_account. Its aliases,
			// such as certification_comments, iam_user_login, iam_user_display_name,
			// last_cert_risk and prov_mech_risk, are the column names that reach the
			// epUsersValCerts mapping.
			queryString = "SELECT   certs_user.*,\n  certds_ent_asgn.attr_value_id,\n  certds_ent_asgn.cert_id,\n  certds_ent_asgn.user_id,\n  certds_ent_asgn.account_id,\n  certds_ent_asgn.attribute_id,\n  certds_ent_asgn.certified,\n  UPPER(certds_ent_asgn.certified_by) as certified_by,\n  certds_ent_asgn.comments AS certification_comments,\n  certds_ent_asgn.certification_date,\n  certds_ent_asgn.remediation_status,\n  certds_ent_asgn.remediation_date,\n  certds_ent_asgn.remediation_comments,\n  certds_ent_asgn.status_end_date,\n  certds_ent_asgn.item_risk,\n  certds_ent_asgn.summary_risk,\n  certds_ent_asgn.provisioned_by_mech,\n  certds_ent_asgn.prov_by,\n  certds_ent_asgn.last_certification_decision,\n  certds_ent_asgn.open_sod_violation,\n  certs_user.username                                   AS iam_user_login,\n  (certs_user.firstname || ' ' || certs_user.lastname)  AS iam_user_display_name,\n  certds_ent_asgn.namespace_id AS last_cert_risk,\n  certds_ent_asgn.endpoint_id AS prov_mech_risk,\n  certds_ent_asgn.last_action,\n  certds_ent_asgn.last_reviewer_id,\n  certds_ent_asgn.last_reviewer_task_uid,\n  certds_ent_asgn.entity_id,\n  certds_ent_asgn.parent_entity_id\nFROM certs_user\nJOIN certds_ent_asgn\nON certds_ent_asgn.user_id = certs_user.ID\nJOIN certs_account\nON certds_ent_asgn.account_id = certs_account.ID\nWHERE 1                       =1 ";
		}
	
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		
		queryString = DaoUtils.getQueryString(queryString, preDefinedMap, preDefinedResolveMap, 
				sc, paramResolveMap, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		preDefinedMap.clear();
		preDefinedResolveMap.clear();
		// Second pass with the outer filter map. No subquery wraps the statement here, so its text
		// is appended straight after the first pass's predicates.
		String catalogFilterStr = DaoUtils.getQueryString(" ", preDefinedMap, preDefinedResolveMap, 
				sc, DaoQueries.EP_USER_VALS_FILTER_PARAM_MAP_NEW, resolvedQueryMap, udfMap, DaoQueries.CATALOG_UDF_COLUMN_MAP);
		
		queryString = queryString + catalogFilterStr;
		
		Map<String, QueryParam> sortResolveMap = new HashMap<>();
		// Unlike the entitlement list, the sort clause here is placed after all filter text, at
		// the very end of the statement.
		if (context != null && context.getSortAttribute() != null){
			sortResolveMap.putAll(DaoQueries.EP_USER_SORT_RESOLVE_MAP_NEW);
			String sortClause = DaoUtils.getSortClause(context.getSortAttribute(), context.getSortOrder(), sortResolveMap);
			queryString = queryString + sortClause;
		}

		// Paging is set after sorting, so the skip and fetch counts walk the ordered assignments.
		Query q = DaoUtils.getNativeQuery(getEntityManager(), queryString, resolvedQueryMap, null,0,"epUsersValCerts",null);
		
		if (context != null) {
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		
		return (List<IDCEndPointUser>)q.getResultList();
	}
	
	
	/**
	 * Get the users assigned to a specified entitlement instance.
	 */
	@Override
	@Deprecated
	public List<IDCEndPointUser> getIDCEndPointUsersByParam(Long certId,String taskUid,Long attributeValueEntityId, PaginationContext context,Map<String, Object> params) throws DataAccessException {

		// Deprecated assignments query driven by a params map. When a sort is requested, the sort
		// keys are written into the caller's params map, and no separate catalog filter pass is
		// made.
		StringBuilder totQuery = new StringBuilder();		
		StringBuilder query = new StringBuilder();
		Map<String, Object> preDefinedMap = new HashMap<>();
		List<ResolvedQueryParam> resolvedQueryMap = new LinkedList<ResolvedQueryParam>();
		Map<String, QueryParam> paramResolveMap = new HashMap<>();
		paramResolveMap.putAll(DaoQueries.IDC_USER_ATTRIBUTE_FILTER_MAP);
		paramResolveMap.remove("ANY_ATTRIBUTE");
		paramResolveMap.putAll(DaoQueries.EP_USER_PARAM_RESOLV_MAP);


		Map<String, QueryParam> preDefinedResolveMap = new HashMap<>();
		
		Map<String, QueryParam> sortResolveMap = new HashMap<>();

		preDefinedMap.put("certificationId", certId);
		preDefinedMap.put("attributeValueEntityId", attributeValueEntityId);


		
		String queryString = "SELECT   certs_user.*,\n  certds_ent_asgn.attr_value_id,\n  certds_ent_asgn.cert_id,\n  certds_ent_asgn.user_id,\n  certds_ent_asgn.account_id,\n  certds_ent_asgn.attribute_id,\n  certds_ent_asgn.certified,\n  UPPER(certds_ent_asgn.certified_by) as certified_by,\n  certds_ent_asgn.comments AS certification_comments,\n  certds_ent_asgn.certification_date,\n  certds_ent_asgn.remediation_status,\n  certds_ent_asgn.remediation_date,\n  certds_ent_asgn.remediation_comments,\n  certds_ent_asgn.status_end_date,\n  certds_ent_asgn.item_risk,\n  certds_ent_asgn.summary_risk,\n  certds_ent_asgn.provisioned_by_mech,\n  certds_ent_asgn.prov_by,\n  certds_ent_asgn.last_certification_decision,\n  certds_ent_asgn.open_sod_violation,\n  certs_user.username                                   AS iam_user_login,\n  (certs_user.firstname || ' ' || certs_user.lastname)  AS iam_user_display_name,\n  certds_ent_asgn.namespace_id AS last_cert_risk,\n  certds_ent_asgn.endpoint_id AS prov_mech_risk,\n  certds_ent_asgn.last_action,\n  certds_ent_asgn.last_reviewer_id,\n  certds_ent_asgn.last_reviewer_task_uid,\n  certds_ent_asgn.entity_id,\n  certds_ent_asgn.parent_entity_id\nFROM certs_user\nJOIN certds_ent_asgn\nON certds_ent_asgn.user_id = certs_user.ID\nJOIN certs_account\nON certds_ent_asgn.account_id = certs_account.ID\nWHERE 1                       =1 ";
		
		
		// With a task uid, the DaoQueries task query replaces the inline select and the uid
		// becomes a predefined value.
		if (taskUid != null) {
			queryString =
				DaoQueries.QUERY_EP_USERS_BY_PARAM_AND_TASK_UID;
			
			preDefinedMap.put("taskUid", taskUid);
		}
		

		preDefinedResolveMap.putAll(DaoQueries.EP_USER_PREDEF_MAP);
		
		if (context != null && context.getSortAttribute() != null) {
			params.put("sortAttribute", context.getSortAttribute());
			params.put("sortOrder", context.getSortOrder());
			sortResolveMap.putAll(DaoQueries.EP_USER_SORT_RESOLV_MAP);
		}


		
	    // A single getParamStr call builds the whole statement, sort entries included, into query.
	    // Its return value goes to getNativeQuery as anyAttrs together with params.
	    int anyAttrs = DaoUtils.getParamStr(queryString, preDefinedMap, preDefinedResolveMap, params, paramResolveMap, sortResolveMap, resolvedQueryMap, query);
	    totQuery.append(query.toString());
		
		EntityManager em = getEntityManager();
		Query q = DaoUtils.getNativeQuery(em, totQuery.toString(), resolvedQueryMap, params,anyAttrs,"epUsersValCerts",null);
		
		if (context != null) {
			q.setFirstResult(context.getRowsToSkip());
			q.setMaxResults(context.getRowsToFetch());
		}
		
		return (List<IDCEndPointUser>)q.getResultList();
	}

	
	
	/**
	 * Get an endpoint user assignment for a specified entity id
	 */
	@Override
	public IDCEndPointUser getEndPointUserByEntityId(Long endPointUserAccountEntityId) throws DataAccessException {
		// Looks up one assignment by its entity id through a named query with DaoUtils query
		// hints. getSingleResult throws when no row, or more than one, matches.
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("getEndPointUserByEntityId");
		q.setParameter(1, endPointUserAccountEntityId);
		DaoUtils.setQueryHints(q);
		return (IDCEndPointUser)q.getSingleResult();
	}
	
	/**
	 * Certify a user assignment of an entitlement.
	 */
	@Override
	public void certifyEndPointUserByEntityId(IDCEndPointUser idcEndPointUser)throws DataAccessException {
		// Parameter positions of the named update are: 1 certified, 2 comments, 3 certification
		// date, 4 certified by, 5 status end date, 6 last action, 7 entity id. Both dates are
		// bound as TemporalType.TIMESTAMP, so their time of day is kept.
		EntityManager em = getEntityManager();
		Query q = em.createNamedQuery("certifyEndPointUserByEntityId");
		q.setParameter(1, idcEndPointUser.getCertified());
		q.setParameter(2, idcEndPointUser.getCertificationComments());
		q.setParameter(3, idcEndPointUser.getCertificationDate(),TemporalType.TIMESTAMP);
		q.setParameter(4, idcEndPointUser.getCertifiedBy());
		q.setParameter(5, idcEndPointUser.getStatusEndDate(),TemporalType.TIMESTAMP);
		q.setParameter(6, idcEndPointUser.getLastAction());
		q.setParameter(7, idcEndPointUser.getEntityId());
		q.executeUpdate();
	}
	
	
	/**
	 * -----------------------------------------------------------------------------------------
	 *  Methods to update and get entitlement item definition by specified Entity Id
	 * -----------------------------------------------------------------------------------------
	 */
	
	@Override
	public IDCEndPointAttributeValue getCurrentEntitlementByEntityId(Long id) {
		// Reads the stored decision columns of one definition row, with attr_val_id aliased as id,
		// through the entitlementWithCertStatus mapping.
		String queryString = 
		"select\n" +
		"certd_ent_defn.cert_id,\n" +
		"certd_ent_defn.attr_val_id as id,\n" +
		"certd_ent_defn.entity_id,\n" +
		"certd_ent_defn.last_action,\n" +
		"certd_ent_defn.last_reviewer_id,\n" +
		"certd_ent_defn.last_reviewer_task_uid\n" +
		"from\n" +
		"certd_ent_defn\n" +
		"where\n" +
		"entity_id = ? ";
		// The single placeholder takes the definition's entity id.
		Object[] fixedParams = new Object[]{id};
		
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null, "entitlementWithCertStatus", null);
		return (IDCEndPointAttributeValue)query.getSingleResult();
	}
	
	
	/**
	 * Get the current certification details for a specified entity Id and Task Uid
	 */
	@Override
	public  IDCEndPointAttributeValue getCurrentEntitlement(Long entityId,String taskUid) {
		// Same shape as getCurrentEntitlementByEntityId, but last_action, last_reviewer_id and
		// last_reviewer_task_uid come from the task's cert_task_action row. The result therefore
		// shows the decision recorded for that task, not the definition's stored decision. The
		// entity id and task uid filters sit in the join condition, and the statement has no WHERE
		// clause.
		String queryString = 
		new StringBuilder()
		.append("select\n")
		.append("certd_ent_defn.cert_id,\n")
		.append("certd_ent_defn.attr_val_id as id,\n")
		.append("certd_ent_defn.entity_id,\n")
		.append("cert_task_action.action as last_action,\n")
		.append("cert_task_action.reviewer_id as last_reviewer_id,\n")
		.append("cert_task_action.task_uid as last_reviewer_task_uid\n")
		.append("from\n")
	    .append("certd_ent_defn\n")
	    .append("join cert_task_action on certd_ent_defn.entity_id = cert_task_Action.entity_id \n")
	    .append(" and cert_task_action.entity_type = ").append(EntityType.ENTITLEMENT_DEFINITION.key()).append("\n")
		.append(" and cert_task_action.entity_id = ? and cert_task_action.task_uid = ?")
		.toString();
		
		// Order matches the placeholders: entity id first, then task uid.
		Object[] fixedParams = new Object[]{ entityId,taskUid};
		
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null, "entitlementWithCertStatus", null);
		return (IDCEndPointAttributeValue)query.getSingleResult();
	}


	@Override
	public void updateChildTaskActions(CertificationTaskAction action,boolean certifyRemainingItems) {
		
			// Copies a parent decision onto child task rows whose parent_entity_id,
			// parent_entity_type and task_uid match the action's entity id, entity type key and
			// task uid. For example, an action for definition 42 in task T1 updates every
			// assignment row seeded with parent 42 for T1.
			String queryString = 
			"update cert_task_action\n"
			+ "set action_comments = ?, \n"
			+ "action = ?,\n"
			+ "action_date = ?, \n"
			+ "action_status_end_date = ?\n"
			+ "where\n"
			+ "parent_entity_id = ? and parent_entity_type = ? and task_uid = ? ";

			// certifyRemainingItems limits the update to child rows that have no action yet. The
			// clause follows the last placeholder, so the parameter order is unaffected.
			if(certifyRemainingItems) {
				queryString = queryString + " and action is null ";
			}
	
	    // When the action has no entity type, null is bound for parent_entity_type.
	    // "parent_entity_type = null" is never true in SQL, so no rows change.
	    Object[] fixedParams = new Object[]{ 
	    	action.getActionComments(),
	    	action.getAction(),
	    	action.getActionDate(),
	    	action.getStatusEndDate(),
	    	action.getEntityId(),
	    	action.getEntityType() != null ? action.getEntityType().key() : null,
	    	action.getTaskUid()
	    };
	
		Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null, null, null);
		query.executeUpdate();
	}
	
	
	/**
	 * Update the Entitlement Definition comments
	 */
	@Override
	public void updateDeicisonTableComments(Set<Long> entityIds,String comments) {
		
		// Sets the same comments on the certd_ent_defn rows with the given entity ids. The ids go
		// through a ListBatcher built with size 1000, and one UPDATE runs per chunk until
		// hasValues reports none left.
		ListBatcher<Long> batcher = new ListBatcher<Long>(entityIds, 1000);

		while(batcher.hasValues()) {
			List<Long> entitlementIdBatch = batcher.getValues();			
			Map<String, Object> params = new HashMap<>();

		    // Slot 0 holds the comments for the SET placeholder, and slots 1 to n hold the chunk's
		    // ids for the IN list. For example, ids 7, 8 and 9 give [comments, 7, 8, 9], four
		    // parameters in all.
		    Object[] predefinedParams = new Object[entitlementIdBatch.size()+1];
		    predefinedParams[0] = comments;
			
			// The placeholder list from DaoUtils.getQuestionMarks must line up with the ids copied
			// into the array from slot 1 onward.
			String sql = QUERY_UPDATE_ENTITLEMENT_CERT_COMMENTS + " ( " +
			    DaoUtils.getQuestionMarks(entitlementIdBatch) + " ) ";
		
			for (int i = 1; i < predefinedParams.length; i++) {
				predefinedParams[i] = entitlementIdBatch.get(i-1);
			}
			
			Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams, params, null, null, null, null);
			query.executeUpdate();
			
			// Moves the batcher to its next chunk before hasValues is checked again.
			batcher.next();
		}
	}

	
	/**
	 * Update the comments for an entitlement action
	 */
	@Override
	public void updateEntitlementTaskCommentsByEntityIdsAndTaskId(Set<Long> eIdSet, String taskUid, String comments) {
		
		// Writes comments onto the cert_task_action rows of entitlement definition type for one
		// task, for the given entity ids, one UPDATE per ListBatcher chunk.
		ListBatcher<Long> batcher = new ListBatcher<Long>(eIdSet, 1000);
		
		String queryString = 
		new StringBuilder()
		.append(" update cert_task_action \n")
		.append(" set action_comments = ?\n")
		.append(" where entity_type = ").append(EntityType.ENTITLEMENT_DEFINITION.key()).append("\n")
		.append(" and task_uid = ?\n")
		.append(" and entity_id in ")
		.toString();
		
		while(batcher.hasValues()){
			List<Long> entitlementIdBatch = batcher.getValues();
			
			Map<String, Object> params = new HashMap<>();
			
			// Two fixed values come before the ids: comments for the SET clause and the task uid
			// for the task_uid filter. Ids start at slot 2, so chunk element k lands in slot k+2.
			Object[] predefinedParams = new Object[entitlementIdBatch.size()+2];
		    predefinedParams[0] = comments;
		    predefinedParams[1] = taskUid;

		    String sql = queryString + " ( " +
			    DaoUtils.getQuestionMarks(entitlementIdBatch) + " ) ";
		
	        for (int i = 2; i < predefinedParams.length; i++) {
	        	predefinedParams[i] = entitlementIdBatch.get(i-2);
	        }
	        
	        Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams, params, null, null, null, null);
			query.executeUpdate();

			batcher.next();
		}
	}

	
	@Override
	public void updateEntitlementActions(Integer action, String comments,Date actionDate,List<Long> entityIds) {
		
		// Records one decision, comment and date on many definition rows. belongs_to_me and
		// last_action both receive action.
		String queryString =
			    " update certd_ent_defn \n" +
	            " set belongs_to_me = ?, \n" +
	            " last_action = ?, \n" +
	            " comments = ?,\n" +
	            " certification_date = ? \n" +
	            " where entity_id in ";
		
		ListBatcher<Long> batcher = new ListBatcher<Long>(entityIds, 1000);
		
		while(batcher.hasValues()) {

			List<Long> entitlementIdBatch = batcher.getValues();			
			Map<String, Object> params = new HashMap<>();

			 // Four fixed slots come before the ids. For example, ids 5 and 6 give [action,
			 // action, comments, actionDate, 5, 6], and the loop copies chunk element i-4 into
			 // slot i.
			 Object[] predefinedParams = new Object[entitlementIdBatch.size()+4];
			 predefinedParams[0] = action;
			 predefinedParams[1] = action;
			 predefinedParams[2] = comments;
			 predefinedParams[3] = actionDate;

			 String sql = queryString + " ( " +
				DaoUtils.getQuestionMarks(entitlementIdBatch) + " ) ";
			
			 for (int i = 4; i < predefinedParams.length; i++) {
				 predefinedParams[i] = entitlementIdBatch.get(i-4);
			 }
			
			 Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams, params, null, null, null, null);
			 query.executeUpdate();
				
			 batcher.next();
		}
	}

	
	@Override
	public void updateEntitlementUserActions(Integer action, String comments,Date actionDate,List<Long> entityIds) {
		
		// Same as updateEntitlementActions, but on assignment rows whose parent_entity_id is in
		// the list, so passing definition entity ids updates every user assignment under those
		// definitions. There is no "certified is null" condition, so earlier assignment decisions
		// are replaced.
		String queryString =
			    " update certds_ent_asgn \n" +
	            " set certified = ?, \n" +
	            " last_action = ?, \n" +
	            " comments = ?,\n" +
	            " certification_date = ? \n" +
	            " where parent_entity_id in ";
		
		ListBatcher<Long> batcher = new ListBatcher<Long>(entityIds, 1000);

		while(batcher.hasValues()) {
			List<Long> entitlementIdBatch = batcher.getValues();			
			Map<String, Object> params = new HashMap<>();

			 // Same slot layout as updateEntitlementActions: action twice, then comments, then
			 // date, then the ids from slot 4.
			 Object[] predefinedParams = new Object[entitlementIdBatch.size()+4];
			 predefinedParams[0] = action;
			 predefinedParams[1] = action;
			 predefinedParams[2] = comments;
			 predefinedParams[3] = actionDate;

			String sql = queryString + " ( " +
		    DaoUtils.getQuestionMarks(entitlementIdBatch) + " ) ";
		
			for (int i = 4; i < predefinedParams.length; i++) {
				predefinedParams[i] = entitlementIdBatch.get(i-4);
			}
			
			Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), sql, predefinedParams, params, null, null, null, null);
			query.executeUpdate();

			batcher.next();
		}
	}

	
	@Override
	public void copyIDCEndPointAttributeValue(Long origCertId,Long newCertId,Long origEntDefnEid,Long newEntDefEid,Integer certified,Integer lastAction) {
		// Parameter order differs from the signature: the target certification and definition
		// entity id come first, then the certified and last action values, then the source
		// certification and definition entity id.
		Query query = getEntityManager().createNamedQuery("copyIDCEndPointAttributeValue")
			.setParameter(1, newCertId)
			.setParameter(2,newEntDefEid)
			.setParameter(3,certified)
			.setParameter(4,lastAction)
			.setParameter(5, origCertId)
			.setParameter(6, origEntDefnEid);
		query.executeUpdate();
	}

	
	@Override
	public void copyIDCEndPointUsers(Long origCertId,Long newCertId,Long origEntDefnEid,Long newEntDefEid) {

		// Parameters 1 and 2 are the target certification and definition entity id, and 3 and 4
		// the source ones. No decision values are passed.
		Query query = getEntityManager().createNamedQuery("copyIDCEndPointUsers")
			.setParameter(1, newCertId)
			.setParameter(2,newEntDefEid)
			.setParameter(3,origCertId)
			.setParameter(4,origEntDefnEid);
		query.executeUpdate();
	}


	@Override
	public void updateDecisionTables(Set<CertificationEntity> entitiesToUpdate) {
		// Runs one UPDATE per entity in the set. The table comes from the entity type's
		// decisionTableName and the decision column from getDecisionColumnName, both spliced into
		// the text.
		for(CertificationEntity e : entitiesToUpdate) {
			String tableToUpdate = e.getEntityType().decisionTableName();
			String decisionColumn = getDecisionColumnName(e.getEntityType());
			String queryString = 
					new StringBuilder()
					.append(" update ").append(tableToUpdate).append(" \n ")
					.append(" set ").append(decisionColumn).append(" = ?, \n")
					.append(" last_action = ?, \n")
					.append(" last_reviewer_id = ? ,\n")
					.append(" last_reviewer_task_uid = ? \n ")
					.append(" where entity_id = ? \n")
					.toString();

			// The decision column and last_action both receive getLastAction, so the stored
			// decision equals the last action after this call. The order follows the placeholders:
			// decision, last_action, reviewer id, task uid, entity id.
			Object[] fixedParams = new Object[]{e.getLastAction(),e.getLastAction(),e.getLastReviewerId(),e.getLastReviewerTaskUid(),e.getEntityId()};
			Query query = DaoUtils.prepareQueryWithParams(getEntityManager(), queryString, fixedParams, null, null, null, null, null);
			query.executeUpdate();
		}
	}

	/**
	 * Maps an entity type to the decision column that updateDecisionTables splices in:
	 * belongs_to_me for definitions and certified for user assignments. The values carry spaces on
	 * both sides because they are concatenated between "set" and "= ?". Any other type falls to
	 * default and yields the empty string.
	 */
	private String getDecisionColumnName(EntityType entityType) {
		String decisionColumn = "";
		switch(entityType) {
			case ENTITLEMENT_DEFINITION : {
				decisionColumn = " belongs_to_me ";
				break;
			}
			case ENTITLEMENT_DEFINITION_USER : {
				decisionColumn = " certified ";
				break;
			}
			default : {}
		}
		return decisionColumn;
	}

	
	/**
	 * Check if the lite query can be used for the line item query. The lite query is used when there is no
	 * search criteria or when the second criterion filters on BELONGSTOME.
	 */
	private boolean checkUseLiteQuery(SearchCriteria sc) {
		// For example, sc null returns true. An sc whose second argument is a SearchCriteria with
		// first argument "belongsToMe" also returns true, since the comparison ignores case. A
		// second argument that is not a SearchCriteria, or a first argument with any other name,
		// returns false, and the full template with certs_user columns is used.
		boolean ret = false;
		if (sc == null) {
			ret = true;
		}
		else if (sc.getSecondArgument() instanceof SearchCriteria) {
			SearchCriteria sc2 = (SearchCriteria)sc.getSecondArgument();
			if (sc2.getFirstArgument() instanceof String) {
				String filterName = (String)sc2.getFirstArgument();
				if (filterName.equalsIgnoreCase("BELONGSTOME")) {
					ret = true;
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Retrieves the entitlement definition items with the specified iam ids.
	 */
	@Override
	public List<IDCEndPointAttributeValue> getEntitlementDefinitions(Set<Long> iamIds) {
		// Reads certs_ent_defn rows by IAM attribute value id through Spring's
		// NamedParameterJdbcTemplate instead of the EntityManager. A null or empty set returns an
		// empty list without running a query.
		List<IDCEndPointAttributeValue> values = new ArrayList<IDCEndPointAttributeValue>();
		String sql = " select * from certs_ent_defn where iam_attr_val_id in ";
		if ((iamIds != null) && (!iamIds.isEmpty())) {
			ListBatcher<Long> batcher = new ListBatcher<Long>(iamIds, 1000);
			while (batcher.hasValues()) {
				String queryString = new StringBuilder()
					.append(sql)
					.append(" ( ")
					.append(" :iamIds ")
					.append(" ) ")
					.toString();
				Map<String, List<Long>> paramMap = new HashMap<String, List<Long>>();
				// Spring's named-parameter support expands a List bound to :iamIds into one
				// placeholder per element, so each chunk produces an IN list of its own length.
				paramMap.put("iamIds", batcher.getValues());
				List<IDCEndPointAttributeValue> batch = this.getNamedParameterJDBCTemplate().query(queryString, paramMap, new EntitlementDefinitionMapper());
				// Results of each chunk are appended in chunk order, and no duplicates are removed
				// across chunks.
				if (batch != null) {
					values.addAll(batch);
				}
				batcher.next();
			}
		}
		return values;
	}
	
	
	/**
	 * Maps one certs_ent_defn row to an IDCEndPointAttributeValue that holds only base catalog
	 * columns; certification and decision fields stay unset. JDBC getLong and getInt return 0 for
	 * SQL NULL, so a missing DATA_OWNER, NAMESPACE_ID or ITEM_RISK comes back as 0, not null.
	 */
	private class EntitlementDefinitionMapper implements RowMapper {

		@Override
		public Object mapRow(ResultSet r, int rowNum) throws SQLException {
			IDCEndPointAttributeValue v = new IDCEndPointAttributeValue();
			v.setId(r.getLong("ID"));
			v.setNamespaceId(r.getLong("NAMESPACE_ID"));
			v.setAttributeId(r.getLong("ATTRIBUTE_ID"));
			v.setValue(r.getString("ATTR_VALUE"));
			v.setIamAttributeValueId(r.getLong("IAM_ATTR_VAL_ID"));
			v.setCreateUser(r.getString("CREATEUSER"));
			v.setUpdateUser(r.getString("UPDATEUSER"));
			v.setCreateDate(r.getTimestamp("CREATEDATE"));
			v.setUpdateDate(r.getTimestamp("UPDATEDATE"));
			v.setItemRisk(r.getInt("ITEM_RISK"));
			v.setAuditObjective(r.getString("AUDIT_OBJECTIVE"));
			v.setEntityType(r.getString("ENTITY_TYPE"));
			v.setEntityDescription(r.getString("ENTITY_DESCRIPTION"));
			v.setEntityDisplayName(r.getString("ENTITY_DISPLAY_NAME"));
			v.setCategory(r.getString("CATEGORY"));
			v.setDataOwnerId(r.getLong("DATA_OWNER"));
			return v;
		}
	
	}

}
