/*
 * Builds EclipseLink read-all queries over the admin role tables, each held as a shared static
 * instance made from raw SQL, an optional result class and an ordered list of argument names. The
 * SQL names bound arguments as #name, and callers pass values positionally in the same order as
 * those names. Text placeholders written as $name are not bound. Only the map-taking getQuery
 * fills them in, and it builds a fresh query on each call, while the no-argument getQuery returns
 * the single query built at construction.
 */
package oracle.iam.platform.authopss.util;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.platform.authopss.vo.AdminRole;
import oracle.iam.platform.authopss.vo.AdminRoleMembershipWithoutHierarchy;

import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.SQLCall;

/*
 * This class holds the SQL for the Custom OPSS IDM implementation queries/calls 
 */
public class CustomQueryHelper {
	
	//class level variables
	private ReadAllQuery readQuery;
	/**
	 * When null, queries are built without a reference class.
	 */
	private final Class returnedClass;
	/**
	 * Raw SQL is kept unchanged so each map-based call substitutes into the original rather than
	 * into an earlier result.
	 */
	private final String sql;
	private final String args[];
	


	//private constructor
	private CustomQueryHelper(Class returnedClass, String sql, String args[]) {
		this.returnedClass = returnedClass;
		this.sql = sql;
		this.args = args;
		
		// The query is built once here and shared by every caller of the no-argument getQuery.
		SQLCall sqlCall = new SQLCall(sql);
		if(returnedClass!=null){
			readQuery = new ReadAllQuery(returnedClass, sqlCall);
		}else{
			readQuery = new ReadAllQuery(sqlCall);
		}
	    // Argument names are registered in array order, which is the order callers must supply
	    // values in.
	    if(args!=null){
		    for(String arg:args){
		    	readQuery.addArgument(arg);
		    }
	    }
	}
	
	
	
	public ReadAllQuery getQuery() {
		return this.readQuery;
	}
	
	
	public ReadAllQuery getQuery(Map<String, String> params){
		String sqlToBeUsed = sql;
		for(Map.Entry<String, String> mapEntry:params.entrySet()){
			// Both key and value go through String.replaceAll, so the key is read as a regular
			// expression, and a $ or backslash in the value acts as a group reference or escape.
			// Example: key db_sortcol_name_with_order with value ar.ROLE_NAME ASC turns ORDER BY
			// $db_sortcol_name_with_order into ORDER BY ar.ROLE_NAME ASC.
			sqlToBeUsed = sqlToBeUsed.replaceAll("\\$"+mapEntry.getKey(), mapEntry.getValue());
		}
		
		SQLCall sqlCall = new SQLCall(sqlToBeUsed);
		ReadAllQuery readQueryToBeUsed;
		if(returnedClass!=null){
			readQueryToBeUsed = new ReadAllQuery(returnedClass, sqlCall);
		}else{
			readQueryToBeUsed = new ReadAllQuery(sqlCall);
		}
	    if(args!=null){
		    for(String arg:args){
		    	readQueryToBeUsed.addArgument(arg);
		    }
	    }
	    
	    return readQueryToBeUsed;
	}
	
	
	
	
	/**
	 * ROWNUM is assigned after the inner ORDER BY, so the outer filter keeps an inclusive window
	 * of sorted rows: start 11 and end 20 return the eleventh to twentieth roles.
	 */
	public static final CustomQueryHelper GET_ADMIN_ROLES_FOR_USER_PAGED = new CustomQueryHelper(AdminRole.class, 
			"SELECT * FROM (SELECT tmp.*, ROWNUM r_num from (SELECT DISTINCT ar.role_id, ar.role_name, ar.role_display_name, ar.description, ar.scoped, ar.custom FROM ADMIN_ROLE ar, ADMIN_ROLE_MEMBERSHIP arm WHERE ar.ROLE_ID=arm.ROLE_ID AND arm.USER_ID=#user_id ORDER BY $db_sortcol_name_with_order) tmp ) where r_num>=#start_row_num and r_num<=#end_row_num", 
			new String[]{"user_id", "start_row_num", "end_row_num"});
	
	public static final CustomQueryHelper GET_ADMIN_ROLES_FOR_USER = new CustomQueryHelper(AdminRole.class, 
			"SELECT * FROM (SELECT tmp.*, ROWNUM r_num from (SELECT DISTINCT ar.role_id, ar.role_name, ar.role_display_name, ar.description, ar.scoped, ar.custom FROM ADMIN_ROLE ar, ADMIN_ROLE_MEMBERSHIP arm WHERE ar.ROLE_ID=arm.ROLE_ID AND arm.USER_ID=#user_id ORDER BY $db_sortcol_name_with_order) tmp )", 
			new String[]{"user_id"});
	

	public static final CustomQueryHelper GET_ADMIN_ROLES_FOR_USER_WITH_WHERE_CLAUSE_PAGED = new CustomQueryHelper(AdminRole.class, 
			"SELECT * FROM (SELECT tmp.*, ROWNUM r_num from (SELECT DISTINCT ar.role_id, ar.role_name, ar.role_display_name, ar.description, ar.scoped, ar.custom FROM ADMIN_ROLE ar, ADMIN_ROLE_MEMBERSHIP arm WHERE ar.ROLE_ID=arm.ROLE_ID AND arm.USER_ID=#user_id AND $whereClause ORDER BY $db_sortcol_name_with_order) tmp ) where r_num>=#start_row_num and r_num<=#end_row_num", 
			new String[]{"user_id", "start_row_num", "end_row_num"});
	
	public static final CustomQueryHelper GET_ADMIN_ROLES_FOR_USER_WITH_WHERE_CLAUSE = new CustomQueryHelper(AdminRole.class, 
			"SELECT * FROM (SELECT tmp.*, ROWNUM r_num from (SELECT DISTINCT ar.role_id, ar.role_name, ar.role_display_name, ar.description, ar.scoped, ar.custom FROM ADMIN_ROLE ar, ADMIN_ROLE_MEMBERSHIP arm WHERE ar.ROLE_ID=arm.ROLE_ID AND arm.USER_ID=#user_id AND $whereClause ORDER BY $db_sortcol_name_with_order) tmp )", 
			new String[]{"user_id"});
	
	
	/**
	 * The first argument selects static rows with 0 or rule-based rows with 1, as the rule engine
	 * passes them.
	 */
	public static final CustomQueryHelper GET_MEMBERSHIP_FOR_ADMINROLE = new CustomQueryHelper(AdminRoleMembershipWithoutHierarchy.class, 
			"SELECT arm.* FROM ADMIN_ROLE_MEMBERSHIP arm WHERE arm.ARM_RULE_BASED=#arm_rule_based AND arm.ROLE_ID=#role_id", 
			new String[]{"arm_rule_based", "role_id"});
	
	public static final CustomQueryHelper GET_MEMBERSHIP_FOR_ADMINROLE_AND_USER = new CustomQueryHelper(AdminRoleMembershipWithoutHierarchy.class, 
			"SELECT arm.* FROM ADMIN_ROLE_MEMBERSHIP arm WHERE arm.ARM_RULE_BASED=#arm_rule_based AND arm.ROLE_ID=#role_id AND arm.USER_ID=#user_id", 
			new String[]{"arm_rule_based", "role_id", "user_id"});
	
	
	//SQL and Name mapping for Admin Role - order by
	private static final Map<String, String> adminRoleLogicalToDbMapping = new HashMap<String, String>(){
		{
			put("role_display_name", "ar.ROLE_DISPLAY_NAME");
			put("description", "ar.DESCRIPTION");
			put("role_name", "ar.ROLE_NAME");
		}
	};
	
	

	/**
	 * Returns null for any name other than role_display_name, description and role_name.
	 */
	public static String getAdminRoleLogicalToDbMapping(String logicalFieldName) {
		return adminRoleLogicalToDbMapping.get(logicalFieldName);
	}
	

}
