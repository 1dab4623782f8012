package oracle.iam.certification.manager;

import java.util.List;

import oracle.iam.certification.vo.EventTriggerData;
import oracle.iam.certification.vo.ModifiedUser;
import oracle.rules.rl.exceptions.RLException;
import oracle.rules.sdk2.exception.SDKException;

/**
 * Manages the Operation Based Rules aspect of IDC.
 */
public interface OBRManager {

    /**
     * Interface fields are implicitly public, static and final, so these modifiers change nothing.
     * The values are shared by every implementation.
     */
    static final String OBR_MANAGER_DF_NAME = "UserModDecisionFunction";
    static final String OBR_MANAGER_DICT_PKG = "oracle.iam.certification.rules";
    static final String OBR_MANAGER_CUSTOM_DICT_NAME = "EventListenerCustom";
    static final String OBR_MANAGER_BASE_DICT_NAME = "EventListenerBase";

    /**
     * Triggers the processing of user modificiations captured in the event.  The rules
     * engine will perform the following:
     *
     *   1. Evaluate base modifications that are found on the user entity
     *   2. Evaluate custom modifications that are found on the user entity
     *   3. Evaluate any dependent objects found on the various add, modify and delete events logged
     *      against the user object.
     *
     * @param modifiedUser an entity that contains the user with associated modifications captured.
     *
     * @throws RLException is thrown if there is invalid rules configuration - i.e. omitting KEY on operation based rules
     * @throws SDKException is thrown for general execution errors
     */
    void processModifiedUser(ModifiedUser modifiedUser) throws RLException, SDKException;

    /**
     * Returns a boxed Integer, unlike the primitive counts in the other managers.
     */
    Integer getTriggerDataCountByRuleSetName(String ruleSetName);

    List<EventTriggerData> getTriggerDataByRuleSetName(String ruleSetName);

    List<String> getRuleSetNamesFromTriggerData();

    /**
     * The three delete methods narrow their scope step by step: one object id, one rule set name,
     * then everything.
     */
    void deleteTriggerDataByObjectId(String objectId);

    void deleteTriggerDataByRuleSetName(String ruleSetName);

    /**
     * Takes no argument and is scoped to all trigger data.
     */
    void deleteAllTriggerData();
}
