package oracle.iam.certification.dao.jpa;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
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
import oracle.iam.certification.vo.IDCUserAccount;
import oracle.iam.certification.vo.IDCUserAccountAttribute;
import oracle.iam.certification.vo.IDCUserRole;
import oracle.iam.oimcommon.utils.ListBatcher;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DAO that writes certification snapshot rows: the *JDBC methods insert in batches through
 * JdbcTemplate, the others issue one named native query per element through the EntityManager.
 * Every method returns without writing when its list is null.
 */
public class JpaIdentityCertificationDaoImpl extends BaseJpaDao implements IdentityCertificationDao,
				XmlEncoding {

	@Override
	public void insertIDCAccountAttributesJDBC(
			final List<IDCAccountAttribute> accountAttributes) throws DataAccessException {
		if (accountAttributes == null) {
			return;
		}

		String qStr = "INSERT INTO CERTS_ACCT_ENT_ASGN("
				+ "ID, PARENT_ID, ACCOUNT_ID,ATTRIBUTE_ID, ATTRIBUTE_VALUE,IAM_ATTR_VAL_ID, UPDATEDATE, "
				+ "HIGH_PRIVILEGED,ITEM_RISK,SUMMARY_RISK,LAST_CERTIFICATION_DECISION,"
				+ "OPEN_SOD_VIOLATION, PROVISIONED_BY_MECH, PROV_BY,"
				+ "ACCESS_POLICY_NAME, REQUESTER_LOGIN,REQUEST_KEY, REQUEST_DATE,"
				+ "SHORT_DESCRIPTION, GLOSSARY_DEF,AUDIT_OBJECTIVE, DATA_OWNER, CATEGORY, ENTITY_TYPE,"
				+ "LAST_CERT_RISK, PROV_MECH_RISK, ENT_DEFN_ID,"
				+ "ATTRIBUTE_NAME, ATTRIBUTE_LABEL " + ") VALUES "
				+ " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + " )";

		JdbcTemplate jTemplate = getJdbcTemplate();

		// The empty check comes after building the SQL and fetching the template, so an empty list
		// still costs those steps but sends nothing to the database.
		if (accountAttributes.isEmpty()) {
			return;
		}

		// Splits the list into chunks of at most batchSize, so each JDBC batch holds a bounded
		// number of rows; for example 2,500 attributes with a batch size of 1,000 run as batches
		// of 1,000, 1,000 and 500.
		ListBatcher<IDCAccountAttribute> batcher = new ListBatcher<IDCAccountAttribute>(
				accountAttributes, batchSize);

		while (batcher.hasValues()) {
			// The inner setter reads from this chunk, so the index i handed to setValues is
			// relative to the chunk, not to the whole list.
			final List<IDCAccountAttribute> accountAttributeBatch = batcher.getValues();
			jTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					IDCAccountAttribute attr = accountAttributeBatch.get(i);
					// Parameter positions must follow the column list in qStr exactly; adding or
					// reordering a column means changing both the SQL text and every index after
					// it.
					ps.setObject(1, attr.getId(), Types.NUMERIC);
					ps.setObject(2, attr.getParentId(), Types.NUMERIC);
					ps.setObject(3, attr.getAccountId(), Types.NUMERIC);
					ps.setObject(4, attr.getAttributeId(), Types.NUMERIC);
					ps.setString(5, attr.getAttributeValue());
					ps.setObject(6, attr.getIamAttributeValueId(), Types.NUMERIC);
					ps.setTimestamp(7, getSQLTimestamp(attr.getUpdateDate()));
					// The boolean is sent with a NUMERIC target type, so the column receives a
					// number rather than a character flag.
					ps.setObject(8, Boolean.valueOf(attr.getHighPrivileged()), Types.NUMERIC);
					ps.setObject(9, attr.getItemRisk(), Types.NUMERIC);
					ps.setObject(10, attr.getSummaryRisk(), Types.NUMERIC);
					ps.setObject(11, attr.getLastCertificationDecision(), Types.NUMERIC);
					ps.setObject(12, attr.getOpenSodViolations(), Types.NUMERIC);
					ps.setObject(13, attr.getProvisioningMethod(), Types.NUMERIC);
					ps.setObject(14, attr.getProvisionedBy(), Types.NUMERIC);
					ps.setString(15, attr.getAccessPolicyName());
					ps.setString(16, attr.getRequesterLogin());
					ps.setObject(17, attr.getRequestKey(), Types.NUMERIC);
					ps.setTimestamp(18, getSQLTimestamp(attr.getRequestDate()));
					ps.setString(19, attr.getGlossaryShortDescription());
					ps.setString(20, attr.getGlossaryDefinition());
					ps.setString(21, attr.getAuditObjective());
					ps.setObject(22, attr.getDataOwner(), Types.NUMERIC);
					ps.setString(23, attr.getCategory());
					ps.setString(24, attr.getEntityType());
					ps.setObject(25, attr.getLastCertRisk(), Types.NUMERIC);
					ps.setObject(26, attr.getProvMechRisk(), Types.NUMERIC);
					ps.setObject(27, attr.getEntitlementDefinitionId(), Types.NUMERIC);
					ps.setString(28, attr.getAttributeName());
					ps.setString(29, attr.getAttributeLabel());
				}

				@Override
				public int getBatchSize() {
					return accountAttributeBatch.size();
				}
			});
			// Advances to the next chunk; the loop ends once hasValues reports nothing left.
			batcher.next();
		}
	}

	@Override
	public void insertIDCUserAccounts(List<IDCAccount> accounts) throws DataAccessException {

		if (accounts == null) {
			return;
		}

		for (IDCAccount acct : accounts) {
			IDCUserAccount account = new IDCUserAccount();
			account.setIDCAccount(acct);
      // Each row gets its own entity id from the sequence before the insert, so one sequence call
      // is made per account and ids are consumed even if a later insert fails.
      account.setEntityId(this.seqDao.getNextSequenceId("CERTD_USER_ACCT_SEQ"));
      // Positional parameters 1 to 12 must line up with the placeholders of the named query
      // "insertIDCUserAccount"; the values come from the wrapper built from the account.
      Query query = this.getEntityManager()
        .createNamedQuery("insertIDCUserAccount")
        .setParameter(1, account.getCertificationId())
        .setParameter(2, account.getUserId())
        .setParameter(3, account.getId())
        .setParameter(4, account.getCertified())
        .setParameter(5, account.getCertificationComments())
        .setParameter(6, account.getCertificationDate())
        .setParameter(7, account.getState())
        .setParameter(8, account.getCertifiedBy())
        .setParameter(9, account.getEntityId())
        .setParameter(10, account.getLastAction())
        .setParameter(11, account.getLastReviewerId())
        .setParameter(12, account.getLastReviewerTaskUid());
      query.executeUpdate();
		}
	}

  @Override
  public void insertIDCAccounts(List<IDCAccount> accounts) throws DataAccessException {
    
    if (accounts == null) {
      return;
    }
    // One insert statement per account, with no batching; large lists cost one round trip per
    // element.
    for (IDCAccount account : accounts) {
      // Positions 1 to 35 mirror the column order used by insertIDCAccountsJDBC, including the
      // fixed null at 23.
      Query query = this.getEntityManager()
        .createNamedQuery("insertIDCAccount")
        .setParameter(1, account.getId())
        .setParameter(2, account.getIamAccountId())
        .setParameter(3, account.getItemRisk())
        .setParameter(4, account.getSummaryRisk())
        .setParameter(5, account.getOpenSodViolations())
        .setParameter(6, account.getLastCertificationDecision())
        .setParameter(7, account.getProvisioningMethod())
        .setParameter(8, account.getProvisionedBy())
        .setParameter(9, account.getAccessPolicyName())
        .setParameter(10, account.getRequesterLogin())
        .setParameter(11, account.getRequestKey())
        .setParameter(12, account.getRequestDate(), TemporalType.TIMESTAMP)
        .setParameter(13, account.getName())
        .setParameter(14, account.getDescription())
        .setParameter(15, account.getDomain())
        .setParameter(16, account.getComments())
        .setParameter(17, account.isSuspended())
        .setParameter(18, account.isLocked())
        .setParameter(19, account.getCreateUser())
        .setParameter(20, account.getUpdateUser())
        .setParameter(21, account.getCreateDate(), TemporalType.TIMESTAMP)
        .setParameter(22, account.getUpdateDate(), TemporalType.TIMESTAMP)
        .setParameter(23, null)
        .setParameter(24, account.getAppInstanceDisplayName())
        .setParameter(25, account.getAppInstanceId())
        .setParameter(26, account.getAuditObjective())
        .setParameter(27, account.getCategory())
        .setParameter(28, account.getDataOwner())
        .setParameter(29, account.getEntityDisplayName())
        .setParameter(30, account.getEntityType())
        .setParameter(31, account.getLastCertRisk())
        .setParameter(32, account.getProvMechRisk())
        .setParameter(33, account.getItResourceTypeId())
        .setParameter(34, account.getItResourceTypeName())
        .setParameter(35, account.getAppInstanceSnapshotId());
      query.executeUpdate();
    }
  }

	@Override
	public void insertIDCAccountsJDBC(List<IDCAccount> accounts) throws DataAccessException {
		if (accounts == null) {
			return;
		}

		// Column order here fixes the parameter indexes below; ACCOUNTTYPE_ID is the 23rd column
		// and is always written as null.
		String qStr = "INSERT INTO CERTS_ACCOUNT("
				+ "ID, IAM_ACCOUNT_ID, ITEM_RISK, SUMMARY_RISK, OPEN_SOD_VIOLATION, LAST_CERTIFICATION_DECISION,"
				+ "PROVISIONED_BY_MECH, PROV_BY, ACCESS_POLICY_NAME, REQUESTER_LOGIN, REQUEST_KEY, REQUEST_DATE,"
				+ "ACCOUNT_NAME, DESCRIPTION, DOMAIN, COMMENTS, SUSPENDED, ACCOUNT_LOCKED, CREATEUSER, UPDATEUSER,"
				+ "CREATEDATE, UPDATEDATE, ACCOUNTTYPE_ID,"
				+ "ENDPOINT_NAME, ENDPOINT_ID, AUDIT_OBJECTIVE, CATEGORY," + "DATA_OWNER, ENTITY_DISPLAY_NAME, ENTITY_TYPE, LAST_CERT_RISK, PROV_MECH_RISK,"
				+ "NAMESPACEKEY, NAMESPACE_NAME," + "CERTS_APP_INST_ID"
				+ ")VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		JdbcTemplate jTemplate = getJdbcTemplate();

		if (accounts.isEmpty()) {
			return;
		}

		// Same chunking as the attribute insert: each pass sends at most batchSize rows.
		ListBatcher<IDCAccount> batcher = new ListBatcher<IDCAccount>(accounts, batchSize);

		while (batcher.hasValues()) {
			final List<IDCAccount> accountBatch = batcher.getValues();
			jTemplate.batchUpdate(qStr, new BatchPreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					IDCAccount account = accountBatch.get(i);
					ps.setObject(1, account.getId(), Types.NUMERIC);
					ps.setObject(2, account.getIamAccountId(), Types.NUMERIC);
          ps.setObject(3, account.getItemRisk(), Types.NUMERIC);
          ps.setObject(4, account.getSummaryRisk(), Types.NUMERIC);
          ps.setObject(5, account.getOpenSodViolations(), Types.NUMERIC);
          ps.setObject(6, account.getLastCertificationDecision(), Types.NUMERIC);
          ps.setObject(7, account.getProvisioningMethod(), Types.NUMERIC);
          ps.setObject(8, account.getProvisionedBy(), Types.NUMERIC);
          ps.setString(9, account.getAccessPolicyName());
          ps.setString(10, account.getRequesterLogin());
          ps.setObject(11, account.getRequestKey(), Types.NUMERIC);
          ps.setTimestamp(12, getSQLTimestamp(account.getRequestDate()));
					ps.setString(13, account.getName());
					ps.setString(14, account.getDescription());
					ps.setString(15, account.getDomain());
					ps.setString(16, account.getComments());
					// Both flags are bound with a NUMERIC target type, so they are stored as
					// numbers.
					ps.setObject(17, account.isSuspended(), Types.NUMERIC);
					ps.setObject(18, account.isLocked(), Types.NUMERIC);
					ps.setString(19, account.getCreateUser());
					ps.setString(20, account.getUpdateUser());
					ps.setTimestamp(21, getSQLTimestamp(account.getCreateDate()));
					ps.setTimestamp(22, getSQLTimestamp(account.getUpdateDate()));
					// ACCOUNTTYPE_ID is never filled by this insert; setNull needs the SQL type so
					// the driver can bind a null value.
					ps.setNull(23, Types.NUMERIC);
					ps.setString(24, account.getAppInstanceDisplayName());
					ps.setObject(25, account.getAppInstanceId(), Types.NUMERIC);
					ps.setString(26, account.getAuditObjective());
          ps.setString(27, account.getCategory());
          ps.setObject(28, account.getDataOwner(), Types.NUMERIC);
          ps.setString(29, account.getEntityDisplayName());
          ps.setString(30, account.getEntityType());
          ps.setObject(31, account.getLastCertRisk(), Types.NUMERIC);
          ps.setObject(32, account.getProvMechRisk(), Types.NUMERIC);
          ps.setObject(33, account.getItResourceTypeId(), Types.NUMERIC);
          ps.setString(34, account.getItResourceTypeName());
          ps.setObject(35, account.getAppInstanceSnapshotId(), Types.NUMERIC);
				}

				@Override
				public int getBatchSize() {
					return accountBatch.size();
				}
			});
			batcher.next();
		}
	}

	/**
	 * Performs no database work; the roles list is ignored.
	 */
	@Override
	public void insertIDCCertRoles(List<IDCRole> roles) throws DataAccessException {
  }

	@Override
	public void insertIDCCertUsers(List<IDCUser> users) throws DataAccessException {
    
    if (users == null) {
      return;
    }
    
    // One named query per user; parameter positions must match "insertIDCertUser".
    for (IDCUser idcUser : users) {
      Query query = this.getEntityManager()
        .createNamedQuery("insertIDCertUser")
        .setParameter(1, idcUser.getCertificationId())
        .setParameter(2, idcUser.getId())
        .setParameter(3, idcUser.getCertificationComments())
        .setParameter(4, idcUser.getWorksForMe())
        .setParameter(5, idcUser.getReportsToUserId());
      query.executeUpdate();
    }
  }

	@Override
	public void insertIDCCertEndPoints(List<IDCEndPoint> endPoints) throws DataAccessException {
    if (endPoints == null) {
      return;
    }
    for (IDCEndPoint ep : endPoints) {
      // The query is created first and its parameters bound in a separate step; the certification
      // date is bound as a timestamp so the time of day is kept.
      Query query = this.getEntityManager()
        .createNamedQuery("insertIDCertEndPoint");
      query
        .setParameter(1, ep.getCertificationId())
        .setParameter(2, ep.getId())
        .setParameter(3, ep.getCertifiedBy())
        .setParameter(4, ep.getCertificationDate(), TemporalType.TIMESTAMP)
        .setParameter(5, ep.getCertified())
        .setParameter(6, ep.getCertificationComments());
      query.executeUpdate();
    }
  }

	/**
	 * Performs no database work; the list passed in is ignored.
	 */
	@Override
	public void insertIDCPolicies(List<IDCPolicy> policies) throws DataAccessException {
  }

	/**
	 * Performs no database work; the list passed in is ignored.
	 */
	@Override
	public void insertIDCPolicyAttributes(List<IDCPolicyAttribute> policyAttributes) throws DataAccessException {
  }

	/**
	 * Performs no database work; the list passed in is ignored.
	 */
	@Override
	public void insertIDCRoleMembers(List<IDCUser> users) throws DataAccessException {
  }

	/**
	 * Performs no database work; the list passed in is ignored.
	 */
	@Override
	public void insertIDCRolePolicies(List<IDCPolicy> policies) throws DataAccessException {
  }

	/**
	 * Performs no database work; the list passed in is ignored.
	 */
	@Override
	public void insertIDCRolePolicyAttributes(List<IDCPolicyAttribute> policyAttributes) throws DataAccessException {
  }

	@Override
	public void insertIDCRoles(List<IDCUserRole> roles) throws DataAccessException {

		if (roles == null) {
			return;
		}
		// The raw iterator is cast element by element to IDCUserRole and used only through the
		// IDCRole getters, so the inserted columns are the role fields alone.
		for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
			IDCRole idcRole = (IDCUserRole) iterator.next();
			// Dates at positions 7, 8, 18 and 19 are bound as TIMESTAMP so the time part is kept
			// rather than truncated to a date.
			Query query = this.getEntityManager().createNamedQuery("insertIDCRole")
					.setParameter(1, idcRole.getId())
					.setParameter(2, idcRole.getIamRoleId())
					.setParameter(3, idcRole.getRoleName())
					.setParameter(4, idcRole.getRoleDescription())
					.setParameter(5, idcRole.getRoleComments())
					.setParameter(6, idcRole.getDepartment())
					.setParameter(7, idcRole.getStartDate(), TemporalType.TIMESTAMP)
					.setParameter(8, idcRole.getEndDate(), TemporalType.TIMESTAMP)
					.setParameter(9, idcRole.getJobCode())
					.setParameter(10, idcRole.getServiceDeskTicketNumber())
					.setParameter(11, idcRole.getItemRisk())
					.setParameter(12, idcRole.getBusinessApprover())
					.setParameter(13, idcRole.getTechnicalApprover())
					.setParameter(14, idcRole.getUserAssociationBusinessApprover())
					.setParameter(15, idcRole.getUserAssociationTechnicalApprover())
					.setParameter(16, idcRole.getCreateUser())
					.setParameter(17, idcRole.getUpdateUser())
					.setParameter(18, idcRole.getCreateDate(), TemporalType.TIMESTAMP)
					.setParameter(19, idcRole.getUpdateDate(), TemporalType.TIMESTAMP)
					.setParameter(20, idcRole.getAuditObjective());
			query.executeUpdate();
		}

	}

	@Override
	public void insertIDCUserAccountAttributes(List<IDCAccountAttribute> accountAttributes)
			throws DataAccessException {

    if (accountAttributes == null) {
      return;
    }
    for (IDCAccountAttribute accountAttribute : accountAttributes) {
      IDCUserAccountAttribute attr = new IDCUserAccountAttribute();
      attr.setIDCAccountAttribute(accountAttribute);
      // A fresh sequence value is drawn for every attribute before its insert and becomes
      // parameter 10.
      attr.setEntityId(this.seqDao.getNextSequenceId("CERTD_ACCT_ENT_ASGN_SEQ"));
      Query query = this.getEntityManager().createNamedQuery("insertIDCUserAccountAttribute")
        .setParameter(1, attr.getCertificationId())
        .setParameter(2, attr.getUserId())
        .setParameter(3, attr.getAccountId())
        .setParameter(4, attr.getId())
        .setParameter(5, attr.getCertified())
        .setParameter(6, attr.getCertificationComments())
        .setParameter(7, attr.getCertifiedBy())
        .setParameter(8, attr.getChangedSinceLast())
        .setParameter(9, attr.getCertificationDate())
        .setParameter(10, attr.getEntityId())
        .setParameter(11, attr.getLastAction())
        .setParameter(12, attr.getLastReviewerId())
        .setParameter(13, attr.getLastReviewerTaskUid());
      query.executeUpdate();
    }
  }

	@Override
	public void insertIDCUserRoles(List<IDCUserRole> roles) throws DataAccessException {
		if (roles == null) {
			return;
		}

		for (IDCUserRole idcUserRole : roles) {
			// The entity id is written back onto the caller's IDCUserRole objects, so callers see
			// the assigned ids after the call returns.
			idcUserRole.setEntityId(this.seqDao.getNextSequenceId("CERTDS_USER_ROLE_ASGN_SEQ"));
			// Parameter 17 carries the sequence value set just above; the request date at 13 is
			// bound as a timestamp.
			Query query = this.getEntityManager()
				  .createNamedQuery("insertIDCUserRole")
					.setParameter(1, idcUserRole.getCertificationId())
					.setParameter(2, idcUserRole.getUserId())
					.setParameter(3, idcUserRole.getId())
					.setParameter(4, idcUserRole.getCertified())
					.setParameter(5, idcUserRole.getCertificationComments())
					.setParameter(6, idcUserRole.getCertificationDate())
					.setParameter(7, idcUserRole.getSummaryRisk())
					.setParameter(8, idcUserRole.getOpenSodViolations())
					.setParameter(9, idcUserRole.getLastCertificationDecision())
					.setParameter(10, idcUserRole.getProvisioningMethod())
					.setParameter(11, idcUserRole.getRequesterLogin())
					.setParameter(12, idcUserRole.getRequestKey())
					.setParameter(13, idcUserRole.getRequestDate(), TemporalType.TIMESTAMP)
					.setParameter(14, idcUserRole.getUserRoleItemRisk())
					.setParameter(15, idcUserRole.getLastCertRisk())
					.setParameter(16, idcUserRole.getProvMechRisk())
					.setParameter(17, idcUserRole.getEntityId())
					.setParameter(18, idcUserRole.getLastAction())
					.setParameter(19, idcUserRole.getLastReviewerId())
					.setParameter(20, idcUserRole.getLastReviewerTaskUid());
			query.executeUpdate();
		}

	}

}
