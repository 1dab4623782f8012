package oracle.iam.certification.dao.jpa;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import oracle.iam.certification.dao.IdentityCertificationDao;
import oracle.iam.certification.dao.XmlEncoding;
import oracle.iam.certification.vo.IDCAccount;
import oracle.iam.certification.vo.IDCAccountAttribute;
import oracle.iam.certification.vo.IDCEndPoint;
import oracle.iam.certification.vo.IDCPolicy;
import oracle.iam.certification.vo.IDCPolicyAttribute;
import oracle.iam.certification.vo.IDCRole;
import oracle.iam.certification.vo.IDCUser;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.oimcommon.utils.ListBatcher;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Identity-certification rows are written with a mix of JPA named queries and batched JdbcTemplate
 * inserts. Many methods in the interface have empty bodies or return null.
 */
public class JpaIdentityCertificationDaoImpl extends BaseJpaDao implements IdentityCertificationDao, XmlEncoding{

    /**
     * This runs one native named query per user, so n users cost n round trips. Null input does
     * nothing.
     */
    @Override
    public void insertIDCUsers(List<IDCUser> users) throws DataAccessException {
        if (users != null) {
            for (IDCUser idcUser : users) {
                // The positional parameters must follow the column order of the insertIDCUser
                // named query. Positions 27, 28 and 30 are bound as TIMESTAMP so that their time
                // of day is kept.
                Query query = getEntityManager()
                        .createNamedQuery("insertIDCUser")
                        .setParameter(1, idcUser.getId())
                        .setParameter(2, idcUser.getIamUserId())
                        .setParameter(3, idcUser.getSummaryRisk())
                        .setParameter(4, idcUser.getRoleSummaryRisk())
                        .setParameter(5, idcUser.getAccountSummaryRisk())
                        .setParameter(6, idcUser.getEntitlementSummaryRisk())
                        .setParameter(7, idcUser.getUserName())
                        .setParameter(8, idcUser.getFirstName())
                        .setParameter(9, idcUser.getLastName())
                        .setParameter(10, idcUser.getMiddleName())
                        .setParameter(11, idcUser.getStreet())
                        .setParameter(12, idcUser.getCity())
                        .setParameter(13, idcUser.getStateOrProvince())
                        .setParameter(14, idcUser.getZipOrPostalCode())
                        .setParameter(15, idcUser.getCountryOrRegion())
                        .setParameter(16, idcUser.getFax())
                        .setParameter(17, idcUser.getPhone())
                        .setParameter(18, idcUser.getExtension())
                        .setParameter(19, idcUser.getComments())
                        .setParameter(20, idcUser.getSuspendedDate())
                        .setParameter(21, idcUser.getUserData())
                        .setParameter(22, idcUser.getStartDate())
                        .setParameter(23, idcUser.getEndDate())
                        .setParameter(24, idcUser.getEmployeeId())
                        .setParameter(25, idcUser.getEmployeeType())
                        .setParameter(26, idcUser.getCreateUser())
                        .setParameter(27, idcUser.getCreateDate(),
                                TemporalType.TIMESTAMP)
                        .setParameter(28, idcUser.getUpdateDate(),
                                TemporalType.TIMESTAMP)
                        .setParameter(29, idcUser.getServiceDeskTicketNumber())
                        .setParameter(30, idcUser.getDeletedDate(),
                                TemporalType.TIMESTAMP)
                        .setParameter(31, idcUser.getCustomProperty1())
                        .setParameter(32, idcUser.getCustomProperty2())
                        .setParameter(33, idcUser.getCustomProperty3())
                        .setParameter(34, idcUser.getCustomProperty4())
                        .setParameter(35, idcUser.getCustomProperty5())
                        .setParameter(36, idcUser.getCustomProperty6())
                        .setParameter(37, idcUser.getCustomProperty7())
                        .setParameter(38, idcUser.getCustomProperty8())
                        .setParameter(39, idcUser.getCustomProperty9())
                        .setParameter(40, idcUser.getCustomProperty10())
                        .setParameter(41, idcUser.getCustomProperty11())
                        .setParameter(42, idcUser.getCustomProperty12())
                        .setParameter(43, idcUser.getCustomProperty13())
                        .setParameter(44, idcUser.getCustomProperty14())
                        .setParameter(45, idcUser.getCustomProperty15())
                        .setParameter(46, idcUser.getCustomProperty16())
                        .setParameter(47, idcUser.getCustomProperty17())
                        .setParameter(48, idcUser.getCustomProperty18())
                        .setParameter(49, idcUser.getCustomProperty19())
                        .setParameter(50, idcUser.getCustomProperty20())
                        .setParameter(51, idcUser.getUpdateUser())
                        .setParameter(52, idcUser.getMobile())
                        .setParameter(53, idcUser.getPager())
                        .setParameter(54, idcUser.getTitle())
                        .setParameter(55, idcUser.getPrimaryEmail())
                        .setParameter(56, idcUser.getSecondaryEmail())
                        .setParameter(57, idcUser.getOfficeName())
                        .setParameter(58, idcUser.getDescription())
                        .setParameter(59, idcUser.getManager())
                        .setParameter(60, idcUser.getBusinessApprover())
                        .setParameter(61, idcUser.getTechnicalApprover())
                        .setParameter(62, idcUser.getDelegate())
                        .setParameter(63, idcUser.getJobCodes())
                        .setParameter(64, idcUser.getLocation())
                        .setParameter(65, idcUser.getOrganizationName())
                        .setParameter(66, idcUser.getDepartment())
                        .setParameter(67, idcUser.getGenerationQualifier())
                        .setParameter(68, idcUser.getIdentityStatus()
                                .toString())
                        .setParameter(69, idcUser.getCommonName()).setParameter(70, idcUser.getAccountLocked());
                // Each user is written in its own executeUpdate call. If one fails, the users
                // before it have already been sent inside the current transaction.
                query.executeUpdate();
            }
        }
    }

    /**
     * This inserts the same certs_user columns as insertIDCUsers, but sends the rows as batched
     * JDBC statements in groups of batchSize instead of one JPA update per user.
     */
    @Override
    public void insertIDCUsersJDBC(List<IDCUser> users) throws DataAccessException {
        // Null input returns at once. An empty list is handled by the check further down, and no
        // batch is sent for it.
        if (users == null) {
            return;
        }
        // There are 70 columns and 70 placeholders. Each setter index below must match the
        // position of its column in this list, so any new column has to be added in both places in
        // the same order.
        String qStr = "insert into certs_user (id, iam_user_id, summary_risk, role_summary_risk,"
                + "account_summary_risk, entitlement_summary_risk,"
                + "userName, firstName, lastName, middleName, street, city,"
                + "stateOrProvince, zipOrPostalCode, countryOrRegion, fax, phone, extension,"
                + "comments, suspendedDate, userData, startDate, endDate, employeeId,"
                + "employeeType, createUser, createDate, updateDate, serviceDeskTicketNumber, deleteddate,"
                + "customProperty1, customProperty2,  customProperty3, customProperty4, customProperty5,"
                + "customProperty6,  customProperty7,  customProperty8, customProperty9, customProperty10,"
                + "customProperty11, customProperty12,  customProperty13, customProperty14, customProperty15,"
                + "customProperty16,  customProperty17,  customProperty18, customProperty19, customProperty20,"
                + "updateUser, mobile, pager, title, primaryEmail, secondaryEmail, officeName, description,"
                + "manager, businessApprover, technicalApprover, delegate, jobCodes, user_location,"
                + "organization_name, department, generation_qualifier, id_status, common_name, account_locked)"
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        JdbcTemplate jTemplate = getJdbcTemplate();

        // A non-empty list is needed here because the batcher is only created when there is at
        // least one user.
        if ((users != null) && (!users.isEmpty())) {
            // With batchSize 100 and 250 users, this sends three JDBC batches of 100, 100 and 50
            // rows.
            ListBatcher batcher = new ListBatcher(users, batchSize);
            while (batcher.hasValues()) {
                // Each pass takes one slice of at most batchSize users. The slice is final so that
                // the anonymous setter can read it.
                final List<IDCUser> userBatch = (List) batcher.getValues();
                jTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        // The index i runs from 0 to getBatchSize() - 1 and is relative to the
                        // current slice, not to the full input list.
                        IDCUser idcUser = userBatch.get(i);
                        // The third argument is a java.sql.Types code: 2 is NUMERIC, so the driver
                        // binds these ids and risk values as numbers even when the getter returns
                        // null.
                        ps.setObject(1, idcUser.getId(), 2);
                        ps.setObject(2, idcUser.getIamUserId(), 2);
                        ps.setObject(3, idcUser.getSummaryRisk(), 2);
                        ps.setObject(4, idcUser.getRoleSummaryRisk(), 2);
                        ps.setObject(5, idcUser.getAccountSummaryRisk(), 2);
                        ps.setObject(6, idcUser.getEntitlementSummaryRisk(),
                                2);
                        ps.setString(7, idcUser.getUserName());
                        ps.setString(8, idcUser.getFirstName());
                        ps.setString(9, idcUser.getLastName());
                        ps.setString(10, idcUser.getMiddleName());
                        ps.setString(11, idcUser.getStreet());
                        ps.setString(12, idcUser.getCity());
                        ps.setString(13, idcUser.getStateOrProvince());
                        ps.setString(14, idcUser.getZipOrPostalCode());
                        ps.setString(15, idcUser.getCountryOrRegion());
                        ps.setString(16, idcUser.getFax());
                        ps.setString(17, idcUser.getPhone());
                        ps.setString(18, idcUser.getExtension());
                        ps.setString(19, idcUser.getComments());
                        // Date fields go through getSQLTimestamp, so they are stored with their
                        // time of day rather than as bare dates.
                        ps.setTimestamp(20,
                                getSQLTimestamp(idcUser.getSuspendedDate()));
                        ps.setString(21, idcUser.getUserData());
                        ps.setTimestamp(22,
                                getSQLTimestamp(idcUser.getStartDate()));
                        ps.setTimestamp(23,
                                getSQLTimestamp(idcUser.getEndDate()));
                        ps.setString(24, idcUser.getEmployeeId());
                        ps.setString(25, idcUser.getEmployeeType());
                        ps.setString(26, idcUser.getCreateUser());
                        ps.setTimestamp(27,
                                getSQLTimestamp(idcUser.getCreateDate()));
                        ps.setTimestamp(28,
                                getSQLTimestamp(idcUser.getUpdateDate()));
                        ps.setString(29, idcUser.getServiceDeskTicketNumber());
                        ps.setTimestamp(30,
                                getSQLTimestamp(idcUser.getDeletedDate()));
                        ps.setString(31, idcUser.getCustomProperty1());
                        ps.setString(32, idcUser.getCustomProperty2());
                        ps.setString(33, idcUser.getCustomProperty3());
                        ps.setString(34, idcUser.getCustomProperty4());
                        ps.setString(35, idcUser.getCustomProperty5());
                        ps.setString(36, idcUser.getCustomProperty6());
                        ps.setString(37, idcUser.getCustomProperty7());
                        ps.setString(38, idcUser.getCustomProperty8());
                        ps.setString(39, idcUser.getCustomProperty9());
                        ps.setString(40, idcUser.getCustomProperty10());
                        ps.setString(41, idcUser.getCustomProperty11());
                        ps.setString(42, idcUser.getCustomProperty12());
                        ps.setString(43, idcUser.getCustomProperty13());
                        ps.setString(44, idcUser.getCustomProperty14());
                        ps.setString(45, idcUser.getCustomProperty15());
                        ps.setString(46, idcUser.getCustomProperty16());
                        ps.setString(47, idcUser.getCustomProperty17());
                        ps.setString(48, idcUser.getCustomProperty18());
                        ps.setString(49, idcUser.getCustomProperty19());
                        ps.setString(50, idcUser.getCustomProperty20());
                        ps.setString(51, idcUser.getUpdateUser());
                        ps.setString(52, idcUser.getMobile());
                        ps.setString(53, idcUser.getPager());
                        ps.setString(54, idcUser.getTitle());
                        ps.setString(55, idcUser.getPrimaryEmail());
                        ps.setString(56, idcUser.getSecondaryEmail());
                        ps.setString(57, idcUser.getOfficeName());
                        ps.setString(58, idcUser.getDescription());
                        ps.setString(59, idcUser.getManager());
                        ps.setString(60, idcUser.getBusinessApprover());
                        ps.setString(61, idcUser.getTechnicalApprover());
                        ps.setString(62, idcUser.getDelegate());
                        ps.setString(63, idcUser.getJobCodes());
                        ps.setString(64, idcUser.getLocation());
                        ps.setString(65, idcUser.getOrganizationName());
                        ps.setString(66, idcUser.getDepartment());
                        ps.setString(67, idcUser.getGenerationQualifier());
                        // toString is called on the identity status, so a user whose status is
                        // null makes this throw and fails the whole batch.
                        ps.setString(68, idcUser.getIdentityStatus()
                                .toString());
                        ps.setString(69, idcUser.getCommonName());
                        // Type code 12 is VARCHAR, so the account-locked value is bound as text
                        // rather than as the numeric type used for the id columns above.
                        ps.setObject(70, idcUser.getAccountLocked(), 12);
                    }

                    public int getBatchSize() {
                        // The row count must match the slice size so that get(i) in setValues
                        // stays in range.
                        return userBatch.size();
                    }
                });
                // This advances to the next slice. Without it, hasValues would stay true and the
                // same slice would be inserted again on every pass.
                batcher.next();
            }
        }
    }


    /**
     * This assigns a sequence id to every endpoint and then inserts the endpoints into
     * CERTS_APP_INST in batches of batchSize.
     */
    @Override
    public void insertIDCEndPointsJDBC(List<IDCEndPoint> endPoints) throws DataAccessException {
        // A null or empty list returns at once, before the SQL text or a template is built.
        if ((endPoints == null) || (endPoints.isEmpty())) {
            return;
        }
        // There are 17 columns and 17 placeholders. The order here must match the parameter
        // indexes set below.
        String qStr = "INSERT INTO CERTS_APP_INST  (ID, IAM_ENDPOINT_ID, ENDPOINT_NAME, NAMESPACE_NAME, DESCRIPTION,   CREATEUSER, CREATEDATE, UPDATEUSER, UPDATEDATE, ITEM_RISK,   RISK_UPDATE_DATE, NAMESPACE_ID, AUDIT_OBJECTIVE, ENTITY_DISPLAY_NAME, ENTITY_TYPE,   CATEGORY, DATA_OWNER)VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";


        JdbcTemplate jTemplate = getJdbcTemplate();

        ListBatcher batcher = new ListBatcher(endPoints, batchSize);
        while (batcher.hasValues()) {
            // Each slice is bound to its own setter, so every JDBC batch has at most batchSize
            // rows.
            final List<IDCEndPoint> endPointBatch = (List) batcher.getValues();
            jTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {
                public void setValues(PreparedStatement ps, int i) throws SQLException {
                    IDCEndPoint ep = endPointBatch.get(i);
                    // each endpoint gets a fresh id from the sequence before it is written
                    ep.setId(JpaIdentityCertificationDaoImpl.this.seqDao.getNextSequenceId("CERTS_APP_INST_SEQ"));
                    ps.setObject(1, ep.getId(), 2);
                    ps.setObject(2, ep.getIamEndPointId(), 2);
                    ps.setString(3, ep.getName());
                    ps.setString(4, ep.getNamespaceName());
                    ps.setString(5, ep.getEntityDescription());
                    ps.setString(6, ep.getCreatedBy());
                    ps.setTimestamp(7,
                            JpaIdentityCertificationDaoImpl.this.getSQLTimestamp(ep.getCreateDate()));
                    ps.setString(8, ep.getUpdatedBy());
                    ps.setTimestamp(9,
                            JpaIdentityCertificationDaoImpl.this.getSQLTimestamp(ep.getUpdateDate()));
                    ps.setObject(10, ep.getItemRisk(), 2);
                    ps.setTimestamp(11, JpaIdentityCertificationDaoImpl.this
                            .getSQLTimestamp(ep.getRiskUpdateDate()));
                    // Parameter 12 fills NAMESPACE_ID from the same getter as parameter 2, so both
                    // columns always hold the same value.
                    ps.setObject(12, ep.getIamEndPointId(), 2);
                    ps.setString(13, ep.getAuditObjective());
                    ps.setString(14, ep.getEntityDisplayName());
                    ps.setString(15, ep.getEntityType());
                    ps.setString(16, ep.getCategory());
                    ps.setObject(17, ep.getDataOwner(), 2);
                }

                // This returns the slice size, so get(i) above never reads past the current slice.
                public int getBatchSize() {
                    return endPointBatch.size();
                }
            });
            // This moves on to the next slice of endpoints. The loop relies on it to end.
            batcher.next();
        }
    }

    /**
     * This method has an empty body and writes nothing.
     */
    @Override
    public void updateAccountAttributeComments(
            IDCAccountAttribute idcAccountAttribute) throws DataAccessException {

    }

    @Override
    public void updateAccountComments(IDCAccount idcAccount) throws DataAccessException {

    }

    @Override
    public void updatePolicyAttributeComments(
            IDCPolicyAttribute idcPolicyAttribute) throws DataAccessException {

    }

    @Override
    public void updateRoleComments(IDCRole idcRole) throws DataAccessException {

    }

    @Override
    public void updateRolePolicyComments(IDCPolicy idcPolicy) throws DataAccessException {

    }

    @Override
    public void updateUserComments(IDCUser idcUser) throws DataAccessException {

    }

    /**
     * The certType value chooses which named query sets the task UID. Only 3, 12, 16 and 32 are
     * matched, and any other value leaves the name empty.
     */
    @Override
    public void updateCertificationTaskUID(Long certId, String taskUID,
            int certType) throws DataAccessException {
        // pick the named update query matching the certification type
        String namedQuery = "";
        if (3 == certType) {
            namedQuery = "updateIDCCertUserTaskUID";
        }
        else if (12 == certType) {
            namedQuery = "updateIDCCertRolesTaskUID";
        }
        else if (16 == certType) {
            namedQuery = "updateIDCCertEndPointTaskUID";
        }
        else if (32 == certType) {
            namedQuery = "updateIDCCertAttributeValuesTaskUID";
        }
        // Parameter 1 is the new task UID and parameter 2 is the certification id, so the named
        // queries must use that order.
        Query query = getEntityManager().createNamedQuery(namedQuery)
                .setParameter(1, taskUID)
                .setParameter(2, certId);
        query.executeUpdate();
    }


    /**
     * This always returns null.
     */
    @Override
    public List<IdentityCertification> findCertificationsByIds(
            List<Long> ids) throws DataAccessException {
        return null;
    }

    /**
     * This method has an empty body and writes nothing.
     */
    @Override
    public void updateUserRoleRemediationStatus(IDCRole role)
            throws DataAccessException {

    }

    @Override
    public void updateRolePolicyAttributeRemediationStatus(
            IDCPolicyAttribute pa) throws DataAccessException {

    }

    @Override
    public void updateRoleRemediationStatus(IDCRole role)
            throws DataAccessException {

    }

    @Override
    public void updateRolePolicyRemediationStatus(IDCPolicy policy)
            throws DataAccessException {

    }

    @Override
    public void updateUserAccountAttributeRemediationStatus(IDCAccountAttribute aa)
            throws DataAccessException {

    }

    @Override
    public void updateUserAccountRemediationStatus(IDCAccount account)
            throws DataAccessException {

    }

    @Override
    public void updateAllUserAccountAttributesRemediationStatus(
            IDCAccount account) throws DataAccessException {

    }

    /**
     * This always returns null.
     */
    @Override
    public List<Long> getUserCertificationsByIAMRoleId(Long iamRoleId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public List<Long> getRoleEntitlementCertificationsByIAMRoleId(
            Long iamRoleId, Integer remediationStatus)
            throws DataAccessException {
        return null;
    }

    @Override
    public void updateAllRolePolicyAttributesRemediationStatus(IDCPolicy policy)
            throws DataAccessException {

    }

    @Override
    public List<Long> getCertificationsByAccountIdAndState(Long iamAccountId,
            Integer certificationState, Integer remediationStatus)
            throws DataAccessException {
        return null;
    }

    @Override
    public List<IDCAccount> getIDCAccountsByIamAccountIdAndRemediationStatus(
            Long iamAccountId, Integer remediationStatus)
            throws DataAccessException {
        return null;
    }

    @Override
    public List<IDCAccountAttribute> getIDCAccountAttributesByCertificationAndRemediationStatus(
            Long certificationId, Long accountId, Long userId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public List<IDCAccount> getIDCAccountsByCertificationIdAndRemediationStatus(
            Long certificationId, Integer remediationStatus)
            throws DataAccessException {
        return null;
    }

    /**
     * This always returns null, not zero.
     */
    @Override
    public Long getTotalPolicyAttributesInRemediationStatus(
            Long certificationId, Integer remediationStatus)
            throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalMembersInRemediationStatus(Long certificationId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalAccountsInRemediationStatus(Long certificationId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalRolesInRemediationStatus(Long certificationId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalPoliciesInRemediationStatus(Long certificationId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalRoleMembersInRemediationStatus(Long certificationId,
            Long roleId, Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalRolePoliciesInRemediationStatus(Long certificationId,
            Long roleId, Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalUserRolesInRemediationStatus(Long certificationId,
            Integer remediationStatus) throws DataAccessException {
        return null;
    }

    @Override
    public Long getTotalPolicyAttributesInCertificationStatus(
            Long certificationId, Integer certificationStatus)
            throws DataAccessException {
        return null;
    }
}
