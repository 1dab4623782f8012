/*
 * Declares read-only counting queries for certification progress statistics. Most methods come in
 * Total and Complete pairs for each kind of item. Certification-wide methods take a certification
 * id and a task uid. Entity-scoped methods take an entity id and a certification id, and add the
 * task uid only on the Complete side. Several methods return maps keyed by Long id, so one call
 * can cover many certifications or entities. DataAccessException is an unchecked Spring exception,
 * so declaring it is informational, and methods that omit it can still throw it.
 */
package oracle.iam.certification.dao;

import java.util.List;
import java.util.Map;

import oracle.iam.certification.dao.domain.EntitlementCertificationEntEntityStats;
import oracle.iam.certification.dao.domain.EntitlementCertificationEntityStats;
import oracle.iam.certification.dao.domain.UserCertificationEntityStats;
import oracle.iam.certification.dao.domain.UserCertificationUserEntityStats;

import org.springframework.dao.DataAccessException;

public interface CertificationStatsDao {

	/**
	 * Returns the entity ids themselves rather than a count, and there is no matching
	 * getUserTotal. The same shape recurs for the role, application instance and entitlement
	 * definition id methods below.
	 */
	List<Long> getUserEntityIds(long certificationId, String taskUid) throws DataAccessException;

    long getUserComplete(long certificationId, String taskUid) throws DataAccessException;

    long getAccountTotal(long certificationId, String taskUid) throws DataAccessException;

    long getAccountComplete(long certificationId, String taskUid) throws DataAccessException;

    long getEntitlementAsgnTotal(long certificationId, String taskUid) throws DataAccessException;

    long getEntitlementAsgnComplete(long certificationId, String taskUid) throws DataAccessException;

    /**
     * Entity id comes first and certification id second, the reverse of the ByRoleId, ByAppInstId
     * and ByEntDefnId methods. Both are long, so swapped arguments compile without warning. The
     * Total side omits taskUid while the Complete side requires it.
     */
    long getUserRoleAsgnTotal(long entityId, long certId) throws DataAccessException;

    long getUserRoleAsgnComplete(long entityId, long certId, String taskUid) throws DataAccessException;

    long getUserAcctTotal(long entityId, long certId) throws DataAccessException;

    long getUserAcctComplete(long entityId, long certId, String taskUid) throws DataAccessException;

    long getUserEntAsgnTotal(long entityId, long certId) throws DataAccessException;

    long getUserEntAsgnComplete(long entityId, long certId, String taskUid) throws DataAccessException;

    long getRoleAsgnInUserTotal(long certificationId, String taskUid) throws DataAccessException;

    long getRoleAsgnInUserComplete(long certificationId, String taskUid) throws DataAccessException;

    /**
     * Here the certification id comes first and the role id second. DataAccessException is not
     * declared, but as an unchecked exception it can still propagate.
     */
    long getTotalRoleAsgnByRoleId(long certificationId, long roleId);

    long getCompleteRoleAsgnByRoleId(long certificationId, long roleId, String taskUid);

    long getTotalAccountByAppInstId(long certificationId, long appInstId);

    long getCompleteAccountByAppInstId(long certificationId, long appInstId, String taskUid);

    long getTotalEntAsgnByEntDefnId(long certificationId, long entDefnId);

    long getCompleteEntAsgnByEntDefnId(long certificationId, long entDefnId, String taskUid);

    /**
     * This method retrieves the actual role definitions for a given certificationId using the IDCRole entities that are tied to the certificationId.
     * 
     * @param certificationId
     * @param taskUid
     * @return
     */
    List<Long> getRoleEntityIds(long certificationId, String taskUid) throws DataAccessException;

    long getRoleComplete(long certificationId, String taskUid) throws DataAccessException;

    long getPolicyTotal(long certificationId, String taskUid) throws DataAccessException;

    long getPolicyComplete(long certificationId, String taskUid) throws DataAccessException;

    long getPolicyEntitlementDefnTotal(long certificationId, String taskUid) throws DataAccessException;

    long getPolicyEntitlementDefnComplete(long certificationId, String taskUid) throws DataAccessException;

    long getRoleRoleAsgnTotal(long entityId, long certId) throws DataAccessException;

    long getRoleRoleAsgnComplete(long entityId, long certId, String taskUid) throws DataAccessException;

    long getRolePolicyTotal(long entityId, long certId) throws DataAccessException;

    long getRolePolicyComplete(long entityId, long certId, String taskUid) throws DataAccessException;

    long getRolePolicyEntDefnTotal(long entityId, long certId) throws DataAccessException;

    long getRolePolicyEntDefnComplete(long entityId, long certId, String taskUid) throws DataAccessException;

    long getRoleAsgnInRoleTotal(long certificationId, String taskUid) throws DataAccessException;

    long getRoleAsgnInRoleComplete(long certificationId, String taskUid) throws DataAccessException;

    /**
     * This method retrieves the actual application instance definitions for a given certificationId using the IDCApplicationInstance entities that are tied to the certificationId.
     * 
     * @param certificationId
     * @return
     */
    List<Long> getAppInstEntityIds(long certificationId, String taskUid) throws DataAccessException;

    long getAppInstComplete(long certificationId, String taskUid) throws DataAccessException;

    long getAppInstAcctTotal(long entityId, long certId) throws DataAccessException;

    long getAppInstAcctComplete(long entityId, long certId, String taskUid) throws DataAccessException;

    long getAppInstEntAsgnTotal(long entityId, long certId) throws DataAccessException;

    long getAppInstEntAsgnComplete(long entityId, long certId, String taskUid) throws DataAccessException;

    List<Long> getEntDefnEntityIds(long certificationId, String taskUid) throws DataAccessException;

    long getEntDefnComplete(long certificationId, String taskUid) throws DataAccessException;

    long getEntCertEntAsgnTotal(long certificationId, String taskUid) throws DataAccessException;

    long getEntCertEntAsgnComplete(long certificationId, String taskUid) throws DataAccessException;

    long getEntDefnEntAsgnTotal(long entityId, long certId) throws DataAccessException;

    long getEntDefnEntAsgnComplete(long entityId, long certId, String taskUid) throws DataAccessException;
    
    /**
     * Returns one stats object for a single certification and task. getEntitlementCertStatsMap
     * below instead batches by certification id and takes no task uid.
     */
    public EntitlementCertificationEntityStats getEntitlementCertificationStats(long certificationId, String taskUid) throws DataAccessException;

	Map<Long, EntitlementCertificationEntityStats> getEntitlementCertStatsMap(List<Long> entCertIds) throws DataAccessException;

	/**
	 * Takes the id list first and the certification id second as a primitive long.
	 * getUserCertificationUserStats below takes a boxed Long certification id first, so mind the
	 * order when switching between the two.
	 */
	Map<Long, EntitlementCertificationEntEntityStats> getEntitlementCertificationEntStats(List<Long> entEntityIds, long certificationId, String taskUid) throws DataAccessException;

	Map<Long, UserCertificationEntityStats> getUserCertStatsMap(List<Long> userCertIds);

	Map<Long, UserCertificationUserEntityStats> getUserCertificationUserStats(Long certificationId, List<Long> userEntityIds, String taskUid);

	/**
	 * Looks up stats by task uid alone, with no certification id, unlike the map-returning user
	 * method above, which is keyed by certification ids.
	 */
	public UserCertificationEntityStats getUserCertTaskStats(String taskUid);
}
