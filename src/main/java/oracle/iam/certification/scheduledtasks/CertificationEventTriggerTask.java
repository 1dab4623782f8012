/*
 * Runs as a scheduled job that turns accumulated event trigger data into certifications, one rule
 * set at a time. For each rule set name that has trigger data, it loads the matching event
 * listener, gathers the object IDs from that rule set's trigger records and deletes those records.
 * It then loads the listener's certification definition and calls the administration service's
 * creation method chosen by certification type and selection criteria, passing the gathered IDs
 * along to narrow creation to the objects that raised events. Problems that keep a rule set from
 * producing certifications are collected as localized messages and thrown together as one
 * exception after every rule set has been handled. Lists of all organizations and application
 * instances are cached on the task instance once fetched.
 */
package oracle.iam.certification.scheduledtasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.certification.internal.api.CertificationAdministrationServiceInternal;
import oracle.iam.certification.resources.LRB;
import oracle.iam.certification.scheduledtasks.impl.CertificationCreationContextImpl;
import oracle.iam.certification.vo.BasicSelectionCriteria;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationCreationContext;
import oracle.iam.certification.vo.CertificationDefinition;
import oracle.iam.certification.vo.Constants;
import oracle.iam.certification.vo.EventListener;
import oracle.iam.certification.vo.EventTriggerData;
import oracle.iam.certification.vo.IDCEndPointAttributeValue;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * Scheduled task that creates certifications from the event trigger data
 * collected for registered event listeners, based on the certification type
 * of each listener's definition.
 */
public class CertificationEventTriggerTask extends TaskSupport {

  /** Logger */
  private static final Logger logger = SuperLogger.getLogger();

  /**
   * Administration service used for every trigger data, listener, definition and creation call; it
   * stays null until the setter or the lazy getter fills it.
   */
  private CertificationAdministrationServiceInternal certificationAdministrationServiceInternal;

  /**
   * Helper used to evaluate user and role selection criteria and to list all users, entitlements,
   * organizations and application instances.
   */
  private CertificationCreationTask certificationCreationTask =
      new CertificationCreationTask();

  /**
   * Key of the job parameter holding the listener names to process; its value is split on commas
   * and matched case-insensitively, while an empty value or a single asterisk means every
   * listener.
   */
  private static final String PARAM_LISTENERS_FILTER =
      "Event Listener Name List (comma separated)";
  /**
   * Lazily filled caches shared by all rule sets in one run; null means not fetched yet, as
   * handled by the getters below.
   */
  private List<Long> allAppInstanceIds = null;
  private List<Long> allOrganizationIds = null;

  @Override
  public void execute(HashMap attributes) throws Exception {

    logger.entering(this.getClass().getName(),
                    "Inside execute() method",
                    new Object[] { attributes });

    // A stop requested before the run starts returns without reading or deleting any trigger data.
    if (this.isStop()) {
      logger.logp(Level.WARNING, this.getClass().getName(), "execute",
                  LRB.getLocalizedStringByServerLocale("IAM-8040011", new String[0]));
      return;
    }

    // Passed to every creation call; the messages that decide whether the run fails are gathered
    // separately in localContext.
    CertificationCreationContext context =
      new CertificationCreationContextImpl();
    
    // Collects one localized message for each rule set that was skipped, unsupported or produced
    // nothing; if any are present after the loop, execute throws them as a single exception.
    CertificationCreationContext localContext =
      new CertificationCreationContextImpl();
    
    // Get the crawl listener filter if specified...
    boolean doFiltering = false;
    Set<String> listenersFilter = new HashSet<String>();
    if (attributes != null){
      String names = (String)attributes.get(PARAM_LISTENERS_FILTER);
      if (names != null && names.length()>0 && ! names.equals("*")){
        // The limit of 512 caps the split at 512 pieces, and empty pieces from doubled commas are
        // dropped. Names are upper-cased but not trimmed, so "alpha,,Beta" gives {ALPHA, BETA},
        // while "alpha, beta" keeps the leading space in " BETA".
        for (String name : names.split(",", 512)) {
          if (name.length()>0){
            listenersFilter.add(name.toUpperCase());
          }
        }
      }
      // Filtering turns on only when at least one non-empty name was parsed, so a null attribute
      // map or a value of only commas processes every listener.
      if (listenersFilter.size() > 0) {
        doFiltering = true;
      }
    }
    
    // Get all ruleset names for registered event listeners with trigger data
    List<String> ruleSetNames =
      this.getCertificationAdministrationServiceInternal().getRuleSetNamesFromTriggerData();
    
    // Each rule set name will be cross-referenced against a registered event listener
    for (String ruleSetName : ruleSetNames) {
      
      // Checked per rule set, so a stop leaves the rule sets not yet reached, and their trigger
      // data, untouched.
      if (this.isStop()) {
        logger.logp(Level.WARNING, this.getClass().getName(), "execute",
                    LRB.getLocalizedStringByServerLocale("IAM-8040012",
                    new String[]
                    { ruleSetName }
                  ));
        return;
      }

      boolean listenerIsDisabled = false;

      // Collect the object IDs of this rule set's trigger data
      Set<Long> triggerDataIdSet = new HashSet<Long>();
      
      // The count is taken before the records are read or deleted and is used both in messages and
      // in the max-events check below.
      Integer triggerCount =
       getCertificationAdministrationServiceInternal().getTriggerDataCountByRuleSetName(ruleSetName);

      // There may be trigger data for which there is no registered crawl listener.
      // If this is the case, we need to clean up the trigger data anyway...
      EventListener listener = null;
      // A failure to load the listener is logged and treated like a missing listener, so the rule
      // set's trigger data is still deleted and reported.
      try {
        listener =
          getCertificationAdministrationServiceInternal().loadEventListenerByRuleSetName(ruleSetName);
      } catch (Exception e) {
        __.LOGGER.logp(Level.WARNING, this.getClass().getName(),
                       "execute",
                       "IAM-8050011",
                       e);
      }
 
      if (listener == null) {
        // No crawl listener is registered, so ignore (but report) the trigger data
        localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040004",
            new String[]
            { triggerCount.toString(), ruleSetName }
          ));
      } else {
        // If this crawl listener was not included in the filter, then skip processing (don't even delete the trigger data)
        if (doFiltering && ! listenersFilter.contains(listener.getListenerName().toUpperCase())) {
          // Skipping here happens before the delete below, so trigger data for listeners outside
          // the filter stays for a later run.
          continue;
        }
        // A disabled listener leaves triggerDataIdSet empty; the flag defers its message until
        // after the delete.
        if (listener.getStatus() == EventListener.STATUS_DISABLED) {
          // This listener has been disabled, so ignore (but report) the trigger data
          listenerIsDisabled = true;
        } else {
          List<EventTriggerData> triggerData =
            getCertificationAdministrationServiceInternal().getTriggerDataByRuleSetName(ruleSetName);
          // Only object IDs are kept, and the set collapses repeated events for the same object
          // into one ID.
          for (EventTriggerData datum:triggerData) {
            triggerDataIdSet.add(new Long(datum.getObjectId()));
          }
          logger.info("Preparing to generate certification, using def " + listener.getDefinition() +
                         ", for these user IDs: " + triggerDataIdSet);
        }
      }

      // Clear even ignored trigger data from the system for this rule set
      getCertificationAdministrationServiceInternal().deleteTriggerDataByRuleSetName(ruleSetName);
      
      // Runs after the delete, so a rule set without a listener is cleared and reported but
      // creates nothing.
      if (listener == null) {
        // No certification will be created, so no more to do...
        continue;
      }

      if (listenerIsDisabled) {
        // This listener has been disabled, so ignore (but report) the trigger data
        localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040005",
            new String[]
            { triggerCount.toString(), listener.getListenerName() }
          ));
        continue;
      }
      
      // A null maximum means no limit; otherwise a count strictly above it skips creation. For
      // example, 101 records against a maximum of 100 are skipped, while exactly 100 proceed.
      if (listener.getMaxEvents() != null &&
          triggerCount > listener.getMaxEvents()) {
        // Do not evaluate trigger, since # trigger records exceeds max
        localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040006",
            new String[]
            { triggerCount.toString(), listener.getListenerName(), listener.getMaxEvents().toString() }
          ));
        continue;
      }
      
      // Last stop check before any certification is created for this rule set; this rule set's
      // trigger data has already been deleted at this point.
      if (this.isStop()) {
          logger.logp(Level.WARNING, this.getClass().getName(), "execute",
                      LRB.getLocalizedStringByServerLocale("IAM-8040013",
                      new String[]
                                  { ruleSetName }
                                ));
          return;
        }
      

      // This rule set has trigger data and is associated with a listener, so perform
      // certification creation by type
      CertificationDefinition def =
        this.getCertificationAdministrationServiceInternal().loadCertificationDefinition(listener.getDefinition());
      
      // The user, data owner and role branches read the criteria without a null check, so those
      // definitions must carry criteria; only the endpoint branch handles a null value.
      BasicSelectionCriteria criteria =
        def.getBasicSelectionCriteria();

      // First, for user certification...
      if (def.getCertificationType().intValue() == CertificationConstants.TYPE_USER) {
        // User definitions whose criteria type is not user fall through without creating anything
        // or adding a message.
        if (criteria.getCriteriaType() == Constants.SELECTION_CRITERIA_TYPE_USER) {
          if (criteria.getSearchType() == Constants.SELECTION_CRITERIA_BY_TYPE_USER) {
              // Evaluates the criteria and keeps only users that appear in this rule set's trigger
              // data, so certifications cover just the users whose events fired.
              List<Long> userIds = getFilteredUserIds(criteria, def,
                  triggerDataIdSet);
              // An empty intersection records a message instead of calling the service.
              if (userIds.size() > 0) {
                getCertificationAdministrationServiceInternal().createUserCertificationsBySelectedUsers(def,
                    certificationCreationTask.getUsers(userIds,
                    certificationCreationTask.getMinimalUserQueryAttributes(), null), null, context);
              } else {
                localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040007",
                        new String[] { listener.getListenerName() }
                  ));
              }
          } else if (criteria.getSearchType() == Constants.SELECTION_CRITERIA_BY_TYPE_BUSINESS_UNIT) {
              // Explicit organization IDs come from the criteria; without them every organization
              // is used, and the trigger IDs are handed to the service to narrow the users.
              List<Long> orgIds = getOrgIds(criteria);              
              getCertificationAdministrationServiceInternal().createUserCertificationsByBusinessUnits(
                  def, orgIds, null, triggerDataIdSet, context);
          } else {
            // Exotic case
            localContext.addMessage(
                LRB.getLocalizedStringByServerLocale("IAM-8040009",
                    new String[]
                    { listener.getListenerName(), criteria.getCriteriaType().toString(), criteria.getSearchType().toString() }
                  ));
          }
        }
      } else if (def.getCertificationType().intValue() == CertificationConstants.TYPE_ENDPOINT_ENTITLEMENT) {
        // Starts from the definition's own endpoint IDs; an application instance option of 0
        // replaces them with the cached list of all instances.
        List<Long> appInstanceIds = def.getEndPointIds();
        if (def.getConfiguration() != null && 
            def.getConfiguration().getCertifyApplicationInstanceOptions() == 0) {
          // All application instances
          appInstanceIds = getAllAppInstanceIds();
        }
        if (appInstanceIds == null) {
          appInstanceIds = new ArrayList<Long>(); // handle case where no app inst for global/org
        }
        if (criteria != null) {
          if (criteria.getCriteriaType() == Constants.SELECTION_CRITERIA_TYPE_USER) {
            if (criteria.getSearchType().equals(
                Constants.SELECTION_CRITERIA_BY_TYPE_USER)) {
              // Same trigger-based narrowing as the user certification branch, then applied to the
              // chosen application instances.
              List<Long> userIds = getFilteredUserIds(criteria, def,
                  triggerDataIdSet);
              if (userIds.size() > 0) {
                getCertificationAdministrationServiceInternal().createApplicationCertificationsBySelectedUsers(
                    def, userIds, appInstanceIds, null, context);
              } else {
                localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040007",
                        new String[] { listener.getListenerName() }
                  ));
              }
            } else if (criteria.getSearchType().equals(
                Constants.SELECTION_CRITERIA_BY_TYPE_BUSINESS_UNIT)) {
              List<Long> orgIds = getOrgIds(criteria);
              getCertificationAdministrationServiceInternal().createApplicationCertificationsByBusinessUnits(
                  def, orgIds, appInstanceIds, null, triggerDataIdSet,
                  context);
            } else {
              localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040009",
                      new String[]
                      { listener.getListenerName(), 
                        criteria.getCriteriaType().toString(), 
                        criteria.getSearchType().toString() }
                    ));
            }
          }
        } else {
          /*
           * Handle case where no selection criteria is involved,
           * like global, org, user list certifications
           */
          if(def.getBusinessUnitIds() != null && 
              def.getBusinessUnitIds().size() > 0){
            // Business units take precedence: when the definition lists any, its global user IDs
            // are not consulted.
            getCertificationAdministrationServiceInternal().createApplicationCertificationsByBusinessUnits(
                def, def.getBusinessUnitIds(), appInstanceIds, null, triggerDataIdSet,
                context);
          } else if (def.getGlobalUserIds() != null && def.getGlobalUserIds().size() > 0) {
            // Global user IDs are intersected directly with the trigger IDs, keeping the
            // definition's order; if neither list is present, nothing is created and no message is
            // added.
            List<Long> userIds = getFilteredIdList(def.getGlobalUserIds(), triggerDataIdSet);
            if (userIds.size() > 0) {
              getCertificationAdministrationServiceInternal().createApplicationCertificationsBySelectedUsers(
                  def, userIds, appInstanceIds, null, context);
            } else {
              localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040008",
                        new String[]
                        { listener.getListenerName(), def.getCertificationName() }
                  ));
            }
          }
        }
      } else if (def.getCertificationType().intValue() == CertificationConstants.TYPE_DATA_OWNER) {
        // With user criteria, the criteria IDs go to the service. A null ID list creates nothing
        // and is reported the same way as an empty result.
        if (criteria.getCriteriaType() == Constants.SELECTION_CRITERIA_TYPE_USER) {
          List<Long> certificationIds = null;
          // Handle 'selected users' case
          if(criteria.getIds() != null){
            certificationIds = getCertificationAdministrationServiceInternal().createDataOwnerCertifications(
                  def, null, criteria.getIds(), null, triggerDataIdSet, context);
          }
          if (certificationIds == null || certificationIds.isEmpty()) {
              localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040015",
                      new String[] { listener.getListenerName() }
                ));
            }
        } else {
          /* 
           *  Handle typical data owner case with selection criteria for entitlements/entitlement attribute values
           */                   
          if(criteria.getIds() != null){
            // Each criteria ID is wrapped as an endpoint attribute value carrying only its IAM
            // attribute value ID.
            List<Long> listOfEntitlementIds = criteria.getIds();
            List<IDCEndPointAttributeValue> epAttrValList = new LinkedList<IDCEndPointAttributeValue>();
            for(Long id : listOfEntitlementIds){
              IDCEndPointAttributeValue v = new IDCEndPointAttributeValue();
              v.setIamAttributeValueId(id);
              epAttrValList.add(v);
            }
            // A main reviewer equal to the data owner certifier type returns a list of
            // certification IDs, where empty means none was created; any other reviewer gets one
            // certification, where null means none was created.
            if (def.getMainReviewerId() == CertificationConstants.CERTIFIER_TYPE_DATA_OWNER) {
              List<Long> certificationIds = getCertificationAdministrationServiceInternal().createDataOwnerCertifications(
                    def, epAttrValList, null, triggerDataIdSet, context);
              if (certificationIds.isEmpty()) {
                localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040015",
                        new String[] { listener.getListenerName() }
                  ));
              }
            } else {
              // Other reviewers get a single certification
              IdentityCertification idc = getCertificationAdministrationServiceInternal().createDataOwnerCertification(
                    def, epAttrValList, null, null, triggerDataIdSet, context);
              if (idc == null) {
                localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040015",
                        new String[] { listener.getListenerName() }
                  ));
              }
            }
          }else{
            // Handle 'All entitlements/all entitlement attr. values' case.
            List<Long> listOfEntitlementIds = certificationCreationTask.getAllEntitlementIds();
          
            // Wraps every entitlement ID from the helper the same way as the explicit list above.
            List<IDCEndPointAttributeValue> epAttrValList = new LinkedList<IDCEndPointAttributeValue>();
            for(Long id : listOfEntitlementIds){
              IDCEndPointAttributeValue v = new IDCEndPointAttributeValue();
              v.setIamAttributeValueId(id);
              epAttrValList.add(v);
            }
            List<Long> certificationIds = getCertificationAdministrationServiceInternal().createDataOwnerCertifications(
                  def, epAttrValList, null, triggerDataIdSet, context);
            if (certificationIds.isEmpty()) {
              localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040015",
                      new String[] { listener.getListenerName() }
                ));
            }
          }
        }
      } else if (def.getCertificationType().intValue() == CertificationConstants.TYPE_ROLE) {
        // handle multiple criteria config for roles...
        if (criteria.getCriteriaType() == Constants.SELECTION_CRITERIA_TYPE_ROLE) {
          // These settings are written into the loaded definition's configuration before creation,
          // so certifications created here cover role members and not role policies. Role
          // definitions whose criteria type is not role create nothing and add no message.
          def.getConfiguration().setCertifyRoleMembers(true);
          def.getConfiguration().setCertifyRolePolicies(false);
          // Starts empty, so an unsupported search type adds both the IAM-8040009 message and,
          // below, the IAM-8040015 empty-result message.
          List<Long> certificationIds = new ArrayList<Long>();
          if (criteria.getSearchType() == Constants.SELECTION_CRITERIA_BY_TYPE_ROLE) {
            List<Long> roleIds = new ArrayList<Long>();
            
            if(criteria.getIds() != null){
              // Handle role list certification...
              roleIds = criteria.getIds();
            } else {
              // Handle role selection criteria
              roleIds = certificationCreationTask.evaluateRoleSelectionCriteria(criteria);
            }
            
            // Trigger IDs and the definition's creating user are passed through with the selected
            // roles.
            certificationIds =
                getCertificationAdministrationServiceInternal().createRoleCertificationsBySelectedRoles(def,
                    roleIds, triggerDataIdSet, def.getCreateUser(), context);
          } else if (criteria.getSearchType() == Constants.SELECTION_CRITERIA_BY_TYPE_BUSINESS_UNIT) {
            List<Long> orgIds = getOrgIds(criteria);
          
            certificationIds =
                getCertificationAdministrationServiceInternal().createRoleCertificationsByOrganizations(
                    def, orgIds, triggerDataIdSet, def.getCreateUser(), context);
          } else {
            localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040009",
                    new String[]
                    { listener.getListenerName(), criteria.getCriteriaType().toString(), criteria.getSearchType().toString() }
                  ));
          }
          if (certificationIds.isEmpty()) {
            localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040015",
                new String[] { listener.getListenerName() }
              ));
          }   
        }
      } else {
        // Any certification type not handled above is reported with its numeric type.
        localContext.addMessage(LRB.getLocalizedStringByServerLocale("IAM-8040010",
                new String[]
                { listener.getListenerName(), def.getCertificationType().toString() }
              ));
      }
    }

    // The run fails with all collected messages only after every rule set has been processed, so
    // one skipped rule set does not block the others. The exiting log is reached only when no
    // message was collected.
    if (!localContext.isMessageListEmpty()) {
      String header = LRB.getLocalizedStringByServerLocale("IAM-8040014", null);
      throw new Exception(localContext.getMessagesAsString(header));
    }

    logger.exiting(this.getClass().getName(), "execute");
  }

  /**
   * Returns the criteria's own ID list when present and otherwise the cached list of all
   * organization IDs; the initial empty list is replaced in both cases.
   */
  private List<Long> getOrgIds(BasicSelectionCriteria criteria) {
    List<Long> orgIds = new ArrayList<Long>();;
    if(criteria.getIds() != null){
      orgIds = criteria.getIds();
    } else {
      orgIds = getAllOrganizationIds();
    }
    return orgIds;
  }

  /**
   * Fetches all organization IDs on first use and reuses them for later rule sets in the same task
   * instance; a null result is fetched again on the next call.
   */
  private List<Long> getAllOrganizationIds() {
    if (allOrganizationIds == null) {
      allOrganizationIds = certificationCreationTask.getAllOrganizationIds();
    }
    return allOrganizationIds;
  }

  /**
   * Same lazy caching for application instance IDs, used when a definition's application instance
   * option selects all instances.
   */
  private List<Long> getAllAppInstanceIds() {
    if (allAppInstanceIds == null) {
      allAppInstanceIds =
          certificationCreationTask.getAllApplicationInstanceIds();
    }
    return allAppInstanceIds;
  }

  /**
   * Evaluates the user selection criteria with the definition's configuration, then keeps only IDs
   * present in the trigger set.
   */
  private List<Long> getFilteredUserIds(BasicSelectionCriteria criteria, CertificationDefinition def,
      Set<Long> triggerDataIdSet) {
    List<Long> idsFromSearch =
        certificationCreationTask.evaluateUserSelectionCriteria(
            criteria, def.getConfiguration());
    return this.getFilteredIdList(idsFromSearch, triggerDataIdSet);
  }

  /**
   * Keeps list order and duplicates while dropping IDs not in the filter. For example, [5, 7, 9,
   * 7] with filter {7, 9, 11} gives [7, 9, 7], and an empty filter gives an empty list.
   */
  private List<Long> getFilteredIdList(List<Long> idList, Set<Long> filter) {
    List<Long> filteredIdList = new ArrayList<Long>();
    for (Long id : idList) {
      if (filter.contains(id)) {
        filteredIdList.add(id);
      }
    }
    return filteredIdList;
  }

  /**
   * Returns null; execute reads its parameters from the map it is given.
   */
  @Override
  public HashMap getAttributes() {
    return null;
  }

  @Override
  public void setAttributes() {
  }

  /**
   * Lets a caller supply the service; otherwise the getter looks it up from the platform on first
   * use.
   */
  public void setCertificationAdministrationServiceInternal(
    CertificationAdministrationServiceInternal certificationAdministrationServiceInternal) {
    this.certificationAdministrationServiceInternal = certificationAdministrationServiceInternal;
  }

  /**
   * Looks up the service bean only when none was set, then keeps it for every later call.
   */
  public CertificationAdministrationServiceInternal getCertificationAdministrationServiceInternal() {
    if (this.certificationAdministrationServiceInternal == null) {
      this.certificationAdministrationServiceInternal = Platform.getBean(CertificationAdministrationServiceInternal.class);
    }
    return this.certificationAdministrationServiceInternal;
  }
}
