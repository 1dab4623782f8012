/*
 * Maps one row of the access-policy snapshot table into a new IDCPolicy. Ids and risk numbers go
 * through the DaoUtils nullable helpers, so a NULL column stays null instead of becoming 0. Text
 * columns and CREATE_DATE come straight from the result set, and getTimestamp gives null for NULL.
 */
package oracle.iam.certification.dao.jpa;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.iam.certification.vo.IDCPolicy;
import oracle.iam.oimcommon.vo.Resource;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a row of CERTS_POLICY (the snapshot of an access policy) to an IDCPolicy; its resource is
 * the application instance (ENDPOINT_ID) of the resource type (NAMESPACE_ID) it provisions.
 */
class IDCPolicyMapper implements RowMapper<IDCPolicy> {

    @Override
    public IDCPolicy mapRow(ResultSet rs, int rowNum) throws SQLException {
        IDCPolicy policy = new IDCPolicy();
        policy.setId(DaoUtils.getNullableLong(rs, "ID"));
        policy.setIamPolicyId(DaoUtils.getNullableLong(rs, "IAM_POLICY_ID"));
        // ENDPOINT_ID and NAMESPACE_ID are not set on the policy itself but on a new Resource
        // attached to it, as the resource's id and its resource type id.
        Resource resource = new Resource();
        resource.setId(DaoUtils.getNullableLong(rs, "ENDPOINT_ID"));
        resource.setResourceTypeId(DaoUtils.getNullableLong(rs, "NAMESPACE_ID"));
        policy.setResource(resource);
        policy.setName(rs.getString("POLICY_NAME"));
        policy.setDescription(rs.getString("DESCRIPTION"));
        policy.setComments(rs.getString("COMMENTS"));
        policy.setCreateUser(rs.getString("CREATE_USER"));
        policy.setCreateDate(rs.getTimestamp("CREATE_DATE"));
        policy.setItemRisk(DaoUtils.getNullableInteger(rs, "ITEM_RISK"));
        policy.setSummaryRisk(DaoUtils.getNullableInteger(rs, "SUMMARY_RISK"));
        policy.setLastCertificationDecision(DaoUtils.getNullableInteger(rs, "LAST_CERTIFICATION_DECISION"));
        policy.setAppInstanceSnapshotId(DaoUtils.getNullableLong(rs, "CERTS_APP_INST_ID"));
        return policy;
    }
}
