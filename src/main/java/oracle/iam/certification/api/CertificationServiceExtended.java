/*
 * Declares, without implementing, a certification service contract whose operations record
 * decisions and comments on certification line items, return counts, batches and statistics, move
 * items between reviewers and drive workflow tasks. Most operations take a caller id and session
 * id first, then a target key or filter, then a certification or task identifier last. Many writes
 * come in overload pairs: one names items through raw key collections, the other through a
 * SearchCriteria or Map filter. Count methods usually sit beside a batch method that takes the
 * same filter plus a PaginationContext. The collections are raw types, so the compiler does not
 * check element types.
 */
package oracle.iam.certification.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.certification.exception.CertificationEngineException;
import oracle.iam.certification.exception.CertificationIllegalStateException;
import oracle.iam.certification.exception.CertificationServiceException;
import oracle.iam.certification.exception.InvalidArgumentException;
import oracle.iam.certification.exception.InvalidPasswordException;
import oracle.iam.certification.exception.NotYetCompletedException;
import oracle.iam.certification.exception.PrimaryReviewerDelegationException;
import oracle.iam.certification.exception.SelfCertificationException;
import oracle.iam.certification.vo.AppInstCertificationStats;
import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.CertificationInstance;
import oracle.iam.certification.vo.CertificationStats;
import oracle.iam.certification.vo.CertificationTaskInfo;
import oracle.iam.certification.vo.EntitlementCertificationStats;
import oracle.iam.certification.vo.IDCConfiguration;
import oracle.iam.certification.vo.IdentityCertification;
import oracle.iam.certification.vo.PaginationContext;
import oracle.iam.certification.vo.RoleCertificationStats;
import oracle.iam.certification.vo.UserCertificationStats;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Implementations must supply every overload below. Because overloads here differ only by the type
 * of the selector argument, the static type of the argument decides which one runs, not the
 * parameter name.
 */
public interface CertificationServiceExtended {
	
	 /**
	  * Account keys come before item keys, both as raw Sets scoped by entityKey. The
	  * SearchCriteria overload below has one parameter fewer, so the overloads are told apart by
	  * count as well as type.
	  */
	 void certifyApplicationInstanceEntitlementsx(Long userId, String sessionId, Long entityKey, Set accountKeys, Set itemKeys,
            Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;
	 
	 /**
	  * The caller passes a filter in place of the two key sets; the decision, date and comment
	  * arguments keep the same positions as in the key-set overload.
	  */
	 void certifyApplicationInstanceEntitlementsx(Long userId, String sessionId, Long entityKey, SearchCriteria criteria,
	            Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;
	 
	 /**
	  * The decision is a boxed Integer placed before the selector, so the compiler accepts null
	  * here; which values are accepted is left to the implementation.
	  */
	 void certifyApplicationInstancesx(Long userId, String sessionId, Integer decision, SearchCriteria applInstSC,
	            String comments, String certificationId) throws CertificationServiceException;

	 /**
	  * Here appInstSC is a raw Set, not a SearchCriteria, despite sharing its name with the filter
	  * overload above.
	  */
	 void certifyApplicationInstancesx(Long userId, String sessionId, Integer decision, Set appInstSC, String comments,
	            String certificationId) throws CertificationServiceException;

	    /**
	     * Certifies an Entitlement entities
	     */
	 void certifyEntitlementsx(Long userId, String sessionId, Integer decision, Set entitlementKeys,
	            String comments, String certificationId) throws CertificationServiceException;

	    /**
	     * Certifies an Entitlement entities
	     */
	 void certifyEntitlementsx(Long userId, String sessionId, Integer decision, SearchCriteria criteria,
	            String comments, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * Unlike the certify methods above, the Remaining variants take no decision argument, so
	     * whatever outcome is applied to the remaining content is decided inside the
	     * implementation.
	     */
	    public void certifyRemainingApplicationInstanceContentx(Long userId, String sessionId, Set appInstSC,
	            String comments, String certificationId) throws CertificationServiceException;

	    public void certifyRemainingApplicationInstanceContentx(Long userId, String sessionId, SearchCriteria applinstSC,
	            String comments, String certificationId) throws CertificationServiceException;

	    /**
	     * Both Remaining entitlement overloads name their argument appInstSC, yet one is a raw Set
	     * and the other a SearchCriteria; the type picks the overload.
	     */
	    public void certifyRemainingEntitlementContentx(Long userId, String sessionId, Set appInstSC,
	            String comments, String certificationId) throws CertificationServiceException;

	    public void certifyRemainingEntitlementContentx(Long userId, String sessionId, SearchCriteria appInstSC,
	            String comments, String certificationId) throws CertificationServiceException;

	    /**
	     * Role selection uses a raw List rather than a Set, so the type allows duplicate keys and
	     * keeps caller order; whether duplicates matter is up to the implementation.
	     */
	    public void certifyRemainingRoleContentx(Long userId, String sessionId, List roleKeys, String comments,
	            String certificationId) throws CertificationServiceException;

	    public void certifyRemainingRoleContentx(Long userId, String sessionId, SearchCriteria roleSC, String comments,
	            String certificationId) throws CertificationServiceException;
	    /**
	     * The decision comes after the selector here, while certifyApplicationInstancesx and
	     * certifyEntitlementsx put it before, so check positions when switching between entity
	     * types.
	     */
	    public void certifyRolesx(Long userId, String sessionId, List roleKeys, Integer decision, String comments,
	            String certificationId) throws CertificationServiceException;

	    public void certifyRolesx(Long userId, String sessionId, SearchCriteria roleSC, Integer decision, String comments,
	            String certificationId) throws CertificationServiceException;

	    /**
	     * The caller supplies certificationDate explicitly alongside the decision, and entityKey
	     * scopes which rows the SearchCriteria can match.
	     */
	    public void certifyUserEntitlementsx(Long userId, String sessionId, Long entityKey, SearchCriteria criteria,
	            Integer decision, Date certificationDate, String comments, String certificationId)
	            throws CertificationServiceException;

	    /**
	     * The raw Sets arrive as item, account, role keys; certifyApplicationInstanceEntitlementsx
	     * takes account keys before item keys, and since all are raw Sets a swapped pair still
	     * compiles.
	     */
	    public void certifyUserEntitlementsx(Long userId, String sessionId, Long entityKey, Set itemKeys,
	            Set accountKeys, Set roleKeys, Integer decision, Date certificationDate, String comments,
	            String certificationId) throws CertificationServiceException;

	    /**
	     * Users are named by a raw List of user item keys, matching the List form used for roles
	     * rather than the Set form used for entitlements.
	     */
	    public void certifyUsersx(Long userId, String sessionId, List userItemKeys, Integer decision, String comments,
	            String certificationId) throws CertificationServiceException;

	    public void certifyUsersx(Long userId, String sessionId, SearchCriteria certUserSC, Integer decision, String comments,
	            String certificationId) throws CertificationServiceException;

	    /**
	     * Looks up one task by its string id; the caller and session ids come first as in the
	     * other operations.
	     */
	    public CertificationTaskInfo getTaskInfox(Long userId, String sessionId, String taskId) throws CertificationServiceException;

	    /**
	     * Declares InvalidArgumentException and CertificationEngineException instead of
	     * CertificationServiceException, so a catch written for the neighbouring methods may not
	     * cover these unless the types are related.
	     */
	    public List getTaskInfoListByCertx(Long userId, String sessionId, PaginationContext pc, SearchCriteria criteria,
	            String certificationId) throws InvalidArgumentException, CertificationEngineException;

	    /**
	     * certDefKey is a primitive long, so null cannot be passed, and the result is a primitive
	     * double rather than a boxed value.
	     */
	    public double getUserCertPhase2Progressx(Long userId, String sessionId, String taskName, long certDefKey, String phase)
	            throws CertificationServiceException;


	    /**
	     * Declares no checked exception and returns a boxed Integer, while
	     * getUserCertPhase2Progressx takes its phase as a String.
	     */
	    public Integer getPhasex(Long userId, String sessionId, String certificationId);

	   
	    /**
	     * Takes the same SearchCriteria and certificationId as the list method below but no
	     * PaginationContext, so it reports a single total rather than a page.
	     */
	    public Long getUserCertPh2Pg1ItemCountx(Long userId, String sessionId, SearchCriteria criteria, String certificationId) 
	    		throws CertificationServiceException;
	    
	    /**
	     * The PaginationContext bounds which slice of the filtered rows is returned; pass the same
	     * criteria to the count method to get the total those pages belong to.
	     */
	    public List getUserCertPh2Pg1ItemListx(Long userId, String sessionId, PaginationContext pc, SearchCriteria criteria, 
	    		String certificationId) throws CertificationServiceException;
	    
	    /**
	     * Takes neither a filter nor pagination, so the returned List is not limited to a page
	     * size by anything in the signature.
	     */
	    public List loadBatchUserEntitlementForXlsx(Long userId, String sessionId, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * criticality is a boxed Long, so the compiler accepts null; it is passed alongside, not
	     * inside, the SearchCriteria.
	     */
	    public List loadBatchApplicationInstanceAccountsx (Long userId, String sessionId, Long criticality, PaginationContext pc, SearchCriteria criteria, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * A second overload further down takes a raw Map filter in place of the SearchCriteria,
	     * with the same other arguments.
	     */
	    public List loadBatchUserEntitlementsx(Long userId, String sessionId, Long userKey, PaginationContext pc, SearchCriteria criteria, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * The entity type is the CertificationConstants.EntityType enum here; a later overload
	     * takes a plain int instead. Neither declares a checked exception.
	     */
	    public List getLineItemDetailActionHistoryx(Long userId, String sessionId, Long entityId, Long itemId, CertificationConstants.EntityType entityType, String certificationId);
	    /**
	     * Updates comments only: there is no decision or date parameter, unlike the certify
	     * methods with the same selector.
	     */
	    public void updateApplicationInstanceEntitlementCommentsx(Long userId, String sessionId, Long appInstKey, SearchCriteria criteria, String comments, String certificationId) throws CertificationServiceException ;
	    /**
	     * Account keys precede item keys, the same order as
	     * certifyApplicationInstanceEntitlementsx.
	     */
	    public void updateApplicationInstanceEntitlementCommentsx(Long userId, String sessionId, Long appInstKey, Set accountKeys, Set itemKeys, String comments, String certificationId) throws CertificationServiceException ;
	    
	    
	    /**
	     * The last parameter is named certificationId here but userCertId in the count method
	     * below; both fill the same position.
	     */
	    public List getUserCertPh2Pg2UserItemListx(Long userId, String sessionId, Long userKey, PaginationContext ctx, SearchCriteria criteria, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * Counterpart of the list method above, taking the same userKey and SearchCriteria but no
	     * PaginationContext.
	     */
	    public Long getUserCertPh2Pg2UserItemCountx(Long userId, String sessionId, Long userKey, SearchCriteria criteria, String userCertId) throws CertificationServiceException;
	    
	    public void updateUserEntitlementCommentsx(Long userId, String sessionId, Long userKey, SearchCriteria criteria, String comments, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * Three raw Sets arrive as entity, account, item keys, an order that differs from the
	     * application-instance comment overload above.
	     */
	    public void updateUserEntitlementCommentsx(Long userId, String sessionId, Long userKey, Set entityKeys, Set accountKeys, Set itemKeys, String comments, String certificationId) throws CertificationServiceException;
	    

	    /**
	     * Same shape as the user item list method: userKey, PaginationContext, SearchCriteria,
	     * then the identifier.
	     */
	    public List getUserCertPh2Pg2AppInstanceAccountItemListx (Long userId, String sessionId, Long userKey, PaginationContext ctx, SearchCriteria criteria, String userCertId) 
	    		throws CertificationServiceException;

	    public Long getUserCertPh2Pg2AppInstanceAccountItemCountx(Long userId, String sessionId, Long userKey, SearchCriteria criteria, String userCertId) throws CertificationServiceException;
	    
	    /**
	     * Certifiable users are a raw List here, matching certifyUsersx and
	     * certifyRemainingUserContentx.
	     */
	    public void updateUserCertificationCommentsx(Long userId, String sessionId, List certificateableUserKeys, String comments, String certificationId) throws CertificationServiceException;
	    
	    public void updateUserCertificationCommentsx(Long userId, String sessionId, SearchCriteria criteria, String comments, String certificationId) throws CertificationServiceException;
	    	    
	    /**
	     * Carries both a decision and a certificationDate, so the caller fixes the date recorded
	     * rather than leaving it to the implementation.
	     */
	    public void certifyUserCertPh2Pg1Itemsx(Long userId, String sessionId, SearchCriteria criteria,Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * Key sets come as entity, account, item keys, the same order as
	     * updateUserEntitlementCommentsx.
	     */
	    public void certifyUserCertPh2Pg1Itemsx (Long userId, String sessionId, Set entityKeys, Set accountKeys, Set itemKeys, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * Unlike the earlier Remaining methods, these two Remaining variants do take a decision
	     * and a date.
	     */
	    public void certifyRemainingUserCertPh2Pg1ItemContentx(Long userId, String sessionId, SearchCriteria criteria, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;
	    
	    public void certifyRemainingUserCertPh2Pg1ItemContentx(Long userId, String sessionId, Set entityKeys,Set accountKeys,Set itemKeys,  Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * The count takes userKey, while the list method below takes entityKey in the same
	     * position; pass the matching key to each.
	     */
	    public Long getUserCertPh2Pg2EntDefinitionEntAssignItemCountx(Long userId, String sessionId, Long userKey, SearchCriteria criteria, String userCertId) throws CertificationServiceException;
	    
	    public List getUserCertPh2Pg2EntDefinitionEntAssignItemListx(Long userId, String sessionId, Long entityKey, PaginationContext ctx, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

	    /**
	     * The filter is a raw Map rather than a SearchCriteria, so its keys and values are
	     * unchecked by the compiler.
	     */
	    public void updateEntitlementUserCommentsWithFilterx(Long userId, String sessionId, Long entityDefKey, Map criteria, String comments, String certificationId) throws CertificationServiceException;

	    /**
	     * Item keys are scoped by entityDefKey; the overload below swaps the Set for a
	     * SearchCriteria.
	     */
	    public void updateSelectedEntitlementUserCommentsx(Long userId, String sessionId, Long entityDefKey, Set itemKeys, String comments, String certificationId) throws CertificationServiceException;

	    public void updateSelectedEntitlementUserCommentsx(Long userId, String sessionId, Long entityDefKey, SearchCriteria criteria, String comments, String certificationId) throws CertificationServiceException;

	    /**
	     * Writes a decision and certificationDate for the chosen item keys under entityDefKey.
	     */
	    public void certifySelectedEntitlementUsersx(Long userId, String sessionId, Long entityDefKey, Set itemKeys, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

	    public void certifySelectedEntitlementUsersx(Long userId, String sessionId, Long entityDefKey, SearchCriteria criteria, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

	    /**
	     * Map-filter form of the certify call, alongside the Set and SearchCriteria forms above.
	     */
	    public void certifyEntitlementUsersWithFilterx(Long userId, String sessionId, Long entityDefKey, Map criteria, Integer decision, Date certificationDate, String comments, String certificationId) throws CertificationServiceException;

	    /**
	     * Overloaded with a raw Map filter below; the static argument type picks between them.
	     */
	    public Long getAttributeValueUsersCountWithFilterx(Long userId, String sessionId, Long instanceKey, SearchCriteria filter, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * Batch counterpart of the count method above, adding a PaginationContext before the
	     * filter.
	     */
	    public List getIDCEndPointUsersByBatchx(Long userId, String sessionId, Long instanceKey, PaginationContext ctx, SearchCriteria criteria, String certificationId) throws CertificationServiceException;
	    
	    public Long getAttributeValueUsersCountWithFilterx(Long userId, String sessionId, Long instanceKey, Map filter, String certificationId) throws CertificationServiceException;

	    public List getIDCEndPointUsersByBatchx(Long userId, String sessionId, Long instanceKey, PaginationContext ctx, Map filter, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * Declares no checked exception and returns the title as a String.
	     */
	    public String getTaskTitlex(Long userId, String sessionId, String taskId);
	    
	    /**
	     * Returns a raw Map keyed by the implementation; iuser names the user being summarised,
	     * separate from the calling userId.
	     */
	    public Map getUserRiskSummaryx(Long userId, String sessionId,
            Long iuser, String taskId);

	    public List getLineItemActionHistoryx(Long userId, String sessionId,
            Long lineItemKey, String taskId);

	    /**
	     * The first key parameter is named key here and userKey in the Map overload below; both
	     * occupy the same position.
	     */
	    public Long getUserEntitlementCountx(Long userId, String sessionId, Long key,
                SearchCriteria criteria, String taskId) throws CertificationServiceException;

	    public Long getUserEntitlementCountx(Long userId, String sessionId, Long userKey,
                Map filter, String taskId) throws CertificationServiceException;

	    /**
	     * Role members are paged through PaginationContext; getRoleMemberCountx takes the same
	     * roleKey and SearchCriteria for the total.
	     */
	    public List getRoleMembersByBatchx(Long userId, String sessionId, Long roleKey,
            PaginationContext pc, SearchCriteria sc, String taskId)
	            throws CertificationServiceException;

	    /**
	     * Pairs with getRolePolicyEntitlementsByBatchx, which takes the same roleKey and filter
	     * plus pagination.
	     */
	    public Long getRolePolicyEntitlementCountx(Long userId, String sessionId, Long roleKey,
                SearchCriteria sc, String taskId) throws CertificationServiceException;

	    public Long getRoleMemberCountx(Long userId, String sessionId, Long roleKey, SearchCriteria sc,
                String taskId) throws CertificationServiceException;
	    
	    /**
	     * The entityType argument together with the SearchCriteria chooses the rows under userKey;
	     * no key-set overload is declared for this call.
	     */
	    public void certifyUserCertPh2Pg2Itemsx(Long userId, String sessionId, Long userKey,
                CertificationConstants.EntityType entityType, SearchCriteria criteria, Integer decision,
                Date certificationDate, String comments, String certificationId)
	            throws CertificationServiceException;
	    
	    /**
	     * No decision parameter, like the other Remaining methods without one; users are a raw
	     * List.
	     */
	    public void certifyRemainingUserContentx(Long userId, String sessionId,
                List certificateableUserKeys, String comments,
                String certificationId) throws CertificationServiceException;

	    public void certifyRemainingUserContentx(Long userId, String sessionId,
                SearchCriteria criteria, String comments, String certificationId)
	            throws CertificationServiceException;

	    
	    /**
	     * Comment-only counterpart of updateRoleMemberStatusWithFilterx, lacking the decision and
	     * certifiedDate arguments.
	     */
	    public void updateRoleMemberCommentsWithFilterx(Long userId, String sessionId, Long roleKey,
                SearchCriteria criteria, String comments, String userCertificationId)
	            throws CertificationServiceException;

	    public void updateRoleMemberStatusWithFilterx(Long userId, String sessionId, Long roleKey,
                SearchCriteria criteria, Integer decision, Date certifiedDate,
                String comments, String userCertificationId) throws CertificationServiceException;

	    /**
	     * member is a raw Set of role member keys, scoped by roleKey.
	     */
	    public void updateSelectedRoleMemberStatusx(Long userId, String sessionId, Long roleKey, Set member,
                Integer decision, Date certifiedDate, String comments,
                String userCertificationId) throws CertificationServiceException;

	    public void updateSelectedRoleMemberCommentsx(Long userId, String sessionId, Long roleKey, Set member,
                String comments, String userCertificationId)
	            throws CertificationServiceException;

	    
	    /**
	     * Batch source for role policy rows; the update methods below act on the same roleKey.
	     */
	    public List getRolePolicyEntitlementsByBatchx(Long userId, String sessionId, Long roleKey,
                PaginationContext pc, SearchCriteria sc, String certificationId)
	            throws CertificationServiceException;

	    /**
	     * Takes two raw Sets, account attribute keys for added and for modified values, in that
	     * order; swapping them still compiles.
	     */
	    public void updateSelectedRolePolicyStatusx(Long userId, String sessionId, Long roleKey, Set accountAttsAddedKeys,
                Set accountAttsModifiedKeys, Integer decision, Date certifiedDate,
                String comments, String userCertificationId)
	            throws CertificationServiceException;

	    public void updateRolePolicyStatusWithFilterx(Long userId, String sessionId, Long roleKey,
                SearchCriteria criteria, Integer decision, Date certifiedDate,
                String comments, String userCertificationId)
	            throws CertificationServiceException;

	    public void updateSelectedRolePolicyCommentsx(Long userId, String sessionId, Long roleKey,
                Set accountAttsAddedKeys, Set accountAttsModifiedKeys, String comments,
                String userCertificationId) throws CertificationServiceException;

	    /**
	     * Filter form of the policy comment update, matching updateRolePolicyStatusWithFilterx
	     * without decision or date.
	     */
	    public void updateRolePolicyCommentsWithFilterx(Long userId, String sessionId, Long roleKey,
                SearchCriteria criteria, String comments, String userCertificationId)
	            throws CertificationServiceException;
	    
	    /**
	     * Map-filter overload of loadBatchUserEntitlementsx declared earlier with a
	     * SearchCriteria.
	     */
	    public List loadBatchUserEntitlementsx(Long userId, String sessionId, Long userKey, PaginationContext pc, Map filter, String certificationId) throws CertificationServiceException;
	    
	    public IDCConfiguration getCertificationGlobalConfigurationx(Long userId, String sessionId, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * Same arguments as the global configuration getter above, both returning an
	     * IDCConfiguration.
	     */
	    public IDCConfiguration getCertificationConfigurationx(Long userId, String sessionId, String certificationId) throws CertificationServiceException;
	    
	    /**
	     * Returns an IdentityCertification and declares SelfCertificationException along with
	     * argument, state and engine exceptions.
	     */
	    public IdentityCertification reassignItemsPhase1x(Long userId,String sessionId,Long certDefKey, SearchCriteria criteria,String delegateTo,String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException,SelfCertificationException  ;
	    /**
	     * This filter form declares only CertificationServiceException, while the List form below
	     * declares five specific exceptions.
	     */
	    public String delegateItemsx(Long userId,String sessionId,Long certDefKey, SearchCriteria criteria,String delegateTo,String comments) throws CertificationServiceException  ;
	    /**
	     * Keys come as entitlement, account, role and moUser Lists, and only this overload
	     * declares PrimaryReviewerDelegationException.
	     */
	    public String delegateItemsx(Long userId,String sessionId,Long certDefKey, List entitlementKeys, List accountKeys, List roleKeys, List moUserKeys,String delegateTo, String comments)throws InvalidArgumentException,CertificationIllegalStateException,SelfCertificationException,PrimaryReviewerDelegationException,CertificationEngineException  ;
	    
	    /**
	     * Set form of the reassign call, keeping the entitlement, account, role and moUser key
	     * order.
	     */
	    public IdentityCertification reassignItemsPhase1x(Long userId,String sessionId,Long certificationKey,Set entitlementKeys,Set accountKeys,Set roleKeys,Set moUserKeys, String delegateTo, String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException,SelfCertificationException  ;

	    /**
	     * Takes a state String where the first phase takes delegateTo, and returns a String
	     * instead of an IdentityCertification.
	     */
	    public String reassignItemsPhase2x(Long userId,String sessionId,Long certDefKey, SearchCriteria criteria,String state,String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException  ;
	    /**
	     * Takes a taskUserKey and no certification key, unlike the delegate and reassign calls.
	     */
	    public void unDelegateItemsx(Long userId,String sessionId, SearchCriteria criteria,String taskUserKey,String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException  ;

	    public String reassignItemsPhase2x(Long userId,String sessionId,Long certificationKey,Set entitlementKeys,Set accountKeys,Set roleKeys,Set moUserKeys, String state, String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException  ;
	    /**
	     * List form of unDelegateItemsx, with the same four key kinds in the same order.
	     */
	    public void unDelegateItemsx(Long userId,String sessionId, List entitlementKeys, List accountKeys, List roleKeys, List moUserKeys, String taskUserKey,String comments) throws InvalidArgumentException,CertificationIllegalStateException,CertificationEngineException  ;

	    /**
	     * Pages through user rows selected by the filter under the given certification.
	     */
	    public List getIDCUsersByBatchx(Long userId,String sessionId,PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;
	    /**
	     * itemKey and the result are primitive longs; it takes the same pagination context and
	     * filter as the batch method above, so the answer depends on both.
	     */
	    public long getIndexForIDCUserx(Long userId,String sessionId,long itemKey, PaginationContext ctx,SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

	    /**
	     * Same batch and index pairing as for users, applied to roles.
	     */
	    public List getIDCRolesByBatchx(Long userId,String sessionId,PaginationContext ctx,SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;
	    public long getIndexForIDCRolex(Long userId,String sessionId,long itemKey, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

	    /**
	     * Same batch and index pairing, applied to entitlements.
	     */
	    public List getIDCEntitlementsByBatchx(Long userId,String sessionId,PaginationContext ctx,SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;
	    public long getIndexForIDCEntitlementx(Long userId,String sessionId,long itemKey, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

	    /**
	     * Same batch and index pairing, applied to application instances.
	     */
	    public List getIDCApplicationInstancesByBatchx(Long userId,String sessionId,PaginationContext ctx,SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;
	    public long getIndexForIDCApplicationInstancex(Long userId,String sessionId,long itemKey, PaginationContext ctx, SearchCriteria mapFilterCriteria, String certificationId) throws CertificationServiceException;

	    /**
	     * Both certDefKey and lineItemGroupKey are boxed Longs, so either may be passed as null at
	     * compile time.
	     */
	    public List getCertificationHistoryx(Long userId, String sessionId,  CertificationConstants.EntityType entityType, Long certDefKey, Long lineItemGroupKey, String certificationId) throws CertificationServiceException;

	    public void updateRoleCertificationCommentsx(Long userId,String sessionId, SearchCriteria sc,String comments, String certificationId) throws CertificationServiceException;
	    /**
	     * A raw List of entityItemDocKeys replaces the filter in this overload.
	     */
	    public void updateRoleCertificationCommentsx(Long userId,String sessionId, List entityItemDocKeys,String comments, String certificationId) throws CertificationServiceException;

	    /**
	     * The Set is named keysToBeStatusUpdated although this method takes only comments.
	     */
	    public void updateApplicationInstanceCertificationCommentsx(Long userId,String sessionId, Set keysToBeStatusUpdated, String comments, String certificationId) throws CertificationServiceException;
	    public void updateApplicationInstanceCertificationCommentsx(Long userId,String sessionId, SearchCriteria sc,String comments, String certificationId) throws CertificationServiceException;

	    /**
	     * Takes no caller or session id and accepts a SearchCriteria, a key Set and a Map at once.
	     */
	    public List findCertificationsx(SearchCriteria criteria, Set keys, Map mapCriteria, String certificationId) throws CertificationServiceException;

	    /**
	     * Returns a primitive long and declares no checked exception.
	     */
	    public long countCertificationsx(SearchCriteria criteria, String certificationId);

	    public void updateEntitlementCertificationCommentsx(Long userId,String sessionId,Set keysToBeStatusUpdated, String comments, String certificationId) throws CertificationServiceException;
	    public void updateEntitlementCertificationCommentsx(Long userId,String sessionId,SearchCriteria sc, String comments, String certificationId) throws CertificationServiceException;

	    /**
	     * The overload further down adds a taskName to choose what is loaded.
	     */
	    public CertificationInstance loadCertificationx(Long userId, String sessionId) throws CertificationServiceException;

	    /**
	     * Each stats getter takes the same three arguments and differs only in the stats type
	     * returned.
	     */
	    public CertificationStats getCertificationStatsx(Long userId, String sessionId, String certificationId) throws CertificationServiceException;

	    public AppInstCertificationStats getAppInstCertificationStatsx(Long userId, String sessionId, String certificationId) throws CertificationServiceException;

	    public EntitlementCertificationStats getEntitlementCertificationStatsx(Long userId, String sessionId, String certificationId) throws CertificationServiceException;

	    public RoleCertificationStats getRoleCertificationStatsx(Long userId, String sessionId, String certificationId) throws CertificationServiceException;

	    public UserCertificationStats getUserCertificationStatsx(Long userId, String sessionId, String certificationId) throws CertificationServiceException;

	    public CertificationInstance loadCertificationx(Long userId, String sessionId, String taskName) throws CertificationServiceException;

	    /**
	     * The task operations address tasks by workflowId; reset, acquire and release also take a
	     * taskName.
	     */
	    public void taskResetx(Long userId, String sessionId, String workflowId, String taskName) throws CertificationServiceException;

	    /**
	     * Carries the new assignee and free-form additionalInfo in addition to the workflow and
	     * task.
	     */
	    public void taskProxyx(Long userId, String sessionId, String workflowId, String newTaskAssignee, String taskName, String additionalInfo) throws CertificationServiceException;

	    public void taskExpirex(Long userId, String sessionId, String workflowId) throws CertificationServiceException;

	    public void taskAcquirex(Long userId, String sessionId, String workflowId, String taskName) throws CertificationServiceException;

	    /**
	     * Takes a new assignee but no taskName, unlike taskProxyx.
	     */
	    public void taskReassignx(Long userId, String sessionId, String workflowId, String newTaskAssignee) throws CertificationServiceException;

	    public void taskCompletex(Long userId, String sessionId, String workflowId) throws CertificationServiceException;

	    public void taskReleasex(Long userId, String sessionId, String workflowId, String taskName) throws CertificationServiceException;

	    public Long getFilteredUserCountByCertificationx(Long userId, String sessionId, SearchCriteria criteria,String certificationId) throws CertificationServiceException;

	    /**
	     * Declares no checked exception, unlike the user and application instance counts beside
	     * it.
	     */
	    public Long getFilteredRoleCountByCertificationx(Long userId, String sessionId, SearchCriteria criteria,String certificationId);

	    public Long getFilteredApplicationInstanceCountByCertificationx(Long userId, String sessionId,SearchCriteria criteria,String certificationId) throws CertificationServiceException ;

	    /**
	     * Scoped to one line item through lineItemKey before the filter applies.
	     */
	    public Long getFilteredAccountAttributeValueCountByCertificationx(Long userId, String sessionId, Long lineItemKey, SearchCriteria criteria, String certificationId) throws CertificationServiceException;

	    /**
	     * Declares no checked exception and returns a boxed Long.
	     */
	    public Long getEntitlementCountx(Long userId, String sessionId, SearchCriteria criteria, String certificationId);

	    /**
	     * roleKey is a String here, while the other role methods take a Long; it also takes no
	     * caller or session id.
	     */
	    public List findCertificationHistoryForRolex(String roleKey,SearchCriteria sc,String certificationId) ;

	    /**
	     * The int overload accepts any integer, while the enum overload above limits the entity
	     * type at compile time.
	     */
	    public List getLineItemDetailActionHistoryx(Long userId, String sessionId, Long entityId, Long itemId, int entityType, String certificationId);

	    /**
	     * No decision argument is passed, unlike the certify methods.
	     */
	    public void approveUserEntitlementsx(Long userId, String sessionId, Long certificationDefinitionKey,
                CertificationConstants.EntityType entityType, SearchCriteria certEntSc, Date certificationDate, String comments)
	            throws CertificationServiceException;

	    /**
	     * Selection is by three raw Sets: entitlement, account and user keys.
	     */
	    public void approveUserEntitlementsx(Long userId, String sessionId, Long certificationDefinitionKey, Set entitlementKeys,
                Set accountKeys, Set userKeys, Date certificationDate, String comments)
	            throws CertificationServiceException;
	    
	    /**
	     * Credentials arrive as a char array, which the caller can overwrite after the call,
	     * unlike an immutable String.
	     */
	    public CertificationInstance completeCertificationx(Long userId, String sessionId, char[] credentials, String taskKey) throws InvalidPasswordException, NotYetCompletedException, InvalidArgumentException, CertificationIllegalStateException ;

	    /**
	     * Same arguments and exceptions as completeCertificationx but returns nothing.
	     */
	    public void completeCertificationTaskx(Long userId, String sessionId, char[] credentials, String taskKey) throws InvalidPasswordException, NotYetCompletedException, InvalidArgumentException, CertificationIllegalStateException ;

	    /**
	     * Returns a raw Map for certId and declares no checked exception.
	     */
	    public Map getListOfUDFAttributesx(Long userId, String sessionId, String certId);

	    /**
	     * Returns a primitive boolean for certId, while the completion methods are keyed by
	     * taskKey, so the two identifiers must be matched by the caller.
	     */
	    public boolean canBeCompletedx(Long userId, String sessionId, String certId) throws CertificationServiceException ;

}
