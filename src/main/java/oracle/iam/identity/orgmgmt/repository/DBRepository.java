/*
 * Reads one page of roles published to a given scope from the operational database and turns each
 * row into a Role object. getRolesForOrg builds the SQL from a template, binds the scope key and
 * the row window, runs the query and copies the columns into named role attributes, while
 * getConnection and closeConnection supply and release the JDBC resources. Any exception on the
 * query path is logged, and the roles built up to that point are returned, so callers get a short
 * or empty list instead of an error unless closing the resources fails.
 */
package oracle.iam.identity.orgmgmt.repository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.catalog.vo.CategoryTally;
import oracle.iam.identity.exception.RoleSearchException;
import oracle.iam.identity.resources.LRB;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.utils.RoleManagerUtils;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.utils.Utils;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.logging.SuperLogger;

public class DBRepository {
    /**
     * Shared across instances; every failure in this class is logged at SEVERE with its stack
     * trace.
     */
    static final Logger LOGGER = SuperLogger.getLogger();
	/**
	 * Oracle paging template. The innermost query joins each role to its owner, its category and
	 * its publication row, sorted by role name. The middle query numbers the rows with rownum and
	 * keeps those up to the end row, and the outer query drops those before the start row.
	 * {INPUT2} is replaced by text and the other three placeholders become bind parameters.
	 */
	private String getRolesForOrgSql = "SELECT *  FROM   (SELECT entity_list.*, " +
	"               rownum rn         FROM   (SELECT ugp.ugp_rolename, " +
	"                       rolecat.role_category_name AS rolecat_role_category_name, " +
	"                       ugp.ugp_ldap_dn, " +
	"                       ugp.ugp_description, " +
	"                       ugp.ugp_email, " +
	"                       ugp.ugp_ldap_guid, " +
	"                       ugp.ugp_update, " +
	"                       ugp.ugp_createby, " +
	"                       usrmgr.usr_last_name       AS usrmgr_usr_last_name, " +
	"                       usrmgr.usr_first_name      AS usrmgr_usr_first_name, " +
	"                       ugp.ugp_request_id, " +
	"                       ugp.ugp_create, " +
	"                       ugp.ugp_updateby, " +
	"                       usrmgr.usr_login           AS usrmgr_usr_login, " +
	"                       ugp.ugp_role_category_key, " +
	"                       ugp.ugp_user_membership_rule, " +
	"                       ugp.ugp_key, ugp.ugp_name, ugp.ugp_namespace,ugp.ugp_display_name, " +
	"                       usrmgr.usr_email           AS usrmgr_usr_email, " +
	"                       ugp.ugp_data_level, " +
	"                       usrmgr.usr_display_name    AS usrmgr_usr_display_name, " +
	"                       ugp.ugp_role_owner_key " +
	"                FROM   ugp " +
	"                       inner join usr usrmgr " +
	"                       ON ugp.ugp_role_owner_key = usrmgr.usr_key " +
	"                       inner join role_category rolecat " +
	"                        ON ugp.ugp_role_category_key = rolecat.role_category_key " +
	"                       inner join entity_publication ep " +
	"                       ON ep.entity_type='Role' and ep.entity_id=ugp.ugp_key and ep.scope_id={INPUT1} " +
	"                ORDER  BY ugp.ugp_rolename {INPUT2} " +
	"                          ) entity_list " +
	"        WHERE  rownum <= {INPUT3}) WHERE  rn >= {INPUT4}";
	                


	/**
	 * configParams must not be null; its optional keys are SORTORDER, STARTROW and ENDROW, and
	 * orgKey is matched against entity_publication.scope_id.
	 */
	public List<oracle.iam.identity.rolemgmt.vo.Role> getRolesForOrg(Map<String, Object> configParams, String orgKey) {
		Connection connection = null;
		PreparedStatement findStatement = null;
		ResultSet resultSet = null;
		new CategoryTally();
		List<oracle.iam.identity.rolemgmt.vo.Role> roles = new ArrayList<Role>();
		try {			
			connection = getConnection();
			// Descending is the default when no SORTORDER key is present.
			String sortOrder = "DESC";
			if(configParams.containsKey("SORTORDER")) {
				sortOrder = (String.valueOf(configParams.get("SORTORDER")));
				// A value such as "ascending" passes the check, and only ASC is inserted into
				// the SQL.
				if(!sortOrder.toUpperCase().startsWith("ASC")) 
					sortOrder = "DESC"; //just making some fool proof arrangements to ensure we do not have sort based sql-injection as this replace is not done as part of prepare statement.
				else
					sortOrder = "ASC";
			}			
			// The sort word goes in as text because an ORDER BY direction cannot be bound. The
			// other placeholders become ? marks and appear in the SQL in the order scope, end row,
			// start row, which sets bind indexes 1, 2 and 3 below.
			String sql = getRolesForOrgSql.replace("{INPUT2}", sortOrder);
			sql = sql.replace("{INPUT1}", "?");
			sql = sql.replace("{INPUT3}", "?");
			sql = sql.replace("{INPUT4}", "?");
			findStatement = connection.prepareStatement(sql);
			findStatement.setString(1, orgKey);
			// Without ENDROW and STARTROW the window is rows 1 to 28. For example, STARTROW 11 and
			// ENDROW 20 keep rownum up to 20 and then rn from 11, which gives ten roles.
			if(configParams.containsKey("ENDROW")) {
				findStatement.setString(2, String.valueOf(configParams.get("ENDROW")));
			} else {
				findStatement.setString(2, String.valueOf("28"));
			}
			if(configParams.containsKey("STARTROW")) {
				findStatement.setString(3, String.valueOf(configParams.get("STARTROW")));
			} else {
				findStatement.setString(3, String.valueOf("1"));
			}
			resultSet = findStatement.executeQuery();
			
            // The attribute set is fetched once before the loop and reused for each row. A null
            // set raises RoleSearchException, which the catch below logs, so the method then
            // returns an empty list.
            Set<String> retAttrs = RoleManagerUtils.getEntityAttributes("Role");
            if (retAttrs == null) {
                String message =
                    LRB.DEFAULT.getString(RoleManagerConstants.ErrorCodes.EXCEPTION_WHILE_EXECUTING_OPERATION.getId());
                RoleSearchException rse = new RoleSearchException(message);
                rse.setErrorCode(RoleManagerConstants.ErrorCodes.EXCEPTION_WHILE_EXECUTING_OPERATION.getId());
                throw rse;
            }
            Utils.insertForeignSearchAttrs(retAttrs, "Role");
						
			while (resultSet.next()) {
				// The role key column serves both as the Role's identifier and, further down, as
				// its ROLE_KEY attribute.
				oracle.iam.identity.rolemgmt.vo.Role role =
						new oracle.iam.identity.rolemgmt.vo.Role(
								resultSet.getString("UGP_KEY")
										);
				// JDBC looks up column labels case-insensitively, so these lowercase names match
				// the SQL columns and aliases. ugp_rolename feeds both Role Name and Role Unique
				// Name.
				role.setAttribute("Role Description", resultSet.getString("ugp_description"));
				role.setAttribute("Role Name", resultSet.getString("ugp_rolename"));
				role.setAttribute("Owner Login",resultSet.getString("usrmgr_usr_login"));
				role.setAttribute("ugp_update",resultSet.getString("ugp_update"));
				role.setAttribute("ugp_createby",resultSet.getString("ugp_createby"));
				role.setAttribute("Owner Last Name", resultSet.getString("usrmgr_usr_last_name"));
				role.setAttribute("Request Id", resultSet.getString("ugp_request_id"));
				role.setAttribute("Owner First Name", resultSet.getString("usrmgr_usr_first_name"));
				role.setAttribute("ugp_create",resultSet.getString("ugp_create"));
				role.setAttribute("Role Display Name",resultSet.getString("ugp_display_name"));
				role.setAttribute("ugp_updateby",resultSet.getString("ugp_updateby"));
				role.setAttribute("Owner Display Name", resultSet.getString("usrmgr_usr_display_name"));
				role.setAttribute("Role Unique Name",resultSet.getString("ugp_rolename"));
				role.setAttribute("Role Category Key",resultSet.getString("ugp_role_category_key"));
				role.setAttribute("Role Email",resultSet.getString("ugp_email"));
				role.setAttribute("Role Owner Key",resultSet.getString("ugp_role_owner_key"));
				role.setAttribute("LDAP DN",resultSet.getString("ugp_ldap_dn"));
				role.setAttribute("Owner Email", resultSet.getString("usrmgr_usr_email"));
				role.setAttribute("Role Namespace", resultSet.getString("ugp_namespace"));
				role.setAttribute("LDAP GUID",resultSet.getString("ugp_ldap_guid"));
				role.setAttribute("ugp_data_level",resultSet.getString("ugp_data_level"));
				role.setAttribute("Role Category Name",resultSet.getString("rolecat_role_category_name"));
				role.setAttribute(RoleManagerConstants.ROLE_KEY, resultSet.getString("UGP_KEY"));
				RoleManagerUtils.updateRoleAdditionalAttributes(role, retAttrs);
				roles.add(role);
			}
		} catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
		} finally {
			// This runs on success and on failure alike; if getConnection threw, the connection is
			// null and nothing is closed.
			closeConnection(connection, findStatement, resultSet);
		}
		return roles;
	}


	/**
	 * Borrows a connection from the platform's operational data source. A SQLException is logged
	 * and rethrown unchecked, and the caller's catch then logs it again.
	 */
	private Connection getConnection() {
		Connection connection = null;
		try {
			connection = Platform.getOperationalDS().getConnection();
		} catch (SQLException e) {
            LOGGER.log(Level.SEVERE, e.getMessage(), e);
			throw new SuperRuntimeException(e);
		}
		return connection;
	}

	/**
	 * Does nothing when the connection is null, even if a statement or result set was passed. A
	 * SQLException from any close is wrapped unchecked and escapes the caller's finally block.
	 */
	private void closeConnection(Connection connection, Statement statement, ResultSet resultSet) {
		if (connection != null) {
			try {
				connection.close();
				connection = null;
				if (statement != null) {
					statement.close();
					statement = null;
				}
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (SQLException e) {
	            LOGGER.log(Level.SEVERE, e.getMessage(), e);
				throw new SuperRuntimeException(e);
			}
		}
	}

}
