/*
 * Maps one row of the role snapshot table into a new IDCRole, copying each column by name. Only
 * ID, IAM_ROLE_ID and ITEM_RISK go through the DaoUtils nullable helpers. Names, approvers and
 * users are read as text and the four dates as timestamps, and all of these read as null for SQL
 * NULL.
 */
package oracle.iam.certification.dao.jpa;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.iam.certification.vo.IDCRole;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a row of CERTS_ROLE (the snapshot of a role) to an IDCRole.
 */
class IDCRoleMapper implements RowMapper<IDCRole> {

    @Override
    public IDCRole mapRow(ResultSet rs, int rowNum) throws SQLException {
        IDCRole role = new IDCRole();
        role.setId(DaoUtils.getNullableLong(rs, "ID"));
        role.setIamRoleId(DaoUtils.getNullableLong(rs, "IAM_ROLE_ID"));
        role.setRoleName(rs.getString("ROLENAME"));
        role.setRoleDescription(rs.getString("ROLEDESCRIPTION"));
        role.setRoleComments(rs.getString("ROLECOMMENTS"));
        role.setDepartment(rs.getString("DEPARTMENT"));
        // STARTDATE, ENDDATE, CREATEDATE and UPDATEDATE are read as Timestamp, so each keeps its
        // time of day and not only its date.
        role.setStartDate(rs.getTimestamp("STARTDATE"));
        role.setEndDate(rs.getTimestamp("ENDDATE"));
        role.setJobCode(rs.getString("JOBCODE"));
        role.setServiceDeskTicketNumber(rs.getString("SERVICEDESKTICKETNUMBER"));
        role.setItemRisk(DaoUtils.getNullableInteger(rs, "ITEM_RISK"));
        role.setBusinessApprover(rs.getString("BUSINESSAPPROVER"));
        role.setTechnicalApprover(rs.getString("TECHNICALAPPROVER"));
        role.setUserAssociationBusinessApprover(rs.getString("USERASSOCIATIONBUAPPROVER"));
        role.setUserAssociationTechnicalApprover(rs.getString("USERASSOCIATIONTECHAPPROVER"));
        role.setCreateUser(rs.getString("CREATEUSER"));
        role.setUpdateUser(rs.getString("UPDATEUSER"));
        role.setCreateDate(rs.getTimestamp("CREATEDATE"));
        role.setUpdateDate(rs.getTimestamp("UPDATEDATE"));
        role.setAuditObjective(rs.getString("AUDIT_OBJECTIVE"));
        return role;
    }
}
