/*
 * Adds to the public administration service one creation method for each certification type and
 * scope: selected users, business units, roles, organizations, application instances and data
 * owner values. Parameter order differs between the methods, so a caller must check each
 * signature. The remaining methods are keyed by rule set name: one lists the names that have
 * trigger data, and the others count, read or delete that data or load the listener of that name.
 */
package oracle.iam.certification.internal.api;

import java.util.List;
import java.util.Set;

import oracle.iam.certification.api.CertificationAdministrationService;
import oracle.iam.certification.exception.CertificationEngineException;
import oracle.iam.certification.vo.CertificationCreationContext;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.EventTriggerData;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.identity.usermgmt.vo.User;

/**
 * The certification administration the scheduled tasks use inside the server: creating the
 * certifications of a definition, and reading and clearing the recorded object changes of event
 * listeners. A creating method returns the ids of the certifications it created; a set of user ids
 * given limits the certifications to those users, and the problems met go to the context.
 */
public interface CertificationAdministrationServiceInternal extends CertificationAdministrationService {

    /**
     * Takes whole User objects and has no user id filter, unlike the business unit variant.
     */
    List<Long> createUserCertificationsBySelectedUsers(CertificationDefinition definition, List<User> users,
                                                       String certificationCreator, CertificationCreationContext context)
        throws CertificationEngineException;

    /**
     * Scope is a list of organization keys. The filter comes after the creator here.
     */
    List<Long> createUserCertificationsByBusinessUnits(CertificationDefinition definition, List<Long> organizationIds,
                                                       String certificationCreator, Set<Long> userIdFilter,
                                                       CertificationCreationContext context)
        throws CertificationEngineException;

    /**
     * In both role methods the filter comes before the creator. A swap still fails to compile,
     * since the types differ.
     */
    List<Long> createRoleCertificationsBySelectedRoles(CertificationDefinition definition, List<Long> roleIds,
                                                       Set<Long> userIdFilter, String certificationCreator,
                                                       CertificationCreationContext context)
        throws CertificationEngineException;

    /**
     * Like the selected-roles method, but the scope is a list of organizations.
     */
    List<Long> createRoleCertificationsByOrganizations(CertificationDefinition definition, List<Long> organizationIds,
                                                       Set<Long> userIdFilter, String certificationCreator,
                                                       CertificationCreationContext context)
        throws CertificationEngineException;

    /**
     * Takes both organization keys and application instance keys to scope the certifications.
     */
    List<Long> createApplicationCertificationsByBusinessUnits(CertificationDefinition definition,
                                                              List<Long> organizationIds, List<Long> applicationInstanceIds,
                                                              String certificationCreator, Set<Long> userIdFilter,
                                                              CertificationCreationContext context)
        throws CertificationEngineException;

    /**
     * Takes users as keys rather than User objects, and has no filter parameter.
     */
    List<Long> createApplicationCertificationsBySelectedUsers(CertificationDefinition definition, List<Long> userIds,
                                                              List<Long> applicationInstanceIds, String certificationCreator,
                                                              CertificationCreationContext context)
        throws CertificationEngineException;

    /**
     * Takes the data owner values without a user list.
     */
    List<Long> createDataOwnerCertifications(CertificationDefinition definition, List<IDCEndPointAttributeValue> values,
                                             String certificationCreator, Set<Long> userIdFilter,
                                             CertificationCreationContext context)
        throws CertificationEngineException;

    /**
     * Same as the overload above, with an extra list of user keys.
     */
    List<Long> createDataOwnerCertifications(CertificationDefinition definition, List<IDCEndPointAttributeValue> values,
                                             List<Long> userIds, String certificationCreator, Set<Long> userIdFilter,
                                             CertificationCreationContext context)
        throws CertificationEngineException;

    /**
     * Returns the created certification object itself, not a list of ids.
     */
    IdentityCertification createDataOwnerCertification(CertificationDefinition definition,
                                                       List<IDCEndPointAttributeValue> values, List<Long> userIds,
                                                       String certificationCreator, Set<Long> userIdFilter,
                                                       CertificationCreationContext context)
        throws CertificationEngineException;

    /**
     * Returns the rule set names that have recorded trigger data.
     */
    List<String> getRuleSetNamesFromTriggerData() throws CertificationEngineException;

    /**
     * Returns how many trigger data entries the named rule set has.
     */
    Integer getTriggerDataCountByRuleSetName(String ruleSetName) throws CertificationEngineException;

    /**
     * Loads the listener registered under the rule set name.
     */
    EventListener loadEventListenerByRuleSetName(String ruleSetName) throws CertificationEngineException;

    /**
     * Reads the trigger data of one rule set.
     */
    List<EventTriggerData> getTriggerDataByRuleSetName(String ruleSetName) throws CertificationEngineException;

    /**
     * Deletes all trigger data of the named rule set.
     */
    void deleteTriggerDataByRuleSetName(String ruleSetName) throws CertificationEngineException;
}
