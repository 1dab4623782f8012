/*
 * Indexes a list of last certification decisions into nested hash maps keyed by ids, so later
 * lookups cost a few map gets instead of a scan of the list. The constructor stores the list and
 * calls buildMaps, which fills five maps (user/role, user/account, user/account/attribute value,
 * role/policy and policy/attribute value); each find method then reads only its own map. The user,
 * role and account lookups fall back to STATUS_NEVER_ACTED_ON when nothing matches or the stored
 * decision is null, while both policy lookups return null instead. The maps are built only from
 * the list held at build time, so a later change to that list is not seen until buildMaps runs
 * again.
 */
package oracle.iam.oimcommon.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.certification.vo.CertificationConstants;
import oracle.iam.certification.vo.LastCertDecision;
import oracle.iam.oimcommon.vo.Account;
import oracle.iam.oimcommon.vo.AccountAttributeValue;
import oracle.iam.oimcommon.vo.Policy;
import oracle.iam.oimcommon.vo.Role;
import oracle.iam.oimcommon.vo.RoleGrant;
import oracle.iam.oimcommon.vo.User;

/**
 * Will search the list of last certification decisions for the one that you are looking for.
 * <p>
 * The decisions are indexed into maps once, so each lookup does not have to loop through the whole list.
 * For example, an entitlement's last certification decision is found with:
 * <pre>
 * {@code
 *      attributeValueLastCertificationDecision = certificationFinder.findLastCertificationDecision(user, account, multiValue);
 * }
 * </pre>
 * The user, role and account lookups return STATUS_NEVER_ACTED_ON if there is no matching decision;
 * the policy lookups return null, so you can check the result before using it.
 * 
 */

public class LastCertificationDecisionFinder {

    /**
     * Source list the maps are built from; it is kept as given, not copied, and may be null, which
     * leaves every map empty.
     */
    private List<LastCertDecision>                                           lastCertificationDecisions;
    /**
     * User id to role id to decision; filled only for decisions whose user id and role id are both
     * greater than zero.
     */
    private Map<Long, Map<Long, LastCertDecision>>                           userRoleLastCertificationDecisionMap;
    /**
     * User id to account id to decision, for decisions on the account itself, that is with a null
     * or zero attribute value id and no positive role id.
     */
    private Map<Long, Map<Long, LastCertDecision>>                           userAccountLastCertificationDecisionMap;
    private Map<Long, Map<Long, LastCertDecision>>                           rolePolicyLastCertificationDecisionMap;
    /**
     * User id to account id to attribute value id to decision; for example a decision with user 5,
     * account 7 and attribute value 9 is stored as {5:{7:{9:d}}}.
     */
    private Map<Long, Map<Long, Map<Long, LastCertDecision>>>                userAccountAttributeValueIdLastCertificationDecisionMap;
    /**
     * Policy id to attribute value id to decision; filled whether or not the decision has a user
     * id.
     */
    private Map<Long, Map<Long, LastCertDecision>>                           policyAttributeValueIdLastCertificationDecisionMap;

    /**
     * Maps are built eagerly here, so a finder is ready to query as soon as it is constructed.
     */
    public LastCertificationDecisionFinder(List<LastCertDecision> lastCertificationDecisions) {
        this.lastCertificationDecisions = lastCertificationDecisions;
        buildMaps();
    }

    /**
     * Looks up by the grant's user id and then its role id; a null grant, an unknown user or role,
     * or a stored null decision all give STATUS_NEVER_ACTED_ON.
     */
    public Integer findLastRoleCertificationDecision(RoleGrant guRole) {
        
        Integer decision = CertificationConstants.STATUS_NEVER_ACTED_ON;
        
        if (guRole == null) return decision;
        
        Map<Long,LastCertDecision> roleLastCertificationDecisionMap = this.userRoleLastCertificationDecisionMap.get(guRole.getUserId());
        
        if (roleLastCertificationDecisionMap == null) return decision;
        
        LastCertDecision lastCertDecision = roleLastCertificationDecisionMap.get(guRole.getRoleId());
        if (lastCertDecision != null)
            decision = lastCertDecision.getLastDecision();
        
        // Covers a matching record whose decision value is itself null, so callers never get null
        // from this method.
        if (decision != null)
            return decision;
        
        return CertificationConstants.STATUS_NEVER_ACTED_ON;
    }

    /**
     * Two-level lookup by user id then account id, with the same never-acted-on fallback as the
     * role lookup; only decisions with no attribute value id are found here.
     */
    public Integer findLastCertificationDecision(User user, Account account) {
        
        Integer decision = CertificationConstants.STATUS_NEVER_ACTED_ON;        
        
        if (user == null || account == null) return decision;

        Map<Long,LastCertDecision> accountLastCertificationDecisionMap = this.userAccountLastCertificationDecisionMap.get(user.getId());
        
        if (accountLastCertificationDecisionMap == null) return decision;
        
        LastCertDecision lastCertDecision = accountLastCertificationDecisionMap.get(account.getId());
        if (lastCertDecision != null)
            decision = lastCertDecision.getLastDecision();
        
        if (decision != null)
            return decision;
        
        return CertificationConstants.STATUS_NEVER_ACTED_ON;
    }

    /**
     * Three-level lookup through user id, account id and attribute value id, returning
     * STATUS_NEVER_ACTED_ON whenever any level is missing.
     */
    public Integer findLastCertificationDecision(User user, Account account, AccountAttributeValue accountAttributeValue) {

        Integer decision = CertificationConstants.STATUS_NEVER_ACTED_ON;

        if (user == null || account == null || accountAttributeValue == null) return decision;
        
        Long userId = user.getId();
        Long accountId = account.getId();
        Long attributeValueId = accountAttributeValue.getId();

        // Ids are checked as well as the objects, so an unsaved user, account or value returns the
        // default before any map is read.
        if (userId == null || accountId == null || attributeValueId == null) return decision;

        Map<Long, Map<Long, LastCertDecision>> accountAttributeValueIdLastCertificationDecisionMap = this.userAccountAttributeValueIdLastCertificationDecisionMap.get(userId);

        if (accountAttributeValueIdLastCertificationDecisionMap == null) return decision;

        Map<Long, LastCertDecision> attributeValueIdLastCertificationDecisionMap = accountAttributeValueIdLastCertificationDecisionMap.get(accountId);

        if (attributeValueIdLastCertificationDecisionMap == null) return decision;

        LastCertDecision lastCertificationDecision = attributeValueIdLastCertificationDecisionMap.get(attributeValueId);

        if (lastCertificationDecision != null) decision = lastCertificationDecision.getLastDecision();

        if (decision != null) return decision;

        return CertificationConstants.STATUS_NEVER_ACTED_ON;
    }

    /**
     * Unlike the user lookups this returns null, not STATUS_NEVER_ACTED_ON, when the role or
     * policy or its id is null, when no decision matches, or when the stored decision is null.
     */
    public Integer findLastCertificationDecision(Role role, Policy policy) {

        Long roleId = role != null ? role.getId() : null;
        Long policyId = policy != null ? policy.getId() : null;
        if (roleId == null || policyId == null) return null;
        Map<Long, LastCertDecision> policyLastCertificationDecisionMap = this.rolePolicyLastCertificationDecisionMap.get(roleId);
        if (policyLastCertificationDecisionMap != null) {
            LastCertDecision lastCertDecision = policyLastCertificationDecisionMap.get(policyId);
            if (lastCertDecision != null)
                return lastCertDecision.getLastDecision();
        }
        return null;
    }

    /**
     * Replaces all five maps with new ones and refills them from the held list; when the list has
     * two decisions with the same keys, the later one in the list wins because put overwrites.
     */
    public void buildMaps() {

        this.userRoleLastCertificationDecisionMap = new HashMap<Long, Map<Long, LastCertDecision>>();
        this.userAccountLastCertificationDecisionMap = new HashMap<Long, Map<Long, LastCertDecision>>();
        this.userAccountAttributeValueIdLastCertificationDecisionMap = new HashMap<Long, Map<Long, Map<Long, LastCertDecision>>>();
        this.rolePolicyLastCertificationDecisionMap = new HashMap<Long, Map<Long, LastCertDecision>>();
        this.policyAttributeValueIdLastCertificationDecisionMap = new HashMap<Long, Map<Long, LastCertDecision>>();

        // A null list leaves the maps empty rather than failing, so every lookup then returns its
        // default.
        if (lastCertificationDecisions != null) {
            for (LastCertDecision lastCertDecision : lastCertificationDecisions) {
                
                // All five ids are read once per decision; each target map below applies its own
                // rule to them, and one decision can land in more than one map.
                Long userId = lastCertDecision.getIamUserId();
                Long roleId = lastCertDecision.getIamRoleId();
                Long policyId = lastCertDecision.getIamPolicyId();
                Long accountId = lastCertDecision.getIamAccountId();
                Long attributeValueId = lastCertDecision.getIamAttributeValueId();
                     
                // the role decisions
                if (userId != null && userId > 0) {
                    // The role check comes first and the account check sits in its else, so a
                    // decision with positive user, role and account ids is stored only as a role
                    // decision, never as an account one.
                    if (roleId != null && roleId > 0) {
                        // Inner maps are created lazily the first time a user id is seen, which is
                        // why lookups must handle a missing inner map.
                        Map<Long, LastCertDecision> roleLastCertificationDecisionMap = userRoleLastCertificationDecisionMap.get(userId);
                        if (roleLastCertificationDecisionMap == null) {
                            roleLastCertificationDecisionMap = new HashMap<Long, LastCertDecision>();
                            userRoleLastCertificationDecisionMap.put(userId, roleLastCertificationDecisionMap);
                        }
                        roleLastCertificationDecisionMap.put(roleId, lastCertDecision);
                    } else 
                    // the account-level decisions
                    if (accountId != null && accountId > 0) {
                        
                        // decisions on the account itself; otherwise the multi-value decisions
                        if (attributeValueId == null || attributeValueId == 0) {
                            // A null or zero attribute value id marks a decision on the account
                            // itself; for example user 5 and account 7 give {5:{7:d}}.
                            Map<Long, LastCertDecision> accountLastCertificationDecisionMap = userAccountLastCertificationDecisionMap.get(userId);
                            if (accountLastCertificationDecisionMap == null) {
                                accountLastCertificationDecisionMap = new HashMap<Long, LastCertDecision>();
                                userAccountLastCertificationDecisionMap.put(userId, accountLastCertificationDecisionMap);
                            }
                            accountLastCertificationDecisionMap.put(accountId, lastCertDecision);
                        } else {
                            // Any other attribute value id, including a negative one, is treated
                            // as a multi-value decision and nested one level deeper under the
                            // account.
                            Map<Long, Map<Long, LastCertDecision>> accountAttributeValueIdLastCertificationDecisionMap = userAccountAttributeValueIdLastCertificationDecisionMap.get(userId);
                            if (accountAttributeValueIdLastCertificationDecisionMap == null) {
                                accountAttributeValueIdLastCertificationDecisionMap = new HashMap<Long, Map<Long, LastCertDecision>>();
                                userAccountAttributeValueIdLastCertificationDecisionMap.put(userId, accountAttributeValueIdLastCertificationDecisionMap);
                            }
                            Map<Long, LastCertDecision> attributeValueIdLastCertificationDecisionMap = accountAttributeValueIdLastCertificationDecisionMap.get(accountId);
                            if (attributeValueIdLastCertificationDecisionMap == null) {
                                attributeValueIdLastCertificationDecisionMap = new HashMap<Long, LastCertDecision>();
                                accountAttributeValueIdLastCertificationDecisionMap.put(accountId, attributeValueIdLastCertificationDecisionMap);
                            }
                            // The decision is keyed by the attribute value id, which the
                            // three-argument lookup reads last.
                            attributeValueIdLastCertificationDecisionMap.put(attributeValueId, lastCertDecision);
                        }

                    }
                        
                }

                // the role/policy decisions
                if (roleId != null && roleId > 0 && policyId != null && policyId > 0 && (attributeValueId == null || attributeValueId == 0)) {
                    // Role/policy decisions are indexed apart from the user check, so a decision
                    // with positive user, role and policy ids and no attribute value id is stored
                    // both here and in the user/role map.
                    Map<Long, LastCertDecision> policyLastCertificationDecisionMap = rolePolicyLastCertificationDecisionMap.get(roleId);
                    if (policyLastCertificationDecisionMap == null) {
                        policyLastCertificationDecisionMap = new HashMap<Long, LastCertDecision>();
                        rolePolicyLastCertificationDecisionMap.put(roleId, policyLastCertificationDecisionMap);
                    }
                    // Keyed by policy id under the role, matching the order of lookups in the
                    // role/policy find method.
                    policyLastCertificationDecisionMap.put(policyId, lastCertDecision);
                }
                
                // the policy/attribute-value decisions
                if (policyId != null && policyId > 0 && attributeValueId != null && attributeValueId > 0) {
                    // Only attribute value ids greater than zero are indexed by policy, so a
                    // negative id reaches the user/account map but not this one.
                    Map<Long, LastCertDecision> attributeValueIdLastCertificationDecisionMap = this.policyAttributeValueIdLastCertificationDecisionMap.get(policyId);
                    if (attributeValueIdLastCertificationDecisionMap == null) {
                        attributeValueIdLastCertificationDecisionMap = new HashMap<Long, LastCertDecision>();
                        this.policyAttributeValueIdLastCertificationDecisionMap.put(policyId, attributeValueIdLastCertificationDecisionMap);
                    }
                    // Stored by attribute value id under its policy, the two keys the
                    // policy/attribute-value lookup reads.
                    attributeValueIdLastCertificationDecisionMap.put(attributeValueId, lastCertDecision);
                }

            }
        }
    }

    /**
     * Looks up by policy id and then by the attribute value's id, returning null if either level
     * has no entry.
     */
    public Integer findLastCertificationDecision(Policy policy, AccountAttributeValue accountAttributeValue) {
        // Both arguments are dereferenced directly here, with no null checks like those in the
        // other lookups.
        Map<Long, LastCertDecision> attributeValueIdLastCertificationDecisionMap = this.policyAttributeValueIdLastCertificationDecisionMap.get(policy.getId());
        if (attributeValueIdLastCertificationDecisionMap != null) {
            LastCertDecision lastCertDecision = attributeValueIdLastCertificationDecisionMap.get(accountAttributeValue.getId());
            if (lastCertDecision != null)
                return lastCertDecision.getLastDecision();
        }
        return null;
    }
}
