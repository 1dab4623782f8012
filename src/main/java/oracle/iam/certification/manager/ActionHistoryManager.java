package oracle.iam.certification.manager;

import java.util.List;

import oracle.iam.certification.dao.domain.IDCActionHistoryScope;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.IDCActionHistory;

/**
 * Manages action history entries for certifications.
 */
public interface ActionHistoryManager {

    /**
     * Inserts a list of actionHistories to a certification.
     * @param actionHistories list of IDCActionHistory.
     * @param actionHistoryScopeEntries list of action history scope entries.
     */
    void insertActionHistory(List<IDCActionHistory> actionHistories, List<IDCActionHistoryScope> actionHistoryScopeEntries);
    /**
     * Get the line Item Action history
     * @param certificationId certification id
     * @param lineItemId line Item Id
     * @return List<IDCActionHistory>
     */
    List<IDCActionHistory> getLineItemActionHistory(Long certificationId, Long lineItemId);

    /**
     * Get the line Item detail Action history
     * @param certificationId certification id
     * @param lineItemId line Item Id
     * @param itemId item Id
     * @param entityType item type
     * @return List<IDCActionHistory>
     */
    List<IDCActionHistory> getLineItemDetailActionHistory(Long certificationId, Long lineItemId, Long itemId, CertificationConstants.EntityType entityType);

    /**
     * Get History by Certification ID and Action
     * @param certificationId Certification ID
     * @param action Action ID
     * @return List<ActionHistory>
     */
    List<IDCActionHistory> getActionHistory(Long certificationId, Integer action);

    /**
     * Retrieves the actionHistoryScopeEntries for the actionHistory entries identified by the given certificationId and action.
     * @param certificationId id of the certification for which the history scope is retrieved
     * @param action a valid action, or null for all actions
     * @return list of actionHistoryScopeEntries for the actionHistory entries identified by the given certificationId and action.
     */
    List<IDCActionHistoryScope> getActionHistoryScope(Long certificationId, Integer action);

}
