/*
 * Finds past certification history for one certified item. The entity type picks a named history
 * query, and the certification-side parent and child ids are first turned into IAM user, account,
 * role, policy or attribute keys by single-value lookup queries. Those keys go into a
 * position-keyed map that findCertificationHistory binds in order before running the history
 * query. For accounts and account attribute values, the certification type also decides which
 * lookups run, and for accounts it can switch the history query itself.
 */
package oracle.iam.certification.dao.jpa;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import oracle.iam.certification.dao.CertificationHistoryDao;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationHistory;

import org.springframework.dao.DataAccessException;

public class JpaCertificationHistoryDaoImpl extends BaseJpaDao implements CertificationHistoryDao
{

	/**
	 * entityType must be non-null for the switch, and certificationType must be non-null for
	 * ACCOUNT and ACCOUNT_ATTRIBUTE_VALUE because both are unboxed there.
	 */
	@Override
	public List<CertificationHistory> getCertificationHistory(Integer certificationType, CertificationConstants.EntityType entityType, 
			Long parentEntityId, Long childEntityId) throws DataAccessException
	{
		List<CertificationHistory> historyItems = null;
		String queryName = null;
		Map<Integer, Object> paramMap = new HashMap<Integer, Object>();
		switch (entityType) {
	        case ACCOUNT: 
	            queryName = "getCertificationHistoryForAccountId";
	            if (certificationType.intValue() == CertificationConstants.TYPE_ENDPOINT_ENTITLEMENT) {
	            	// Endpoint entitlement certifications find the user from both ids, child first
	            	// and then parent, and translate the child id into the IAM account id.
	            	paramMap.put(1, findLongByQuery("getIAMUserIdUserAcctByEntityParentEntityId", childEntityId, parentEntityId));
	            	paramMap.put(2, findLongByQuery("getIAMAccountIdByAccountId", childEntityId));
	            } else if (certificationType.intValue() == CertificationConstants.TYPE_DATA_OWNER) {
	            	// Data owner certifications use the entitlement-assignment variants of both
	            	// the history query and the lookups.
	            	queryName = "getCertificationHistoryForAccountIdEntAsgn";
	            	paramMap.put(1, findLongByQuery("getIAMUserIdEntAsgnByEntityParentEntityId", childEntityId, parentEntityId));
	            	paramMap.put(2, findLongByQuery("getIAMAccountEntAsgnIdByAccountId", childEntityId));
	            } else {
	            	// Other certification types take the user from the parent id alone.
	            	paramMap.put(1, findLongByQuery("getIAMUserIdByCertUserId", parentEntityId));
	            	paramMap.put(2, findLongByQuery("getIAMAccountIdByAccountId", childEntityId));
	            }
	            break;
	        case ACCOUNT_ATTRIBUTE_VALUE:
	            queryName = "getCertificationHistoryForAccountAttributeValueId";
	            if (certificationType.intValue() == CertificationConstants.TYPE_ENDPOINT_ENTITLEMENT) {
		            paramMap.put(1, findLongByQuery("getIAMUserIdUserAcctEntAsgnByEntityParentEntityId", childEntityId, parentEntityId));
	            } else {
	            	paramMap.put(1, findLongByQuery("getIAMUserIdByCertUserId", parentEntityId));
	            }
	            // The account, attribute id and attribute value all come from the child id, and
	            // the value is bound as a string in position 4, so history matches one exact
	            // value.
	            paramMap.put(2, findLongByQuery("getIAMAccountIdByAttributeValueId", childEntityId));
	            paramMap.put(3, findLongByQuery("getAttributeIdByAccountAttributeValueId", childEntityId));
	            paramMap.put(4, findStringByQuery("getAttributeValueByAccountAttributeValueId", childEntityId));
	            break;
	        case ROLE:
	            queryName = "getCertificationHistoryForCertificationRoleId";
	            // Role history binds the parent id as-is, with no translation to an IAM id.
	            paramMap.put(1, parentEntityId);
	            break;
	        case POLICY:
	            queryName = "getCertificationHistoryForPolicyId";
	            paramMap.put(1, findLongByQuery("getIAMRoleIdByCertRoleId", parentEntityId));
	            paramMap.put(2, findLongByQuery("getIAMPolicyIdByPolicyId", childEntityId));
	            break;
	        case POLICY_ATTRIBUTE_VALUE:
	            queryName = "getCertificationHistoryForPolicyAttributeValueId";
	            paramMap.put(1, findLongByQuery("getIAMRoleIdByCertRoleId", parentEntityId));
	            paramMap.put(2, findLongByQuery("getIAMPolicyIdByAttributeValueId", childEntityId));
	            paramMap.put(3, findLongByQuery("getAttributeIdByPolicyAttributeValueId", childEntityId));
	            paramMap.put(4, findStringByQuery("getAttributeValueByPolicyAttributeValueId", childEntityId));
	            break;
	        case USER_ROLE:
	        	queryName = "getCertificationHistoryForUserRoleId";
	            paramMap.put(1, findLongByQuery("getIAMUserIdByCertUserId", parentEntityId));
	            paramMap.put(2, findLongByQuery("getIAMRoleIdByUserRoleId", childEntityId));
	        	break;
	        case APPLICATION_INSTANCE:
	            queryName = "getCertificationHistoryForResourceId";
	            // Application instance history binds the parent id directly, as the ROLE case
	            // does.
	            paramMap.put(1, parentEntityId);
	            break;
	        case ROLE_USER:
	        	queryName = "getCertificationHistoryForRoleUserId";
	            paramMap.put(1, findLongByQuery("getIAMRoleIdByCertRoleId", parentEntityId));
	            paramMap.put(2, findLongByQuery("getIAMUserIdByRoleUserId", childEntityId));
	        	break;
	        default:
	        	queryName = null;
	            break;
		}
		
		historyItems = this.findCertificationHistory(queryName, paramMap);

		return historyItems;
	}

	/**
	 * Keys of paramMap must run 1 to n with no gaps, because the loop binds positions 1 through
	 * its size; for example POLICY puts keys 1 and 2, so ?1 and ?2 are bound.
	 */
	private List<CertificationHistory> findCertificationHistory(String queryName, Map<Integer, Object> paramMap) {
		Query query = this.getEntityManager().createNamedQuery(queryName);
		
		// positional parameters are numbered from 1
		for (int i=1; i<=paramMap.keySet().size(); i++) {
			query.setParameter(i, paramMap.get(i));
		}
		
		DaoUtils.setQueryHints(query);
		return query.getResultList();
	}
	
	/**
	 * Binds the single id as ?1 and reduces the result list to one Long with
	 * DaoUtils.getLongFromResultList.
	 */
	private Long findLongByQuery(String queryName, Long parameter) {
		Query query = this.getEntityManager().createNamedQuery(queryName);
		query.setParameter(1, parameter);
		return DaoUtils.getLongFromResultList(query.getResultList());
	}
	
	/**
	 * Argument order follows the query's placeholders; the callers pass the child id as ?1 and the
	 * parent id as ?2.
	 */
	private Long findLongByQuery(String queryName, Long parameter1, Long parameter2) {
		Query query = this.getEntityManager().createNamedQuery(queryName);
		query.setParameter(1, parameter1);
		query.setParameter(2, parameter2);
		return DaoUtils.getLongFromResultList(query.getResultList());
	}

	/**
	 * Same as the Long lookup, but it reads the single result as a String, which is used for
	 * attribute values.
	 */
	private String findStringByQuery(String queryName, Long parameter) {
		Query query = this.getEntityManager().createNamedQuery(queryName);
		query.setParameter(1, parameter);
		return DaoUtils.getStringFromResultList(query.getResultList());
	}
}
