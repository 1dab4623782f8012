/*
 * Maps one result-set row of the application-instance snapshot table into a new IDCEndPoint,
 * copying each column by name into its setter. ID, IAM_ENDPOINT_ID and DATA_OWNER go through
 * DaoUtils.getNullableLong instead of rs.getLong, which would read SQL NULL as 0. The text columns
 * are read with getString, which already gives null for NULL.
 */
package oracle.iam.certification.dao.jpa;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.iam.certification.vo.IDCEndPoint;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a row of CERTS_APP_INST (the snapshot of an application instance) to an IDCEndPoint.
 */
class IDCEndPointMapper implements RowMapper<IDCEndPoint> {

    @Override
    public IDCEndPoint mapRow(ResultSet rs, int rowNum) throws SQLException {
        IDCEndPoint endPoint = new IDCEndPoint();
        endPoint.setId(DaoUtils.getNullableLong(rs, "ID"));
        endPoint.setIamEndPointId(DaoUtils.getNullableLong(rs, "IAM_ENDPOINT_ID"));
        endPoint.setName(rs.getString("ENDPOINT_NAME"));
        endPoint.setNamespaceName(rs.getString("NAMESPACE_NAME"));
        endPoint.setEntityDescription(rs.getString("DESCRIPTION"));
        endPoint.setAuditObjective(rs.getString("AUDIT_OBJECTIVE"));
        endPoint.setEntityDisplayName(rs.getString("ENTITY_DISPLAY_NAME"));
        endPoint.setEntityType(rs.getString("ENTITY_TYPE"));
        endPoint.setCategory(rs.getString("CATEGORY"));
        endPoint.setDataOwner(DaoUtils.getNullableLong(rs, "DATA_OWNER"));
        return endPoint;
    }
}
